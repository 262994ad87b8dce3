/*
 * Runs one of eight commands chosen by an integer type, which also fixes the command name passed
 * to the base class. Lullaby stop, monitoring restart and monitoring stop act on
 * MonitorService.babyStation and build JSON replies. The three voice events all go through
 * notifyAudioLost. It updates the current connected station's audio status, may post a
 * notification while the app is in the background, and then signals a state change.
 */
package app.monitor.commands;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.audio.AudioIsNotReadyException;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.stream.StartResult;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.NotificationCompat;
import app.util.TimeFormatter;

import obvera.core.ObveRaStation;

import monitoring.MonitoringController;

import app.monitor2.Analytics;
import app.monitor2.MonitorScheduler;
import app.scan.ControlHolder;
import app.station.ConnectedStation;

public final class AudioAlertCommand extends MonitorCommand {

	/**
	 * Selects both the command name given to the base class and the branch taken in execute; the
	 * constants below cover the values 0 to 7.
	 */
	public final int type;
	private static final int STOP_LULLABY = 1;
	private static final int EVENT_START_LULLABY = 3;
	private static final int STOP_MONITORING = 4;
	private static final int EVENT_VOICE_LOST_BACKGROUND_MODE = 5;
	private static final int EVENT_VOICE_LOST_TMP = 6;
	private static final int EVENT_VOICE_ON_AGAIN = 7;
	private static final int EVENT_PAUSE_LULLABY = 0;
	private static final int RESTART_MONITORING = 2;



	public AudioAlertCommand(int type) {
		// Any value outside 1 to 7 falls through to "eventPauseLullaby", the same name as type 0.
		// For example, type 9 gets the pause name but executes the default branch, which uses
		// voice-on reason 10.
		super(
				type == STOP_LULLABY ? "eventStopCommand" :
				type == RESTART_MONITORING ? "restartMonitoringParent" :
				type == EVENT_START_LULLABY ? "eventStartLullaby" :
				type == STOP_MONITORING ? "stopMonitoring" :
				type == EVENT_VOICE_LOST_BACKGROUND_MODE ? "eventVoiceLostBackgroundMode" :
				type == EVENT_VOICE_LOST_TMP ? "eventVoiceLostTmp" :
				type == EVENT_VOICE_ON_AGAIN ? "eventVoiceOnAgain" :
				"eventPauseLullaby"
		);
		this.type = type;
	}


	@Override
	public boolean changesMonitoringState() {
		// Only RESTART_MONITORING and STOP_MONITORING return true; for every other type the
		// instanceof test is false for this class.
		switch (this.type) {
			case RESTART_MONITORING:
				return true;
			case STOP_MONITORING:
				return true;
			default:
				return (Object) this instanceof StopBabyMonitoringCommand;
		}
	}


	@Override
	public boolean requiresSession() {
		// Restarting is the only type allowed to run without an existing session.
		switch (this.type) {
			case RESTART_MONITORING:
				return false;
			default:
				return true;
		}
	}

