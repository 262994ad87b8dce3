/*
 * Runs one of eight settings and streaming commands chosen by an integer type. Most branches call
 * MonitorService.babyStation with the sender JID and params and wrap the outcome in a
 * ControlHolder. Two static helpers convert between the JSON videoSettings shape and the
 * VideoSettings and StartResult objects used by the live-video branches. Remote settings update
 * the baby profile, preferences and microphone sensitivity, then forward the new info to every
 * other connected station.
 */
package app.monitor.commands;

import android.content.Context;

import androidx.recyclerview.widget.VideoSettings;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.audio.AudioIsNotReadyException;
import com.eldalix.android.obvera3g.service.MonitorService;

import java.util.List;
import java.util.Objects;

import app.stream.StartResult;

import org.json.JSONException;
import org.json.JSONObject;


import obvera.core.ObveRaStation;
import obvera.core.BabyProfile;

import app.callbacks.AppPrefs;
import app.monitor2.SettingsManager;
import app.scan.ControlHolder;
import app.station.ParentStation;
import app.station.StationConnection;
import app.station.message.AppStationMessage;

public final class SettingsCommand extends MonitorCommand {

	private static final int REMOTE_SETTINGS_SET = 1;
	private static final int EVENT_CHANGE_LIVE_VIDEO = 0;
	private static final int START_LISTEN = 2;
	private static final int START_LIVE_VIDEO = 3;
	private static final int START_MONITORING = 4;
	private static final int EVENT_PLAY_COMMAND = 5;
	private static final int STOP_LISTEN = 6;
	private static final int STOP_LIVE_VIDEO = 7;


	/**
	 * The codec is always "H264OLD", with quality and resultCode copied from result. A
	 * JSONException returns whatever had been put before it.
	 */
	public static JSONObject buildVideoSettingsReply(StartResult result) {
		JSONObject reply = new JSONObject();
		try {
			JSONObject videoSettings = new JSONObject();
			videoSettings.put("videoCodec", "H264OLD");
			videoSettings.put("videoQuality", result.quality);

			reply.put("videoSettings", videoSettings);
			reply.put("resultCode", result.resultCode);
		} catch (JSONException e) {
			// do nothing
		}
		return reply;
	}

