/*
 * A raw HashMap whose contents depend on which constructor runs. The no-argument one maps
 * voice-command icon keys to drawable ids, which VoiceCommandView looks up. The int constructor
 * fills default preference values for any mode except 1, and a table of accented Latin letters
 * with plain replacements for mode 1. Because keys and values are untyped, each caller must know
 * which table it holds and cast the results itself.
 */
package com.eldalix.android.obvera3g.view;

import com.eldalix.android.obvera3g.trial.R;

import java.util.HashMap;

/**
 * Raw type: keys are Strings or Characters, and values are Integers, Strings, Booleans or Longs.
 * get returns Object, so a cast to the wrong type throws ClassCastException.
 */
public final class VoiceCommandIcons extends HashMap {

    /**
     * Icon table: a key absent here makes VoiceCommandView fall back to the custom icon drawable.
     */
    public VoiceCommandIcons() {
        put("sit", R.drawable.ic_ps_voice_command_sit);
        put("lieDown", R.drawable.ic_ps_voice_command_down);
        put("stand", R.drawable.ic_ps_voice_command_stand);
        put("stay", R.drawable.ic_ps_voice_command_stay);
        put("dropIt", R.drawable.ic_ps_voice_command_drop);
        put("fetch", R.drawable.ic_ps_voice_command_fetch);
        put("quiet", R.drawable.ic_ps_voice_command_quiet);
        put("okay", R.drawable.ic_ps_voice_command_okay);
        put("no", R.drawable.ic_ps_voice_command_no);
        put("good", R.drawable.ic_ps_voice_command_good);
        put("custom", R.drawable.ic_ps_voice_commands_custom);
        put("crate", R.drawable.ic_ps_voice_command_crate);
        put("jump", R.drawable.ic_ps_voice_command_jump);
        put("leaveIt", R.drawable.ic_ps_voice_command_leave_it);
        put("speak", R.drawable.ic_ps_voice_command_speak);
        put("off", R.drawable.ic_ps_voice_command_off);
        put("guard", R.drawable.ic_ps_voice_command_guard);
        // VoiceCommandView also matches this key on the command's icon to add right padding for
        // the add-new tile.
        put("add_new_command", R.drawable.ic_ps_voice_commands_add_new);
    }

