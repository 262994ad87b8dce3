/*
 * Runnable that holds many unrelated deferred actions. taskId picks the action, and payload is
 * cast to the type that action needs, so each id must arrive with the matching payload or the cast
 * throws ClassCastException. The actions are: a reconnect after a failed connectivity probe, the
 * reconnect alert sound, camera setup, decoder shutdown, contact removal, service shutdown, small
 * view updates and a recording timer tick. Any id outside 0 to 10 shows the voice command error
 * dialog.
 */
package app.station;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.transition.LostConnectionAlarm;

import app.callbacks.AppPrefs;
import app.monitor2.MonitorScheduler;
import app.ui.CommonDialogFragment;
import app.util.TimeFormatter;
import app.voicecommands.DismissListener;
import app.voicecommands.FragmentActionRunnable;
import app.voicecommands.VoiceCommand;
import app.voicecommands.VoiceCommandAddFragment;
import app.voicecommands.VoiceCommandDialog;
import app.webrtc.XmppConnectionManager;
import camera.NoOpAutoFocusCallback;
import camera.VideoStreamer;
import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSButtonBarView;
import com.eldalix.android.obvera3g.view.PSInfoBarView;
import com.eldalix.android.obvera3g.view.VideoErrorView;
import com.eldalix.android.obvera3g.view.VoiceCommandView;

import java.util.ArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

public final class DeferredTask implements Runnable {
    public final int taskId;

    public final Object payload;

    public DeferredTask(Object payload, int taskId) {
        this.taskId = taskId;
        this.payload = payload;
    }
    