	public static VideoSettings parseVideoSettings(JSONObject jsonobject) {
		VideoSettings videoSettings = new VideoSettings(1);
		try {
			// A null object, or one without videoSettings, returns early with usesDefaults set to true.
			if (jsonobject == null || !jsonobject.has("videoSettings")) {
				videoSettings.usesDefaults = true;
				return videoSettings;
			}

			JSONObject tempVideoSettings = jsonobject.getJSONObject("videoSettings");
			// All four keys are read before any field is set. A missing or non-numeric key
			// therefore leaves the object exactly as constructed, with usesDefaults not set here.
			int wifiq = tempVideoSettings.getInt("wifiq");
			int threegq = tempVideoSettings.getInt("3gq");
			int onWifi = tempVideoSettings.getInt("onWifi");
			String videoCodec = tempVideoSettings.getString("videoCodec");
			// Any non-zero onWifi value counts as true, for example 2 gives true.
			videoSettings.onWifi = onWifi != 0;
			videoSettings.mobileRate = threegq;
			videoSettings.wifiRate = wifiq;
			videoSettings.codec = videoCodec;

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return videoSettings;
	}

	public final int type;

	public Context context;

	/**
	 * Type 0 and any unknown value are named "eventChangeLiveVideo".
	 */
	public SettingsCommand(Context context, int type) {
		super(
				type == REMOTE_SETTINGS_SET ? "remoteSettingsSet" :
				type == START_LISTEN ? "eventStartListen" :
				type == START_LIVE_VIDEO ? "eventStartLiveVideo" :
				type == START_MONITORING ? "startMonitoring" :
				type == EVENT_PLAY_COMMAND ? "eventPlayCommand" :
				type == STOP_LISTEN ? "eventStopListen" :
				type == STOP_LIVE_VIDEO ? "eventStopLiveVideo" :
				"eventChangeLiveVideo"
		);
		this.context = context;
		this.type = type;
	}

	/**
	 * This form maps only five types. Types 0, 1 and 4, and any unknown value, are all named
	 * "remoteSettingsSet", and context is left null, although REMOTE_SETTINGS_SET reads context in
	 * execute.
	 */
	public SettingsCommand(int type) {
		super(
				type == START_LISTEN ? "eventStartListen" :
				type == START_LIVE_VIDEO ? "eventStartLiveVideo" :
				type == EVENT_PLAY_COMMAND ? "eventPlayCommand" :
				type == STOP_LISTEN ? "eventStopListen" :
				type == STOP_LIVE_VIDEO ? "eventStopLiveVideo" :
				"remoteSettingsSet"
		);
		this.type = type;
	}

	@Override
	public boolean requiresSession() {
		// START_MONITORING is the only type allowed to run without an existing session.
		switch (type) {
			case START_MONITORING:
				return false;

			default:
				return true;
		}

	}

	@Override
	public boolean changesMonitoringState() {
		// Only START_MONITORING returns true; for other types the instanceof test is false for
		// this class.
		switch (this.type) {
			case START_MONITORING:
				return true;

			default:
				return (Object) this instanceof StopBabyMonitoringCommand;
		}

	}

	@Override
	public ControlHolder execute() {
		switch (this.type) {
			// Restarts the sender's preview with the parsed settings and replies with the
			// resulting quality and resultCode.
			case EVENT_CHANGE_LIVE_VIDEO:
				VideoSettings videoSettings = parseVideoSettings(params);
				StartResult result = MonitorService.babyStation.startPreview(from, videoSettings);
				JSONObject jo1 = new JSONObject();
				try {
					jo1.put("quality", result.quality);
					jo1.put("resultCode", result.resultCode);
				} catch (JSONException e) {

				}
				return new ControlHolder(jo1, "");
			case REMOTE_SETTINGS_SET:
				JSONObject jo3 = new JSONObject();
				if (MonitorService.babyStation == null)
					return new ControlHolder(4);


				JSONObject settings = this.params;
				try {
					// babySex and babyName default to empty strings when absent. A missing
					// MicSensitivity throws before the profile is touched, so nothing changes and
					// the reply is empty.
					String babySex = "";
					String babyName = "";

					if (settings.has("babySex"))
						babySex = this.params.getString("babySex");
					if (settings.has("babyName"))
						babyName = this.params.getString("babyName");
					String sensitivity = settings.getString("MicSensitivity");

					BabyProfile profile = MonitorService.babyStation.babyProfile;
					profile.babyName = babyName;
					profile.babySex = babySex;
					if (settings.has("babySkinColor")) {
						profile.setSkinColor(settings.getInt("babySkinColor"));
					}

					AppPrefs pref = AppPrefs.getInstance(MyApp.appContext);
					pref.putString("baby_name", profile.babyName);
					pref.putString("baby_sex", profile.babySex);
					pref.putInt2(profile.skinColor, "baby_skin_color");

					AppPrefs.getInstance(context).putString("microphone_sensitivity_new", sensitivity);
					// The text value is stored in preferences, and the stream gets its integer
					// plus one, for example "3" gives 4. A non-integer value raises
					// NumberFormatException, which the JSONException handler does not catch.
					MonitorService.babyStation.audioStream.sensitivity = 1 + Integer.valueOf(sensitivity);

					jo3.put("babyName", profile.babyName);
					jo3.put("babySex", profile.babySex);
					jo3.put("babySkinColor", profile.skinColor);
					jo3.put("MicSensitivity", sensitivity);

					List connections = ObveRaStation.connections;
					// The static connection list is locked while iterating, so it cannot change
					// mid-broadcast; every connection except the sender receives the updated
					// profile and sensitivity.
					synchronized (connections) {
						for (StationConnection sc : (List<StationConnection>) connections) {
							// not send info back to the parent that updated it
							if (!sc.jid.equals(from)) {
								Objects.toString(sc.jid);
								MonitorService.messageSender.sendMessage(AppStationMessage.createBabyInfoMessage(
												profile,
												sensitivity
										),
										sc);
							}
						}
					}
				}
				catch (JSONException je) {
					// do nothing
				}

				return new ControlHolder(jo3, "");
			case START_LISTEN: // '\002'
				// START_LISTEN sets timeoutPending on the sender's station, and STOP_LISTEN clears
				// it.
				getStation().timeoutPending = true;
				return new ControlHolder(4);
			case START_LIVE_VIDEO: { // '\003'
				VideoSettings videoSettings2 = parseVideoSettings(params);
				StartResult startResult2 = MonitorService.babyStation.startPreview(from, videoSettings2);
				String replyPurpose = "reply_photoNoAvail";
				// A non-negative resultCode gives "babyreplyvideostart"; a negative one, such as
				// -1, gives "reply_photoNoAvail".
				if (startResult2.resultCode >= 0) {
					replyPurpose = "babyreplyvideostart";
				}

				return new ControlHolder(SettingsCommand.buildVideoSettingsReply(startResult2), replyPurpose);
					}
			case START_MONITORING: { // '\004'
					// The sender JID must be set and non-empty; otherwise execution stops with
					// IllegalArgumentException before monitoring starts.
					if (from == null || from.length() == 0) {
						throw new IllegalArgumentException("'From' is not set. Please use setFrom(secondStationFullJID) method.");
					}

					boolean isAudioReady;
					try {
						// If audio is not ready, the reply purpose becomes "babyreplynoaudio", but
						// the capabilities JSON is sent either way.
						MonitorService.babyStation.startMonitoring(this.from, this.params, false);
						isAudioReady = true;
					}
					catch(AudioIsNotReadyException e) {
						isAudioReady = false;
					}
					String replyPurpose2 = isAudioReady ? "babyreplyconnected" : "babyreplynoaudio";
					return new ControlHolder(MonitorService.babyStation.presence.buildCapabilitiesJson(), replyPurpose2);

			}

			case EVENT_PLAY_COMMAND: {
				try {
					// A missing id ends in the null return below. Otherwise the command is played
					// for the sender's station, and the reply reports playing true at time 0 with
					// that id.
					String id = this.params.getString("id");
					MonitorService.babyStation.notifier.playCommandById(id, getStation());
					JSONObject res2 = new JSONObject();

					JSONObject object2 = new JSONObject();
					object2.put("playing", true);
					object2.put("currentTime", 0.0);
					object2.put("commandID", id);
					res2.put("dogCommandPlayerState", object2);


					return new ControlHolder(res2, "");
				} catch (JSONException e) { }
				return null;
			}


			case STOP_LISTEN: // '\006'
				getStation().timeoutPending = false;
				return new ControlHolder(4);

			// Reached by STOP_LIVE_VIDEO and by any unknown type. It removes the sender's station
			// as a viewer, or only replies when no station is found.
			default:
				if (getStation() == null)
					return new ControlHolder(4);
				ParentStation connection = getStation();

				SettingsManager.getInstance().settings.removeViewer(connection);
				return new ControlHolder(4);
		}
	}
}
