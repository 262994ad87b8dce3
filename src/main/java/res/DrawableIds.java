/*
 * Holds drawable resource ids as int constants, grouped by name prefix, with values rising in name
 * order within each group.
 */
package res;

/**
 * Abstract with only static members, so it is never instantiated and serves as a namespace. Static
 * final ints are compile-time constants, so their values are inlined into code that uses them, and
 * a changed value takes effect only once that code is recompiled.
 */
public abstract class DrawableIds {
    /**
     * The abc_ group runs from 2131230761 to 2131230839. Each id must equal the one the resource
     * build gives that drawable, or lookups resolve to another drawable or to none.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;
    public static final int abc_action_bar_item_background_material = 2131230762;
    public static final int abc_btn_borderless_material = 2131230763;
    public static final int abc_btn_check_material = 2131230764;
    /**
     * The ids are not contiguous: abc_btn_check_material is 2131230764 and this entry is
     * 2131230766, so 2131230765 has no name here. 2131230771 is skipped the same way before
     * abc_btn_radio_to_on_mtrl_000.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230766;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230767;
    public static final int abc_btn_colored_material = 2131230768;
    public static final int abc_btn_default_mtrl_shape = 2131230769;
    public static final int abc_btn_radio_material = 2131230770;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230772;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230773;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230774;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230775;
    public static final int abc_cab_background_internal_bg = 2131230776;
    public static final int abc_cab_background_top_material = 2131230777;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230778;
    public static final int abc_control_background_material = 2131230779;
    public static final int abc_dialog_material_background = 2131230780;
    public static final int abc_edit_text_material = 2131230781;
    public static final int abc_ic_ab_back_material = 2131230782;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230783;
    public static final int abc_ic_clear_material = 2131230784;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230785;
    public static final int abc_ic_go_search_api_material = 2131230786;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230787;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230788;
    public static final int abc_ic_menu_overflow_material = 2131230789;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230790;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230791;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230792;
    public static final int abc_ic_search_api_material = 2131230793;
    public static final int abc_ic_voice_search_api_material = 2131230794;
    public static final int abc_item_background_holo_dark = 2131230795;
    public static final int abc_item_background_holo_light = 2131230796;
    /**
     * 2131230797 is skipped between abc_item_background_holo_light and this entry.
     */
    public static final int abc_list_divider_mtrl_alpha = 2131230798;
    public static final int abc_list_focused_holo = 2131230799;
    public static final int abc_list_longpressed_holo = 2131230800;
    public static final int abc_list_pressed_holo_dark = 2131230801;
    public static final int abc_list_pressed_holo_light = 2131230802;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230803;
    public static final int abc_list_selector_background_transition_holo_light = 2131230804;
    public static final int abc_list_selector_disabled_holo_dark = 2131230805;
    public static final int abc_list_selector_disabled_holo_light = 2131230806;
    public static final int abc_list_selector_holo_dark = 2131230807;
    public static final int abc_list_selector_holo_light = 2131230808;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230809;
    public static final int abc_popup_background_mtrl_mult = 2131230810;
    public static final int abc_ratingbar_indicator_material = 2131230811;
    public static final int abc_ratingbar_material = 2131230812;
    public static final int abc_ratingbar_small_material = 2131230813;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230814;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230815;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230816;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230817;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230818;
    public static final int abc_seekbar_thumb_material = 2131230819;
    public static final int abc_seekbar_tick_mark_material = 2131230820;
    public static final int abc_seekbar_track_material = 2131230821;
    public static final int abc_spinner_mtrl_am_alpha = 2131230822;
    public static final int abc_spinner_textfield_background_material = 2131230823;
    /**
     * Two ids, 2131230824 and 2131230825, are skipped before this entry.
     */
    public static final int abc_switch_thumb_material = 2131230826;
    public static final int abc_switch_track_mtrl_alpha = 2131230827;
    public static final int abc_tab_indicator_material = 2131230828;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230829;
    public static final int abc_text_cursor_material = 2131230830;
    /**
     * Three ids, 2131230831 to 2131230833, are skipped after abc_text_cursor_material.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230834;
    public static final int abc_textfield_default_mtrl_alpha = 2131230835;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230836;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230837;
    public static final int abc_textfield_search_material = 2131230838;
    public static final int abc_vector_test = 2131230839;
    /**
     * The other groups lie well above the abc_ range, and bt_bg_popupmenu stands alone at
     * 2131230905.
     */
    public static final int bt_bg_popupmenu = 2131230905;
    /**
     * The three default_ entries, 2131230933 to 2131230935, are consecutive.
     */
    public static final int default_menu_item_background = 2131230933;
    public static final int default_menu_separator_background = 2131230934;
    public static final int default_popup_background = 2131230935;
    /**
     * The four droppy_ entries, 2131230953 to 2131230956, are consecutive.
     */
    public static final int droppy_list_item_normal = 2131230953;
    public static final int droppy_list_item_pressed = 2131230954;
    public static final int droppy_list_item_selector = 2131230955;
    public static final int droppy_separator_background = 2131230956;
    /**
     * The eleven notification_ entries run consecutively from 2131231271 to 2131231281.
     */
    public static final int notification_action_background = 2131231271;
    public static final int notification_bg = 2131231272;
    public static final int notification_bg_low = 2131231273;
    public static final int notification_bg_low_normal = 2131231274;
    public static final int notification_bg_low_pressed = 2131231275;
    public static final int notification_bg_normal = 2131231276;
    public static final int notification_bg_normal_pressed = 2131231277;
    public static final int notification_icon_background = 2131231278;
    public static final int notification_template_icon_bg = 2131231279;
    public static final int notification_template_icon_low_bg = 2131231280;
    public static final int notification_tile_bg = 2131231281;
    /**
     * At 2131231282, the highest value here; it ends 91 constants: 71 abc_, one bt_, three
     * default_, four droppy_, eleven notification_ and this one.
     */
    public static final int notify_panel_notification_icon_bg = 2131231282;
}
