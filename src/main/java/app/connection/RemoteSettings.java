/*
 * Converts a baby station's remote settings to and from JSON. build runs on the station side and
 * produces the object; load runs on the parent side and reads such an object into the public
 * fields. The two share key names, and MicSensitivity travels as a string that load parses back
 * into an int. The accepted sensitivity values come from a string-array resource, and the accepted
 * skin colours come from the BabyProfile list.
 */
package app.connection;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obvera.core.BabyProfile;
import obvera.core.SkinColor;

/**
 * Remote settings of a baby station, as it advertises them in its capabilities ("remoteSettings")
 * and the parent edits them (RemoteSettingsFragment): the baby profile, the microphone sensitivity
 * and the values the station accepts for sensitivity and skin colour. deviceInfo names the
 * station's device when it sends one.
 */
public final class RemoteSettings {
    /**
     * load sets this to a new BabyProfile.
     */
    public Object profile;
    public int micSensitivity;
    public Object allowedSensitivities = new ArrayList<Integer>();
    public Object allowedSkinColors = new ArrayList<Integer>();
    /**
     * Stays null until a loaded object carries a "device" entry.
     */
    public DeviceInfo deviceInfo;

    /** Device of the station: its id and readable name. */
    public static final class DeviceInfo {
        public String id;
        public String name;
    }

    /** The object the baby station sends: its profile, sensitivity and the accepted values. */
    public static JSONObject build(BabyProfile profile, String micSensitivity) {
        JSONObject json = new JSONObject();
        // A JSONException stops filling and returns the object as built so far. A non-numeric
        // resource entry throws NumberFormatException, which is not caught here.
        try {
            json.put("babyName", profile.babyName);
            json.put("babySex", profile.babySex);
            json.put("babySkinColor", profile.skinColor);
            json.put("MicSensitivity", micSensitivity);
            JSONArray sensitivities = new JSONArray();
            for (String value : MyApp.appContext.getResources().getStringArray(R.array.remote_microphone_sensitivity_values)) {
                sensitivities.put(Integer.parseInt(value));
            }
            json.put("allowedSensitivities", sensitivities);
            JSONArray colors = new JSONArray();
            for (SkinColor color : BabyProfile.skinColors) {
                colors.put(color.level);
            }
            json.put("allowedSkinColors", colors);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Reads what build wrote; missing keys keep their defaults. */
    public void load(JSONObject json) throws JSONException {
        BabyProfile baby = new BabyProfile();
        baby.babyName = json.optString("babyName", "");
        baby.babySex = json.optString("babySex", "");
        // Without this key, the new profile keeps BabyProfile's default skin colour.
        if (json.has("babySkinColor")) {
            baby.setSkinColor(json.getInt("babySkinColor"));
        }
        profile = baby;
        // A missing key gives "0" and so 0; a numeric JSON value is read as its string form; any
        // text that is not an integer throws NumberFormatException.
        micSensitivity = Integer.parseInt(json.optString("MicSensitivity", "0"));
        ArrayList<Integer> sensitivities = new ArrayList<>();
        JSONArray values = json.optJSONArray("allowedSensitivities");
        // A missing or non-array key yields an empty list; an entry that is not a number makes
        // getInt throw JSONException.
        for (int i = 0; values != null && i < values.length(); i++) {
            sensitivities.add(values.getInt(i));
        }
        // Both lists are replaced, never appended to, on every load.
        allowedSensitivities = sensitivities;
        ArrayList<Integer> colors = new ArrayList<>();
        values = json.optJSONArray("allowedSkinColors");
        for (int i = 0; values != null && i < values.length(); i++) {
            colors.add(values.getInt(i));
        }
        allowedSkinColors = colors;
        JSONObject device = json.optJSONObject("device");
        // build never writes "device"; when the key is absent, deviceInfo keeps whatever an
        // earlier load set.
        if (device != null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.id = device.optString("id", "");
            deviceInfo.name = device.optString("name", "");
        }
    }
}