    /**
     * Any mode other than 1, including 0 or negative values, builds the preference defaults.
     */
    public VoiceCommandIcons(int mode) {
        if (mode != 1) {
            // Default preference values
            put("login", "");
            put("password", "");
            put("fullname", "");
            put("baby_name", "");
            put("baby_sex", "");
            // Stored as Integer 20, unlike the name fields, which are Strings.
            put("baby_skin_color", 20);
            // Sensitivity is stored as the String "1", not a number, so readers must parse it.
            put("microphone_sensitivity_new", "1");
            // The same Boolean instances are shared by many keys; that is harmless because Boolean
            // is immutable.
            Boolean enabled = Boolean.TRUE;
            put("powersaving_camera_auto_off", enabled);
            put("powersaving_lcd_dimming", enabled);
            put("vibration_on_background", enabled);
            put("awake_sleep_notifications", enabled);
            Integer zero = 0;
            put("statistics_app_runs", zero);
            Boolean disabled = Boolean.FALSE;
            put("bs_is_last_camera_ffc", disabled);
            put("p2p_video_cellular", enabled);
            // Video quality, crop format and the alert sound values are stored as decimal strings
            // such as "40" and "20", not Integers.
            put("video_quality_wifi", String.valueOf(40));
            put("video_quality_cellular", String.valueOf(20));
            put("video_crop_format", String.valueOf(0));
            put("tv_overlay_settings", "1");
            put("basic_last_version_code", zero);
            put("basic_first_version_code", zero);
            // Timestamp keys get Long 0 rather than Integer zero, so they can be cast to Long when
            // read.
            Long zeroTime = 0L;
            put("basic_date_first_launch", zeroTime);
            put("basic_date_last_launch", zeroTime);
            put("basic_launch_count", zero);
            // Literal 1 is autoboxed to Integer, unlike the String "1" used for
            // tv_overlay_settings.
            put("video_light_intensity", 1);
            put("trial_date", zeroTime);
            put("trial_used", zero);
            put("all_monitorings", zero);
            put("long_monitorings", zero);
            put("rate_dialog_displayed", disabled);
            put("recommend_dialog_displayed", disabled);
            put("app_dislike", disabled);
            put("dialog_welcome_overlay_shown", disabled);
            put("dialog_mute_mode_shown", disabled);
            put("dialog_permission_dnd_dont_ask_again_checked", disabled);
            put("dialog_init_permission_list_displayed", disabled);
            put("dialog_permission_dnd_dialog_displayed", disabled);
            put("tooltip_pair_another_device", disabled);
            put("disconnect_alert_sound_repeat", disabled);
            put("disconnect_alert_sound_delay", String.valueOf(5000));
            put("disconnect_alert_sound", String.valueOf(0));
            put("disconnect_alert_sound_enabled", enabled);
            put("nightmode_only_longer_noise", enabled);
            put("last_crash", zeroTime);
            put("close_normally", enabled);
            // Returning here keeps the character table out of the preference map.
            return;
        }
        // Replacements of accented Latin characters by plain ones
        androidx.activity.StringOutlines.B('\u00c0', this, "A", '\u00c1', "A", '\u00c2', "A", '\u00c3', "A");
        // Some replacements are two letters, such as "AE", so a replaced string can be longer than
        // its input.
        androidx.activity.StringOutlines.B('\u00c4', this, "A", '\u00c5', "A", '\u00c6', "AE", '\u00c7', "C");
        androidx.activity.StringOutlines.B('\u00c8', this, "E", '\u00c9', "E", '\u00ca', "E", '\u00cb', "E");
        androidx.activity.StringOutlines.B('\u00cc', this, "I", '\u00cd', "I", '\u00ce', "I", '\u00cf', "I");
        androidx.activity.StringOutlines.B('\u00d0', this, "D", '\u00d1', "N", '\u00d2', "O", '\u00d3', "O");
        androidx.activity.StringOutlines.B('\u00d4', this, "O", '\u00d5', "O", '\u00d6', "O", '\u00d8', "O");
        androidx.activity.StringOutlines.B('\u00d9', this, "U", '\u00da', "U", '\u00db', "U", '\u00dc', "U");
        androidx.activity.StringOutlines.B('\u00dd', this, "Y", '\u00df', "s", '\u00e0', "a", '\u00e1', "a");
        androidx.activity.StringOutlines.B('\u00e2', this, "a", '\u00e3', "a", '\u00e4', "a", '\u00e5', "a");
        androidx.activity.StringOutlines.B('\u00e6', this, "ae", '\u00e7', "c", '\u00e8', "e", '\u00e9', "e");
        androidx.activity.StringOutlines.B('\u00ea', this, "e", '\u00eb', "e", '\u00ec', "i", '\u00ed', "i");
        androidx.activity.StringOutlines.B('\u00ee', this, "i", '\u00ef', "i", '\u00f1', "n", '\u00f2', "o");
        androidx.activity.StringOutlines.B('\u00f3', this, "o", '\u00f4', "o", '\u00f5', "o", '\u00f6', "o");
        androidx.activity.StringOutlines.B('\u00f8', this, "o", '\u00f9', "u", '\u00fa', "u", '\u00fb', "u");
        androidx.activity.StringOutlines.B('\u00fc', this, "u", '\u00fd', "y", '\u00ff', "y", '\u0100', "A");
        androidx.activity.StringOutlines.B('\u0101', this, "a", '\u0102', "A", '\u0103', "a", '\u0104', "A");
        androidx.activity.StringOutlines.B('\u0105', this, "a", '\u0106', "C", '\u0107', "c", '\u0108', "C");
        androidx.activity.StringOutlines.B('\u0109', this, "c", '\u010a', "C", '\u010b', "c", '\u010c', "C");
        androidx.activity.StringOutlines.B('\u010d', this, "c", '\u010e', "D", '\u010f', "d", '\u0110', "D");
        androidx.activity.StringOutlines.B('\u0111', this, "d", '\u0112', "E", '\u0113', "e", '\u0114', "E");
        androidx.activity.StringOutlines.B('\u0115', this, "e", '\u0116', "E", '\u0117', "e", '\u0118', "E");
        androidx.activity.StringOutlines.B('\u0119', this, "e", '\u011a', "E", '\u011b', "e", '\u011c', "G");
        androidx.activity.StringOutlines.B('\u011d', this, "g", '\u011e', "G", '\u011f', "g", '\u0120', "G");
        androidx.activity.StringOutlines.B('\u0121', this, "g", '\u0122', "G", '\u0123', "g", '\u0124', "H");
        androidx.activity.StringOutlines.B('\u0125', this, "h", '\u0126', "H", '\u0127', "h", '\u0128', "I");
        androidx.activity.StringOutlines.B('\u0129', this, "i", '\u012a', "I", '\u012b', "i", '\u012c', "I");
        androidx.activity.StringOutlines.B('\u012d', this, "i", '\u012e', "I", '\u012f', "i", '\u0130', "I");
        // "IJ" and "ij" are two-letter outputs as well, as are "OE" and "oe" further on.
        androidx.activity.StringOutlines.B('\u0131', this, "i", '\u0132', "IJ", '\u0133', "ij", '\u0134', "J");
        androidx.activity.StringOutlines.B('\u0135', this, "j", '\u0136', "K", '\u0137', "k", '\u0139', "L");
        androidx.activity.StringOutlines.B('\u013a', this, "l", '\u013b', "L", '\u013c', "l", '\u013d', "L");
        androidx.activity.StringOutlines.B('\u013e', this, "l", '\u013f', "L", '\u0140', "l", '\u0141', "l");
        androidx.activity.StringOutlines.B('\u0142', this, "l", '\u0143', "N", '\u0144', "n", '\u0145', "N");
        androidx.activity.StringOutlines.B('\u0146', this, "n", '\u0147', "N", '\u0148', "n", '\u0149', "n");
        androidx.activity.StringOutlines.B('\u014c', this, "O", '\u014d', "o", '\u014e', "O", '\u014f', "o");
        androidx.activity.StringOutlines.B('\u0150', this, "O", '\u0151', "o", '\u0152', "OE", '\u0153', "oe");
        androidx.activity.StringOutlines.B('\u0154', this, "R", '\u0155', "r", '\u0156', "R", '\u0157', "r");
        androidx.activity.StringOutlines.B('\u0158', this, "R", '\u0159', "r", '\u015a', "S", '\u015b', "s");
        androidx.activity.StringOutlines.B('\u015c', this, "S", '\u015d', "s", '\u015e', "S", '\u015f', "s");
        androidx.activity.StringOutlines.B('\u0160', this, "S", '\u0161', "s", '\u0162', "T", '\u0163', "t");
        androidx.activity.StringOutlines.B('\u0164', this, "T", '\u0165', "t", '\u0166', "T", '\u0167', "t");
        androidx.activity.StringOutlines.B('\u0168', this, "U", '\u0169', "u", '\u016a', "U", '\u016b', "u");
        androidx.activity.StringOutlines.B('\u016c', this, "U", '\u016d', "u", '\u016e', "U", '\u016f', "u");
        androidx.activity.StringOutlines.B('\u0170', this, "U", '\u0171', "u", '\u0172', "U", '\u0173', "u");
        androidx.activity.StringOutlines.B('\u0174', this, "W", '\u0175', "w", '\u0176', "Y", '\u0177', "y");
        androidx.activity.StringOutlines.B('\u0178', this, "Y", '\u0179', "Z", '\u017a', "z", '\u017b', "Z");
        androidx.activity.StringOutlines.B('\u017c', this, "z", '\u017d', "Z", '\u017e', "z", '\u017f', "s");
        androidx.activity.StringOutlines.B('\u0192', this, "f", '\u01a0', "O", '\u01a1', "o", '\u01af', "U");
        androidx.activity.StringOutlines.B('\u01b0', this, "u", '\u01cd', "A", '\u01ce', "a", '\u01cf', "I");
        androidx.activity.StringOutlines.B('\u01d0', this, "i", '\u01d1', "O", '\u01d2', "o", '\u01d3', "U");
        androidx.activity.StringOutlines.B('\u01d4', this, "u", '\u01d5', "U", '\u01d6', "u", '\u01d7', "U");
        androidx.activity.StringOutlines.B('\u01d8', this, "u", '\u01d9', "U", '\u01da', "u", '\u01db', "U");
        // "AE" here and "ae" below are further two-letter outputs.
        androidx.activity.StringOutlines.B('\u01dc', this, "u", '\u01fa', "A", '\u01fb', "a", '\u01fc', "AE");
        // The final pairs are put directly with char keys autoboxed to Character, so lookups in
        // this table must use Character keys; a one-letter String key never matches.
        put('\u01fd', "ae");
        put('\u01fe', "O");
        put('\u01ff', "o");
    }
}
