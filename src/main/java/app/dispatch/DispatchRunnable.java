/*
 * Runs one of many small deferred tasks, chosen by an integer kind fixed at construction, against
 * a single target object that each branch casts to the type it expects. Several branches end by
 * posting a follow-up runnable on the target's handler, which makes periodic loops (clock ticks,
 * level meters, keep-alive checks) that continue until that runnable is removed. The branches
 * share no state with each other; the shared state they touch is static, such as
 * MonitorService.activeState and BatteryReceiver.lastStatus.
 */
package app.dispatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;

import androidx.appcompat.app.d_2;
import androidx.transition.LostConnectionAlarm;

import app.callbacks.AppPrefs;
import app.callbacks.DispatchCallback;
import app.graphics.DeviceCapabilities;
import app.scan.ControlHolder;
import app.station.ConnectedStation;
import app.station.ConnectivityCheckThread;
import app.station.KeepAliveTimer;
import app.station.ParentStation;
import app.station.StationConnectionState;
import app.station.message.AppStationMessage;
import app.voicecommands.PlaybackCallbacks;
import app.voicecommands.VoiceCommandDialog;
import app.wizard.ParentFragmentHolder;
import app.wizard.ParentStationCodeFragment;
import app.wizard.WizardDialogFragment;

import app.audio.AudioLevelSensor;

import obvera.core.ObveRaStation;
import obvera.core.RingerManager;

import playback.CommandHandler;
import app.commands.PlayerRequestCallback;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.receiver.BatteryReceiver;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.EveryNoiseCircleView;
import com.eldalix.android.obvera3g.view.LayoutWatcher;
import com.eldalix.android.obvera3g.view.MicrophoneSensitivityListPreference;
import com.eldalix.android.obvera3g.view.PSInfoBarView;
import com.eldalix.android.obvera3g.view.PSNightModeDigitalClock;
import com.eldalix.android.obvera3g.view.PSVoiceCommandsMicView;

import java.util.LinkedList;
import java.util.List;

import monitoring.MonitoringController;

import net.majorkernelpanic.streaming.gl.SurfaceView;

import app.util.DeviceUtils;
import app.util.TimeFormatter;

import app.monitor2.FlagConstants;

public final class DispatchRunnable implements Runnable {
  /**
   * Selects the branch of run(); it is fixed for the life of the instance.
   */
  public final int kind;

  /**
   * Cast inside run() to the type the chosen kind expects, so a mismatch between kind and target
   * fails with ClassCastException only when the task runs.
   */
  public final Object target;

  public DispatchRunnable(final Object owner, final int kind) {
    this.kind = kind;
    target = owner;
  }

