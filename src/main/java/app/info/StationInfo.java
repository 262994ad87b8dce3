/*
 * Holds one station's version fields and converts them to and from JSON. The constructor reads
 * this app's versionName from the package manager and falls back to an empty string on any
 * failure. toJson writes deviceCodeString under "deviceCode", the same key applyVersion reads, so
 * feeding toJson output to applyVersion gives back the same strings.
 */
package app.info;

import org.json.JSONException;
import org.json.JSONObject;

import com.eldalix.android.obvera3g.MyApp;

import app.station.CapabilitySource;

/**
 * Version block of a station's capabilities ("version"): device model and code, app version.
 * The local one is filled from this device (CapabilitySource); a remote one from applyVersion.
 */
public final class StationInfo {
    public final CapabilitySource owner;
    public String deviceName;
    public int deviceCode;
    public String deviceCodeString;
    public String appVersion;
    public String platform = "android";

    public StationInfo(CapabilitySource owner) {
        this.owner = owner;
        try {
            appVersion = MyApp.appContext.getPackageManager().getPackageInfo(MyApp.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json removes a key whose value is null, so an unset deviceName or
            // deviceCodeString is left out of the output.
            json.put("deviceName", deviceName);
            json.put("deviceCode", deviceCodeString);
            json.put("appVersion", appVersion);
            json.put("platform", platform);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void applyVersion(JSONObject version) {
        // optString returns the current value when a key is absent, so a partial block changes
        // only the keys it carries.
        deviceName = version.optString("deviceName", deviceName);
        deviceCodeString = version.optString("deviceCode", deviceCodeString);
        try {
            // "42" sets deviceCode to 42; a non-numeric code such as "abc", or a null string,
            // leaves deviceCode at its old value.
            deviceCode = Integer.parseInt(deviceCodeString);
        } catch (Exception ignored) {
        }
        appVersion = version.optString("appVersion", appVersion);
        platform = version.optString("platform", platform);
    }
}
