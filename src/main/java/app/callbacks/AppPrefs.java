/*
 * Wraps the app's default SharedPreferences as one shared object, and the defaults map decides
 * which keys exist and what type each key has. The constructor first cleans up and migrates older
 * stored values. It then writes the default of each missing key, registers a change listener, and
 * only after that builds the helper objects, so LaunchStats and PrefsSnapshot read keys that
 * already hold values. Typed getters reject keys that are absent from defaults or whose default
 * has another type, and each put method writes with its own apply call.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.PrefsHolder;

import app.monitor2.AppConfig;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.VoiceCommandIcons;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AppPrefs {

    /**
     * Maps every known key to its default value; the runtime type of that value (Long, Integer,
     * Boolean or String) fixes which typed getter accepts the key.
     */
    public static final VoiceCommandIcons defaults = new VoiceCommandIcons(0);
    /**
     * Stays null until getInstance runs for the first time.
     */
    public static AppPrefs instance = null;
    public static LaunchStats launchStats;
    public static com.google.gson.internal.f_2 jsonStore;
    public static PrefsHolder helper;
    // The callers read jsonStore also as trialUsage and access, and helper as globalPrefs,
    // instanceHolder and holder.
    public static com.google.gson.internal.f_2 trialUsage;
    public static com.google.gson.internal.f_2 access;
    public static PrefsHolder globalPrefs;
    public static PrefsHolder instanceHolder;
    public static PrefsHolder holder;
    /**
     * Built last in the constructor, after the defaults are stored and the other helpers exist.
     */
    public static PrefsSnapshot snapshot;
    public final String logTag = AppConfig.serverHost;
    /**
     * Default SharedPreferences of the context given to the constructor; every getter and putter
     * goes through it.
     */
    public final SharedPreferences preferences;
    public String cachedValue = "";
    public final int port = 5222;
    public int lastLevel = -1;
    public final PreferenceChangeListener changeListener = new PreferenceChangeListener();
    public final Context context;


    public AppPrefs(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored value of "boy" for baby_sex is reset to the empty string; any other value is
        // kept.
        if (preferences.getString("baby_sex", "").equals("boy")) {
            preferences.edit().putString("baby_sex", "").apply();
        }

        // Migrates the old sensitivity scale to the new one
        if (preferences.contains("microphone_sensitivity")) {
            String sensitivity = preferences.getString("microphone_sensitivity", "");
            if (sensitivity != "") {
                SharedPreferences.Editor edit = preferences.edit();

                // Old values 9, 7, 5, 3 and 1 become 3, 2, 1, 0 and -1, so a stored "7" is written
                // as "2" under microphone_sensitivity_new. Any other old value becomes the empty
                // string, which getMicrophoneSensitivity treats as unset.
                if (sensitivity.equals("9")) {
                    sensitivity = "3";
                } else if (sensitivity.equals("7")) {
                    sensitivity = "2";
                } else if (sensitivity.equals("5")) {
                    sensitivity = "1";
                } else if (sensitivity.equals("3")) {
                    sensitivity = "0";
                } else if (sensitivity.equals("1")) {
                    sensitivity = "-1";
                } else {
                    sensitivity = "";
                }

                // The new key is written and the old key removed in one editor, so a single apply
                // commits both and the migration does not run again on the next start.
                edit.putString("microphone_sensitivity_new", sensitivity);
                edit.remove("microphone_sensitivity");
                edit.apply();
            }
        }

        // Stores the default of every known key that is not set yet
        for (Map.Entry entry : (Set<Map.Entry>) defaults.entrySet()) {
            String key = (String) entry.getKey();
            Object fallback = entry.getValue();
            // Keys that are already stored, even with a value that differs from the default, are
            // left alone; defaults of any type other than Long, Integer, Boolean or String are not
            // written.
            if (!preferences.contains(key)) {
                if (fallback instanceof Long) {
                    putLong2((Long) fallback, key);
                } else if (fallback instanceof Integer) {
                    putInt2((Integer) fallback, key);
                } else if (fallback instanceof Boolean) {
                    putBoolean2(key, (Boolean) fallback);
                } else if (fallback instanceof String) {
                    putString(key, (String) fallback);
                } else {
                    Objects.toString(fallback);
                }

            }
        }
        // The listener is registered before the helpers below are built, so their writes through
        // the put methods already reach it.
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
        // LaunchStats updates the launch counters in its constructor, so each construction of
        // AppPrefs counts as one launch.
        launchStats = new LaunchStats(this);
        jsonStore = new com.google.gson.internal.f_2(this);
        helper = new PrefsHolder(this);
        trialUsage = jsonStore;
        access = jsonStore;
        globalPrefs = helper;
        instanceHolder = helper;
        holder = helper;
        snapshot = new PrefsSnapshot(this);
    }

    /**
     * Creates the object on the first call; later calls return that same object and ignore the
     * context passed in.
     */
    public static AppPrefs getInstance(Context context) {
        if(instance == null) instance = new AppPrefs(context);
        return instance;
    }

    public final String getDisconnectAlertSound() {
        return getString("disconnect_alert_sound");
    }

    /**
     * Returns the stored Boolean, or the key's default from defaults. Throws
     * IllegalArgumentException when the key is not in defaults or its default is not a Boolean, so
     * a wrong key or type fails at once instead of returning a silent fallback.
     */
    public final Boolean getBoolean(String key) {
        Boolean fallback;
        if (!defaults.containsKey(key)) throw new IllegalArgumentException("Key in preference is not defined.");
        if (!(defaults.get(key) instanceof Boolean)) throw new IllegalArgumentException(net.time4j.tz.StringConcat.c("Value in preference key ", key, " cannot be Boolean."));
        fallback = (Boolean) defaults.get(key);
        return preferences.getBoolean(key, fallback);
    }

    /**
     * Same checks as getBoolean, but the key's default must be an Integer.
     */
    public final int getInt(String key) {
        Integer fallback;
        if (!defaults.containsKey(key)) throw new IllegalArgumentException(net.time4j.tz.StringConcat.c("Key in preference '", key, "' is not defined."));
        if (!(defaults.get(key) instanceof Integer)) throw new IllegalArgumentException(net.time4j.tz.StringConcat.c("Value in preference key ", key, " cannot be int."));
        fallback = (Integer) defaults.get(key);
        return preferences.getInt(key, fallback);
    }

    /**
     * Same checks as getBoolean, but the key's default must be a Long.
     */
    public final long getLong(String key) {
        Long fallback;
        if (!defaults.containsKey(key)) throw new IllegalArgumentException(net.time4j.tz.StringConcat.c("Key in preference '", key, "' is not defined."));
        if (!(defaults.get(key) instanceof Long)) throw new IllegalArgumentException(net.time4j.tz.StringConcat.c("Value in preference key ", key, " cannot be int."));
        fallback = (Long) defaults.get(key);
        return preferences.getLong(key, fallback);
    }

    /**
     * Reads the migrated key. An empty value, which the migration writes for unknown old values,
     * falls back to the default string from defaults. Both branches parse with Integer.valueOf, so
     * "-1" gives -1 and a non-numeric string throws NumberFormatException.
     */
    public final int getMicrophoneSensitivity() {
        String result = preferences.getString("microphone_sensitivity_new", "");
        if (!result.equals("")) {
            return Integer.valueOf(result);
        } else {
            String resultDefault = (String) defaults.get("microphone_sensitivity_new");
            return Integer.valueOf(resultDefault);
        }
    }

    public final String getString(String key) {
        String fallback;
        if (!defaults.containsKey(key)) throw new IllegalArgumentException("Key in preference is not defined.");
        if (!(defaults.get(key) instanceof String)) throw new IllegalArgumentException(net.time4j.tz.StringConcat.c("Value in preference key ", key, " cannot be String."));
        fallback = (String) defaults.get(key);
        return preferences.getString(key, fallback);
    }

    public final String getVideoQualityLabel() {
        String currentQuality = getString("video_quality_wifi");
        Context ctx = context;
        String[] values = ctx.getResources().getStringArray(R.array.video_quality_values);
        // The entries array is indexed by the position of the stored value in the values array, so
        // the two arrays must be in the same order. A stored value missing from values gives index
        // -1 and an ArrayIndexOutOfBoundsException.
        String label = ctx.getResources().getStringArray(R.array.video_quality_entries)[Arrays.asList(values).indexOf(currentQuality)];
        return label;
    }

    /**
     * An empty argument falls back to the stored disconnect_alert_sound. The string is parsed with
     * Integer.parseInt, so non-numeric input throws. 1 selects the discrete sound, and every other
     * number, such as 0 or 5, selects the default lost-connection sound.
     */
    public final int getLostConnectionRes(String soundPreference) {
        int disconnectSound = Integer.parseInt(soundPreference.isEmpty() ? getDisconnectAlertSound() : soundPreference);
        switch (disconnectSound) {
            case 0:  return R.raw.lost_connection;
            case 1: return R.raw.lost_connection_discrete;
            default: return R.raw.lost_connection;
        }
    }

    /**
     * The int and long putters take the value before the key, while the String and Boolean ones
     * take the key first. Each call opens its own editor and applies it asynchronously.
     */
    public final void putInt2(int value, String key) {
        preferences.edit().putInt(key, value).apply();
    }

    public final void putLong2(long value, String key) {
        preferences.edit().putLong(key, value).apply();
    }

    public final void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final void putBoolean2(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Same as putBoolean2; both names end in the same editor write.
     */
    public final void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

}