    @Override
    public final void run() {
    	Object payload = this.payload;
    	int taskId = this.taskId;
    	switch(taskId) {
    	case 0:
    		ConnectivityCheckThread connectivityCheckThread = (ConnectivityCheckThread) payload;
    		connectivityCheckThread.getClass();
    		int _ignore0 = ConnectedStation.logTag;
    		StationConnection stationConnection = ((KeepAliveTimer) connectivityCheckThread.owner.target).state.stationState.station;
    		// A reconnect is scheduled only while the station is still active, with retryCount set
    		// to 0 before scheduleReconnect.
    		if (stationConnection.active) {
    			XmppConnectionManager xmppConnectionManager = stationConnection.service;
    			xmppConnectionManager.retryCount = 0;
    			xmppConnectionManager.scheduleReconnect();
    		}
    		break;
    	case 1:
    		LostConnectionAlarm alertState = (LostConnectionAlarm) payload;
    		AppPrefs appPrefs = alertState.owner.prefs;
    		String string = appPrefs.getDisconnectAlertSound();
    		String defaultValue = appPrefs.getDisconnectAlertSound();
    		if (string.isEmpty()) {
    			string = defaultValue;
    		}
    		// A parsed value of 1 picks the discrete sound, and any other number, 0 included,
    		// picks the regular one; a non-numeric value throws NumberFormatException.
    		int parseInt = Integer.parseInt(string);
    		alertState.foundSoundRes = parseInt != 0 && parseInt == 1 ? R.raw.find_connection_discrete : R.raw.find_connection;
    		// The sound is chosen even when playback is disabled, so alertState.foundSoundRes always holds the
    		// current choice.
    		if (alertState.owner.prefs.getBoolean("disconnect_alert_sound_enabled")) {
    			TimeFormatter.playRaw(alertState.owner.context, alertState.foundSoundRes);
    		}
    		break;
    	case 2:
    		VideoStreamer streamer = (VideoStreamer) payload;
    		// Camera setup runs only while the session is open. It reads camera info, applies
    		// flash mode to each viewer that is a ParentStation with a client, updates
    		// orientation, then starts an autofocus whose failures are ignored.
    		if (streamer.session.isOpen()) {
    			streamer.readCameraInfo();
    			ArrayList<StationConnection> connections = streamer.copyViewers();
    			for (StationConnection keepAliveTimer : connections) {
    				if (keepAliveTimer instanceof ParentStation && keepAliveTimer.client != null) {
    					streamer.applyFlashMode((ParentStation) keepAliveTimer);
    				}
    			}
    			streamer.updateOrientation();
    			try {
    				streamer.session.getCamera().autoFocus(new NoOpAutoFocusCallback());
    			} catch (Exception ex) {
    			}
    		}
    		break;
    	case 3:
    		VideoFfmpegDecoder decoder = (VideoFfmpegDecoder) payload;
    		// A decoder that is already released is left alone.
    		if (!decoder.released) {
    			decoder.finish(-5);
    		}
    		break;
    	case 4:
    		org.jxmpp.jid.BareJid jid = (org.jxmpp.jid.BareJid) payload;
    		// The unsubscribed presence is sent only when a manager and its connection exist, and
    		// send errors are printed; the contact is removed in every case.
    		if (MonitorService.xmppManager != null) {
    			Presence presence = new Presence(Presence.Type.unsubscribed);
    			presence.setTo(jid);
    			try {
    				AbstractXMPPConnection connection = MonitorService.xmppManager.connection;
    				if (connection != null) {
    					connection.sendStanza(presence);
    				}
    			} catch (SmackException.NotConnectedException ex2) {
    				ex2.printStackTrace();
    			} catch (InterruptedException ex3) {
    				ex3.printStackTrace();
    			}
    		}
    		MonitorService.removeContact(jid);
    		break;
    	case 5:
    		MonitorService monitorService = (MonitorService) payload;
    		// The service stops only if a restart was pending and the app is not in the
    		// foreground; restartPending is cleared either way.
    		if (monitorService.restartPending) {
    			MyApp.monitorTimer.getClass();
    			if (!MonitorScheduler.inForeground) {
    				MonitorService.stopService();
    			}
    		}
    		monitorService.restartPending = false;
    		break;
    	case 6:
    		((ImageButton) ((PSButtonBarView) payload).buttons.second).setVisibility(View.GONE);
    		break;
    	case 7:
    		((PSInfoBarView) payload).toggleBatteryView();
    		break;
    	case 8:
    		VoiceCommandView voiceCommandView = (VoiceCommandView) payload;
    		ImageView button = (ImageButton) voiceCommandView.binding.voiceButton;
    		String icon = voiceCommandView.commandItem.icon;
    		Integer icon2 = (Integer) voiceCommandView.commandIcons.get(icon);
    		// The icon is looked up by the command's icon key, with the custom icon as fallback;
    		// the button then animates to full opacity and scale 1 over 100 ms.
    		button.setImageResource(icon2 != null ? icon2.intValue() : R.drawable.ic_ps_voice_commands_custom);
    		((ImageButton) voiceCommandView.binding.voiceButton).animate().alpha(1.0f).setDuration(100).scaleX(1.0f).scaleY(1.0f);
    		break;
    	case 9:
    		VideoErrorView videoErrorView = (VideoErrorView) payload;
    		int _ignore1 = VideoErrorView.mode;
    		videoErrorView.showError(true);
    		break;
    	case 10:
    		VoiceCommandAddFragment voiceCommandAddFragment = (VoiceCommandAddFragment) payload;
    		MediaRecorder mediaRecorder = VoiceCommandAddFragment.recorder;
    		voiceCommandAddFragment.getClass();
    		// Elapsed recording time in ms, narrowed to int: a start at 1000 and a current time of
    		// 4500 give 3500, which is stored and shown. amplitudeUpdater is then reposted for one
    		// second later.
    		int currentTimeMillis = (int) (System.currentTimeMillis() - voiceCommandAddFragment.recordingStartTime);
    		voiceCommandAddFragment.recordedDuration = currentTimeMillis;
    		voiceCommandAddFragment.binding.timerText.setText(TimeFormatter.formatDuration(currentTimeMillis));
    		voiceCommandAddFragment.handler.postDelayed(voiceCommandAddFragment.amplitudeUpdater, 1000);
    		break;
    	default:
    		VoiceCommandDialog voiceCommandDialog = (VoiceCommandDialog) payload;
    		int _ignore2 = VoiceCommandDialog.STYLE_NORMAL;
    		// Only a visible dialog reacts: it runs a FragmentActionRunnable on the UI thread for
    		// the selected command, then shows the error dialog.
    		if (voiceCommandDialog.isVisible()) {
    			VoiceCommand voiceCommand = voiceCommandDialog.selectedCommand;
    			if (voiceCommandDialog.getActivity() != null) {
    				voiceCommandDialog.getActivity().runOnUiThread(new FragmentActionRunnable(voiceCommandDialog, voiceCommand, 0));
    			}
    			FragmentManager parentFragmentManager = voiceCommandDialog.requireFragmentManager();
    			// The error dialog is found by tag and reused, so a second failure does not add
    			// another copy; a new one is built only when none exists.
    			CommonDialogFragment commonDialog = (CommonDialogFragment) parentFragmentManager.findFragmentByTag("voice_command_error");
    			if (commonDialog == null) {
    				int resId = R.drawable.ps_voice_commands_play_command_error;
    				String string2 = voiceCommandDialog.getString(R.string.dialog_voice_commands_error_title);
    				String string3 = voiceCommandDialog.getString(R.string.dialog_voice_commands_error_desc);
    				commonDialog = new CommonDialogFragment();
    				commonDialog.illustrationRes = resId;
    				commonDialog.title = string2;
    				commonDialog.subtitle = string3;
    			}
    			if (!commonDialog.isAdded()) {
    				// dimBehind is turned off outside video mode, and only when the dialog is
    				// about to be shown.
    				if (!voiceCommandDialog.videoMode) {
    					commonDialog.dimBehind = false;
    				}
    				commonDialog.show(parentFragmentManager, "voice_command_error");
    			}
    			// The dismiss listener and showingErrorDialog are set even when the dialog was
    			// already showing.
    			commonDialog.dismissListener = new DismissListener(voiceCommandDialog, 2);
    			voiceCommandDialog.showingErrorDialog = true;
    		}
    		break;
    	}
    }
}