  @Override
  public final void run() {
    final int currentKind = kind;
    Object host = target;
    switch (currentKind) {
      case 0:
        ((NotificationManager) MyApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(50);
        break;
      case 1:
        ServiceState serviceState = MonitorService.activeState;
        // Without an active service state the ringer is left unchanged.
        if (serviceState != null) {
          RingerManager ringerManager = (RingerManager) host;
          if (serviceState.active) {
            ringerManager.mute();
          } else {
            ringerManager.unmute();
          }
        }
        break;
      case 2:
        ObveRaStation obveRaStation = (ObveRaStation) host;
        List connections = ObveRaStation.connections;
        obveRaStation.context.registerReceiver(obveRaStation.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Resets the last recorded battery status to 0 after the receiver is subscribed.
        BatteryReceiver.lastStatus = 0;
        break;
      case 3:
        StationConnectionState connectionState = (StationConnectionState) host;
        // Marks the connection not ready before retrying; a nonzero retry delay on the connected
        // station becomes the attempt value, otherwise attempt keeps its current value.
        connectionState.ready = false;
        System.currentTimeMillis();
        BEConnectedStationState currentState = connectionState.stationState;
        int i = currentState.connectedStation.retryDelay;
        if (i != 0) {
          connectionState.attempt = i;
        } else {
          int logTag = ConnectedStation.logTag;
        }
        currentState.retry();
        break;
      case 4:
        ((StationConnectionState) ((DispatchCallback) host).target).requestStatus();
        break;
      case 5:
        long currentTime = System.currentTimeMillis();
        KeepAliveTimer keepAliveTimer = (KeepAliveTimer) host;
        // Keep-alive check with a 33 s limit: last activity 20000 ms ago gives delta 13000, so the
        // same task is reposted 13100 ms later, just past the deadline; at 33000 ms or more the
        // connection is checked instead.
        long elapsed = currentTime - keepAliveTimer.lastActivity;
        long delta = 33000 - elapsed;
        if (delta > 0) {
          keepAliveTimer.state.stationState.connectedStation.handler.postDelayed(keepAliveTimer.timeoutTask, delta + 100);
        } else {
          System.currentTimeMillis();
          // A check thread is started with the idle time only when the device has connectivity and
          // the service reports connected; otherwise attempt is set to -1 and a retry begins at
          // once.
          if (DeviceCapabilities.hasConnectivity(MyApp.appContext) && keepAliveTimer.state.stationState.connectedStation.service.isConnected()) {
            new ConnectivityCheckThread(this, elapsed).start();
          } else {
            StationConnectionState state1 = keepAliveTimer.state;
            state1.attempt = -1;state1.stationState.retry();
          }
        }
        break;
      case 6:

        ParentStation   parentStation = (ParentStation) host;

      // Sends a status message only while the station is active and not suspended; a null
      // communication client is logged as an exception, not thrown.
      if (parentStation.active) {
        if (!parentStation.isSuspended()) {
          d_2   handler = MonitorService.communicationClient;
          if (handler != null) {
            handler.A(new AppStationMessage(0), parentStation);
          } else {
            int container = ParentStation.DEFAULT_INDEX;
            TimeFormatter.logException(new Exception("CommunicationClient is NULL."));
          }
        }
      } else {
        int container = ParentStation.DEFAULT_INDEX;
      }
        // Rescheduled every 20 s whatever the state, so polling resumes by itself when the station
        // becomes active.
        parentStation.handler.postDelayed(parentStation.timeoutTask, 20_000);

      break;
      case 7:
        LostConnectionAlarm alertState = (LostConnectionAlarm) host;
        MonitoringController owner = alertState.owner;
        if (owner.active) {
          AppPrefs prefs = owner.prefs;
          // The chosen alert sound is resolved on every run but played only if the sound
          // preference is on; with repeat enabled the alarm fires again every 60 s while the owner
          // stays active.
          alertState.lostSoundRes = prefs.getLostConnectionRes(prefs.getDisconnectAlertSound());
          if (alertState.owner.prefs.getBoolean("disconnect_alert_sound_enabled")) {
            TimeFormatter.playSound(alertState.owner.context, alertState.lostSoundRes);
            alertState.scheduled = false;
            alertState.raised = true;
            if (alertState.owner.prefs.getBoolean("disconnect_alert_sound_repeat")) {
              alertState.owner.handler.postDelayed(alertState.alarmTask, 60000);
            }
          }
        }
        break;
      case 8:
        long elapsedTime = System.currentTimeMillis();
        CommandHandler commandHandler = (CommandHandler) host;
        long accumulatedTime = commandHandler.accumulatedMillis;
        // Adds the wall time since the previous tick rather than assuming 1000 ms: last tick 1000,
        // now 2250, total 5000 gives 6250, so late delivery by the handler does not make the count
        // drift.
        commandHandler.accumulatedMillis = ((elapsedTime - commandHandler.lastTickMillis) + accumulatedTime);
        commandHandler.lastTickMillis = elapsedTime;
        commandHandler.updateDisplay();
        commandHandler.handler.postDelayed(commandHandler.tickTask, 1000);
        break;
      case 9:
        ((PlayerRequestCallback) ((ControlHolder) host).primary).onFailure();
        break;
      case 11:
        // Registering a null receiver returns the sticky battery broadcast at once, giving the
        // current status without a subscription.
        Intent batteryStatus = ((Context) host).
                getApplicationContext().
                registerReceiver(
                        null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                );
        BatteryReceiver.processIntent(((Context) host).getApplicationContext(), batteryStatus);
        break;
      case 12:
        // Stops the calling thread's looper once messages already due are handled; messages dated
        // later are dropped.
        Looper.myLooper().quitSafely();
        break;
      case 13:
        EveryNoiseCircleView view = (EveryNoiseCircleView) host;
        view.invalidate();
        // Reposts itself, so the view is redrawn every 25 ms until this callback is removed from
        // the handler.
        view.handler.postDelayed(this, 25L);
        break;
      case 14:
        MicrophoneSensitivityListPreference pref = (MicrophoneSensitivityListPreference) host;
        // Polls the shared audio level every 100 ms and shows it through the preference's own
        // converter.
        pref.noiseMeter.setNoiseLevel(pref.microphone.toLevel(
                AudioLevelSensor.getInstance().level
        ));
        pref.handler.postDelayed(pref.pollingTask, 100L);
        break;
      case 15:
        PSInfoBarView bar = (PSInfoBarView) host;
        bar.views.switcher.showNext();
        bar.handler.postDelayed(bar.hideRunnable, 3_000);
        break;
      case 16:
        PSNightModeDigitalClock clock = (PSNightModeDigitalClock) host;
        clock.calendar.setTimeInMillis(System.currentTimeMillis());
        // Splits the formatted time at the colon so hours and minutes fill separate views, e.g.
        // 9:05 gives "9" and "05"; the clock refreshes every 800 ms (0x320).
        String[] split = DateFormat.format("k:mm", clock.calendar).toString().split(":");
        clock.hoursView.setText(split[0]);
        clock.separatorView.setText(":");
        clock.minutesView.setText(split[1]);
        clock.handler.postDelayed(clock.tickRunnable, 0x320);
        break;
      case 17:
        PSVoiceCommandsMicView mic = (PSVoiceCommandsMicView) host;
        mic.binding.microphoneImage.setImageResource(R.drawable.ps_voicecommands_microphone);
        mic.binding.microphoneImage.animate().setDuration(150L).alpha(1.0F).scaleX(1.0F).scaleY(1.0F);

        break;
      case 18:
        Rect r = new Rect();
        LayoutWatcher parent = (LayoutWatcher) host;
        parent.parent.getWindowVisibleDisplayFrame(r);
        // Height of the root view not inside the window's visible frame: root 1920 px and visible
        // 1200 px give 720, above 80 dp (240 px at density 3), so the compact layout is used.
        int h = parent.anchor.getRootView().getHeight() - (r.bottom - r.top);
        if (h > DeviceUtils.dpToPx(80.0F)) {
          for (ParentFragmentHolder holder : (LinkedList<ParentFragmentHolder>) parent.pending) {
            if (holder != null) {
              ParentStationCodeFragment fr = holder.fragment;
              fr.image.setVisibility(View.GONE);
              // In landscape, where the root is wider than tall, the prompt text is hidden as
              // well.
              if (fr.getActivity().getWindow().getDecorView().getRootView().getWidth() > fr.getActivity().getWindow().getDecorView().getRootView().getHeight()) {
                fr.enterCodeText.setVisibility(View.GONE);
              } else {
                fr.enterCodeText.setVisibility(View.VISIBLE);
              }

              // On tablets a wizard-dialog parent is shrunk to 310 dp high and keeps its own
              // width.
              if (DeviceUtils.isTablet(fr.getContext())) {
                if (fr.getParentFragment() != null && fr.getParentFragment() instanceof WizardDialogFragment) {
                  WizardDialogFragment parentFragment = (WizardDialogFragment) fr
                          .getParentFragment();
                  parentFragment.getDialog().getWindow().setLayout(
                          parentFragment.getDialogWidth(),
                          DeviceUtils.dpToPx(310.0F)
                  );
                }
              }
            }
          }
        } else if (h <= DeviceUtils.dpToPx(80.0F)) {
          // Back under the threshold, the prompt text returns and each fragment restores its
          // dialog layout.
          for (ParentFragmentHolder holdera : (LinkedList<ParentFragmentHolder>) parent.pending) {
            if (holdera != null) {
              ParentStationCodeFragment fr = holdera.fragment;
              fr.enterCodeText.setVisibility(View.VISIBLE);
              fr.updateDialogLayout();
            }
          }
        }

        break;
      case 20:
        int level;

        // Test mode always shows a fixed level of 70.
        if (FlagConstants.testMode) {
          level = 70;
        } else {
          ServiceState audioState = MonitorService.audioState;
          AudioLevelSensor sensor = AudioLevelSensor.getInstance();
          boolean recording;
          // The sensor state is read under the sensor's lock; a real level is read only in states
          // 1 and 2, otherwise -1.0 goes to the converter; the meter is redrawn every 50 ms.
          synchronized (sensor) {
            int status = sensor.state;
            recording = status != 1 && status != 2;
          }
          double curLevel = -1.0D;

          if (!recording) {
            curLevel = AudioLevelSensor.getInstance().level;
          }

          level = audioState.levelConverter.toLevel(curLevel);
        }

        ((PSVoiceCommandsMicView) ((VoiceCommandDialog) host).binding.f).setLevel(level);
        ((VoiceCommandDialog) host).handler.postDelayed(
                ((VoiceCommandDialog) host).timeoutRunnable,
                50L
        );
        break;
      case 21:
        PlayerRequestCallback    controller = (PlayerRequestCallback) ((PlaybackCallbacks) host).target;
      controller.onFailure();
        break;
      default:
        // Any kind without its own case lands here, so the target must then be a SurfaceView;
        // layout is requested only in aspect-ratio mode 1.
        SurfaceView c = (SurfaceView) host;
        if (c.aspectRatioMode == 1) {
          c.requestLayout();
        }

        break;
    }
  }
}
