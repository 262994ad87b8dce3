/*
 * Builds the capability message this device sends to its peer. It holds feature names taken from
 * build flags and camera and microphone hardware, plus baby profile data, Wi-Fi state, remote
 * settings, version info and optional dog commands. The data object is serialized, passed through
 * PayloadEncoder and stored as a string next to apiVersion 5. These are the data and apiVersion
 * keys that ConnectedStation.applyStationInfo reads.
 */
package app.station;

import android.content.Context;

import app.callbacks.AppPrefs;
import app.connection.RemoteSettings;
import app.monitor2.FlagConstants;
import app.graphics.DeviceCapabilities;
import app.payload.PayloadEncoder;
import app.scan.ControlHolder;
import app.voicecommands.VoiceCommandPlayer;
import obvera.core.BabyProfile;
import com.eldalix.android.obvera3g.service.MonitorService;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StationCapabilities extends CapabilitySource {
	
    /**
     * When this is non-null, dogCommands are included; the list itself comes from
     * VoiceCommandPlayer.commandsToJson, not from this field.
     */
    public VoiceCommandPlayer dogCommands;

    public StationCapabilities(Context context) {
        super(context);
    }

	public final JSONObject buildCapabilitiesJson() {
		final Context applicationContext = this.context;
		// A fresh ControlHolder is used, so the inherited features set is not touched; its
		// secondary is cast back to CapabilitySource to reach a context for the hardware checks.
		final ControlHolder supported = new ControlHolder(this);
		
		if (FlagConstants.WEB_RTC_ENABLED) {
			((HashSet) supported.primary).add("webRTC");
			((HashSet) supported.primary).add("webRTCDataOnly");
		}
		
		final Context ownerContext = ((CapabilitySource) supported.secondary).context;
		// Either the rear or the front camera feature adds both camera and videoCapture.
		if (ownerContext.getPackageManager().hasSystemFeature("android.hardware.camera")
				|| ownerContext.getPackageManager().hasSystemFeature("android.hardware.camera.front")) {
	        ((HashSet) supported.primary).add("camera");
	        ((HashSet) supported.primary).add("videoCapture");
	    }
	
	    if (((CapabilitySource) supported.secondary).context.getPackageManager().hasSystemFeature("android.hardware.microphone")) {
	        ((HashSet) supported.primary).add("supportsPtt");
	    }
	
	    ((HashSet) supported.primary).add("remoteSettings");
	    ((HashSet) supported.primary).add("opusCodec");
	    ((HashSet) supported.primary).add("lightcontrol");
	    ((HashSet) supported.primary).add("listening");
	    ((HashSet) supported.primary).add("multiParent");
	    ((HashSet) supported.primary).add("dogCommands");
	    // babySkinColor is advertised only outside DOG_MODE, while dogCommands is always listed.
	    if (!FlagConstants.DOG_MODE) {
	        ((HashSet) supported.primary).add("babySkinColor");
	    }

	    ((HashSet) supported.primary).add("newWebRTC");
	    BabyProfile profile = new BabyProfile();
	    profile.load();

	    // Microphone sensitivity is read as a string for RemoteSettings.build.
	    String micSensitivity = String.valueOf(AppPrefs.getInstance(MonitorService.appHolder.context).getMicrophoneSensitivity());

	    JSONObject capabilities = new JSONObject();
	    JSONObject data = new JSONObject();

	    try {
			data.put("babyName", profile.babyName);
			data.put("babySex", profile.babySex);
			data.put("onWifi", DeviceCapabilities.isOnWifi(applicationContext) ? 1 : 0);
			// camera is written as either true or false; videoCapture, supportsPtt and
			// babySkinColor are written only when supported.
			if (supported.containsFeature("camera")) {
				data.put("camera", true);
			} else {
				data.put("camera", false);
			}

			if (supported.containsFeature("videoCapture")) {
				data.put("videoCapture", true);
			}

			if (supported.containsFeature("supportsPtt")) {
				data.put("supportsPtt", applicationContext.getPackageManager().hasSystemFeature("android.hardware.microphone"));
			}

			if (supported.containsFeature("babySkinColor")) {
				data.put("babySkinColor", true);
			}

			JSONArray functions = new JSONArray();

			// functions lists every feature name in HashSet iteration order, which is unspecified.
			for(Object function:((HashSet)supported.primary)) {
				functions.put(function);
			}

			data.put("functions", functions);
			data.put("remoteSettings", RemoteSettings.build(profile, micSensitivity));
			data.put("version", stationInfo.toJson());
			if (supported.containsFeature("dogCommands") && this.dogCommands != null) {
				data.put("dogCommands", VoiceCommandPlayer.commandsToJson());
			}

			// A JSONException before this point leaves capabilities empty, and the empty object is
			// returned.
			capabilities.put("data", PayloadEncoder.encode(data.toString()));
			capabilities.put("apiVersion", 5);
		} catch (JSONException jsonException) {
		}

	    return capabilities;
	}
}