	@Override
	public ControlHolder execute() {
		switch (this.type) {
			case EVENT_PAUSE_LULLABY:
				//noinspection ConstantConditions
				new RuntimeException("Not implemented yet.");
				return new ControlHolder(4);
			case STOP_LULLABY:
				// Stops playback for the sender's station and replies with a player state of not
				// playing at time 0. Passing null to JSONObject.put removes the key, so that state
				// has no commandID. A JSONException leads to the null return below.
				try {
					MonitorService.babyStation.notifier.stopPlaying(getStation());
					JSONObject res2 = new JSONObject();

					JSONObject obj = new JSONObject();
					obj.put("playing", false);
					obj.put("currentTime", 0.0);
					obj.put("commandID", null);
					res2.put("dogCommandPlayerState", obj);

					return new ControlHolder(res2, "");
				} catch (JSONException e) { }
				return null;
			case RESTART_MONITORING: {
					boolean isAudioReady;
					// Passes true as the third argument, where SettingsCommand's START_MONITORING
					// passes false. If audio is not ready, the purpose switches to
					// "babyreplynoaudio", but the capabilities JSON is sent either way.
					try {
						MonitorService.babyStation.startMonitoring(this.from, this.params, true);
						isAudioReady = true;
					}
					catch(AudioIsNotReadyException e) {
						isAudioReady = false;
					}
					String replyPurpose = isAudioReady ? "babyreplyconnected" : "babyreplynoaudio";
					return new ControlHolder(MonitorService.babyStation.presence.buildCapabilitiesJson(), replyPurpose);

			}
			case EVENT_START_LULLABY: {
				//noinspection ConstantConditions
			new RuntimeException("Not implemented yet.");
			return new ControlHolder(4);
			}
			case STOP_MONITORING: {
				ObveRaStation station = MonitorService.babyStation;

				// Finds the baby station's connection with the sender and removes it.
				station.removeConnection(2, station.getConnectionWith(this.from));
				return new ControlHolder(4);
			}

			// EVENT_VOICE_LOST_TMP maps to reason -101 and EVENT_VOICE_LOST_BACKGROUND_MODE to
			// reason -100, both applied to MonitoringController.currentStation.
			case EVENT_VOICE_LOST_TMP:{
				return notifyAudioLost(-101, MonitoringController.currentStation);
			}
			case EVENT_VOICE_LOST_BACKGROUND_MODE:{
				return notifyAudioLost(-100, MonitoringController.currentStation);
			}
			// Reached by EVENT_VOICE_ON_AGAIN and by any unknown type; both use reason 10.
			default:
				return notifyAudioLost(10, MonitoringController.currentStation);
		}
	}

	/**
	 * Updates the audio status of cs, may notify the user, and always returns ControlHolder(4).
	 * With a null cs, nothing else happens.
	 */
	public static ControlHolder notifyAudioLost(int reason, ConnectedStation cs) {
			if(cs != null) {
				BEConnectedStationState state = cs.connectionState;
				StartResult result = state.startResult;
				// Reasons -101 and -100 are copied into audioStatus and 10 resets it to 0; any
				// other reason leaves audioStatus unchanged.
				switch(reason) {
					case -101:
						result.audioStatus = -101;
						break;
					case -100:
						result.audioStatus = -100;
						break;
					case 10:
						result.audioStatus = 0;
						break;
				}

				// The notification is built only while the app is in the background; in the
				// foreground only the state-change call below runs.
				if(!MonitorScheduler.inForeground) {
					ControlHolder ch =  ControlHolder.getInstance();
					Context context = MyApp.appContext;
					Intent intent = new Intent(context, ParentStationActivity.class).setFlags(268566528);
					int flags = TimeFormatter.pendingIntentFlags(0);
					PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, flags);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "baby_monitor_3g_default");
					builder.setSmallIcon(R.drawable.ic_notification_error);
					builder.setTicker(context.getString(R.string.ps_error_audio_lost_title));
					builder.setContentTitle(context.getString(R.string.ps_error_audio_lost_title));
					builder.setColor(context.getResources().getColor(R.color.notification_notice));
					builder.setAutoCancel(true);
					builder.setContentIntent(pendingIntent);
					builder.setPriority(1);
					builder.setDefaults(3);
					// Every reason except 10 posts under id 30. Reasons -101 and -100 set their
					// own content text, and other reasons post with only the title.
					switch(reason) {
						case -101:
							builder.setContentText(context.getString(R.string.ps_error_audio_lost_temporary_text));
							ch.postNotification(context, 30, builder.build());
							break;
						case -100:
							builder.setContentText(context.getString(R.string.ps_error_audio_lost_background_mode_text));
							ch.postNotification(context, 30, builder.build());
							break;
						case 10:
							// audio is back, nothing to show
							break;
						default:
							ch.postNotification(context, 30, builder.build());
							break;
					}
				}

				// Runs for every non-null cs, whether or not a notification was posted, after
				// audioStatus has been updated.
				state.notifyStateChanged();



		}
		return new ControlHolder(4);
	}

}
