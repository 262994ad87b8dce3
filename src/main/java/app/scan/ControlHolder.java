/*
 * ControlHolder serves many unrelated roles, chosen by the int type set in its constructors, with
 * primary and secondary holding whatever objects that role needs. As a station listener it handles
 * RPC replies and errors: type 8 stores a baby profile and mic sensitivity in the current
 * station's settings, type 9 and the default path hand replies to a command handler's thread, and
 * type 12 starts parent monitoring. Types 7 and 15 wrap a MediaPlayer for activity-log playback,
 * type 4 prints as an RPC response, and type 11 keeps a feature set. Each method casts the
 * payloads its type expects, so a mismatched type throws ClassCastException.
 */
package app.scan;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.communication.exception.RpcTimeoutException;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.receiver.BatteryReceiver;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSNightModeActivityLogView;

import app.webrtc.CommandDispatcher;

import app.monitor2.FlagConstants;

import app.dispatch.Analytics;
import app.dispatch.DispatchRunnable;
import app.dispatch.ServiceState;

import playback.CommandHandler;

import app.commands.PlayerRequestCallback;
import app.capture.AudioDataListener;

import app.database.Event;
import app.database.MonitoringRecorder;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.soundlist.LullabyPlayer;

import app.station.message.VoiceMessage;

import monitoring.AwakeSession;
import monitoring.BabyStationStatus;
import monitoring.MonitoringController;
import monitoring.SoundLevelListener;

import org.json.JSONObject;

import app.media.AudioSink;

import app.callbacks.AppPrefs;

import obvera.core.BabyProfile;

import app.ui.screens.DeviceSelectHelper;

import app.station.CapabilitySource;
import app.station.ConnectedStation;
import app.station.StationListener;

import app.connection.RemoteSettings;

import app.ui.ActivityLogDetailFragment;
import app.ui.ToastRunnable;

import app.util.DeviceUtils;
import app.util.TimeFormatter;

import de.greenrobot.event.EventBus;

/**
 * Multi-purpose holder; which of its members apply depends on {@code type}.
 */
public class ControlHolder implements StationListener, AudioDataListener {
    /**
     * Shared holder that getInstance creates as type 10; the field is public, so other code can
     * also replace it.
     */
    public static ControlHolder instance;
    /**
     * First payload, whose runtime class depends on type: a MediaPlayer for types 7 and 15, a
     * HashSet for 11 and the command String for 4.
     */
    public Object primary;
    /**
     * Second payload: the owning fragment or view for types 7 and 15, the capability source for 11
     * and the params JSONObject for 4.
     */
    public Object secondary;
    /**
     * Role selector read by every switch below; it decides how primary and secondary are cast.
     */
    public int type;

    /**
     * Takes secondary before primary, the reverse of the three-argument constructor at the end of
     * the class, so check argument order when choosing between them.
     */
    public ControlHolder(int type, Object secondary, Object primary) {
        this.type = type;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Fields are chosen by type. Type 10 gets a main-looper Handler and a DispatchRunnable. Type
     * 17 leaves both fields null. Any other type gets an empty string and an empty JSONObject.
     */
    public ControlHolder(int type) {
        this.type = type;
        if (type != 10) {
            if (type == 17) {
                return;
            }
            // For type 4 these defaults make toString print RpcResponse{command='', params={}}.
            this.primary = "";
            this.secondary = new JSONObject();
            return;
        }
        this.primary = new Handler(Looper.getMainLooper());
        this.secondary = new DispatchRunnable(this, 0);
    }

    /**
     * Builds the type-10 holder on the first call and returns that same object afterwards, unless
     * instance is reassigned.
     */
    public static ControlHolder getInstance() {
        if (instance == null) {
            instance = new ControlHolder(10);
        }
        return instance;
    }

    /**
     * Works only when primary holds a HashSet, as set up by the type-11 constructor; other
     * payloads throw ClassCastException, and a null primary, as in type 17, throws
     * NullPointerException.
     */
    public final boolean containsFeature(String str) {
        return ((HashSet) this.primary).contains(str);
    }

    /**
     * Matching is exact and case-sensitive, because HashSet compares Strings with equals.
     */
    public final boolean supportsOpusCodec() {
        return containsFeature("opusCodec");
    }

    @Override
    public String toString() {
        // For command ping with empty params, type 4 prints RpcResponse{command='ping',
        // params={}}; every other type falls back to Object's class-name-and-hash form.
        switch (this.type) {
            case 4:
                return "RpcResponse{command='" + ((String) this.primary) + "', params=" + ((JSONObject) this.secondary) + '}';
            default:
                return super.toString();
        }
    }

    /**
     * The notification helpers below all end here; notifying again with the same id replaces the
     * earlier notification instead of adding another.
     */
    public static void showNotification(Context context, int id, Notification notification) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    /**
     * Tapping the notice opens ParentStationActivity; it uses channel baby_monitor_3g_default and
     * the fixed id 20, so repeated calls replace a single notice.
     */
    public static void showTrialExpiredNotification(Context context) {
        Intent flags = new Intent(context, ParentStationActivity.class).setFlags(268566528);
        int pendingFlags = TimeFormatter.pendingFlags(0);
        PendingIntent activity = PendingIntent.getActivity(context.getApplicationContext(), 0, flags, pendingFlags);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "baby_monitor_3g_default");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_trial);
        notificationBuilder.setTicker(context.getString(R.string.notification_on_stop_trial_ticker));
        notificationBuilder.setContentTitle(context.getString(R.string.dialog_trial_expired_title));
        notificationBuilder.setContentText(context.getString(R.string.ps_dialog_stopped_from_trial_text));
        notificationBuilder.setColor(context.getResources().getColor(R.color.notification_notice));
        notificationBuilder.setContentIntent(activity);
        // Auto-cancel removes the notice once the user taps it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(1);
        notificationBuilder.setDefaults(3);
        showNotification(context, 20, notificationBuilder.build());
    }

    /** The parent's periodic trial check failed (stop reason 21): same notice as an expired trial. */
    public static void showCheckFailedNotification(Context context) {
        showTrialExpiredNotification(context);
    }

    /**
     * Delegates straight to showNotification with no extra handling.
     */
    public static void postNotification(Context context, int id, Notification notification) {
        showNotification(context, id, notification);
    }

    /**
     * Type-2 holder with the surface holder in primary; a null argument is rejected with
     * IllegalArgumentException before any field is set.
     */
    public ControlHolder(SurfaceHolder surfaceHolder) {
        this.type = 2;
        if (surfaceHolder != null) {
            this.primary = surfaceHolder;
            return;
        }
        throw new IllegalArgumentException("surfaceHolder may not be null");
    }

    @Override
    public final void onError(Exception exc) {
        switch (this.type) {
            case 8:
                Activity activity = (Activity) this.primary;
                // runOnUiThread runs the toast at once when already on the UI thread and otherwise
                // queues it there.
                activity.runOnUiThread(new ToastRunnable(this, activity, 0));
                return;
            case 9:
                CommandHandler commandHandler = (LullabyPlayer) this.secondary;
                int initialValue = LullabyPlayer.DEFAULT_VALUE;
                commandHandler.handler.post(new androidx.activity.PostedTask(this, 28));
                return;
            case 12:
                // A timeout is reported as -2 and any other exception as -100, which gives the
                // helper separate codes; a babyreplynoaudio reply in onResponse uses -1.
                if (exc instanceof RpcTimeoutException) {
                    ((DeviceSelectHelper) this.primary).postDelayedUpdate(-2);
                } else {
                    ((DeviceSelectHelper) this.primary).postDelayedUpdate(-100);
                }
                ServiceState.log("reciever");
                return;
            default:
                ((CommandHandler) this.secondary).handler.post(new DispatchRunnable(this, 9));
                return;
        }
    }

    @Override
    public final void onResponse(JSONObject jSONObject, String str) {
        switch (this.type) {
            case 8:
                Activity activity = (Activity) this.primary;
                activity.runOnUiThread(new ToastRunnable(this, activity, 1));
                // A missing key leaves its default empty string; if a present key has the wrong
                // type, the catch stops parsing early, and the fields set before it are kept, so a
                // non-integer babySkinColor still keeps the name and sex.
                String micSensitivity = "";
                String babySex = "";
                BabyProfile babyProfile = new BabyProfile();
                try {
                    micSensitivity = jSONObject.optString("MicSensitivity", "");
                    babyProfile.babyName = jSONObject.has("babyName") ? jSONObject.getString("babyName") : "";
                    if (jSONObject.has("babySex")) {
                        babySex = jSONObject.getString("babySex");
                    }
                    babyProfile.babySex = babySex;
                    if (jSONObject.has("babySkinColor")) {
                        babyProfile.setSkinColor(jSONObject.getInt("babySkinColor"));
                    }
                } catch (Exception unused) {
                }
                // Writes into the connected station's settings, so
                // MonitoringController.currentStation must be non-null whenever a type-8 reply
                // arrives.
                BabyStationStatus babyStationStatus = MonitoringController.currentStation.remoteSettingsState;
                RemoteSettings remoteSettings = babyStationStatus.stationInfo;
                try {
                    // Surrounding whitespace is trimmed first, so " 7 " is stored as 7.
                    int micLevel = Integer.valueOf(micSensitivity.trim());
                    remoteSettings.micSensitivity = micLevel;
                } catch (NumberFormatException unreadable) {
                    // A missing or non-integer value leaves the previous sensitivity in place.
                }
                // The profile is always replaced as a whole; a reply with no baby keys leaves the
                // name and sex as empty strings.
                remoteSettings.profile = babyProfile;
                EventBus eventBus = app.monitor2.Analytics.tracker;
                // Subscribers on the tracker bus are told that the station info has changed.
                eventBus.post(new BEStationInfoUpdate());
                eventBus.post(new BEStationInfoUpdate());
                return;
            case 9:
                CommandHandler commandHandler = (LullabyPlayer) this.secondary;
                int initialValue = LullabyPlayer.DEFAULT_VALUE;
                // The reply is applied on the player's handler thread, then the caller is told it succeeded.
                commandHandler.handler.post(() -> {
                    commandHandler.apply(jSONObject, true);
                    ((PlayerRequestCallback) this.primary).onSuccess();
                });
                return;
            case 12:
                // str must be non-null for every type-12 reply, because equals is called on it;
                // the babyreplynoaudio reply reports -1 and starts nothing.
                if (str.equals("babyreplynoaudio")) {
                    ((DeviceSelectHelper) this.primary).postDelayedUpdate(-1);
                    return;
                }
                MonitoringController monitoringController = (MonitoringController) this.secondary;
                ConnectedStation connectedStation = MonitoringController.currentStation;
                DeviceSelectHelper deviceSelectHelper = (DeviceSelectHelper) this.primary;
                // Any other type-12 reply starts a monitoring session, but only if the audio sink
                // already exists; otherwise IllegalStateException is thrown before any step runs.
                if (monitoringController.fileRecorder != null) {
                    EventBus eventBus2 = app.monitor2.Analytics.tracker;
                    // greenrobot EventBus throws if the same subscriber registers twice, so this
                    // check lets a repeated reply get past this step.
                    if (!eventBus2.isRegistered(monitoringController)) {
                        eventBus2.register(monitoringController);
                    }
                    connectedStation.applyStationInfo(jSONObject);
                    Context context = monitoringController.context;
                    context.registerReceiver(monitoringController.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    BatteryReceiver.level = 0;
                    ServiceState.log("recieverconnected");
                    SoundLevelListener soundLevelListener = new SoundLevelListener(monitoringController);
                    AudioSink audioSink = monitoringController.fileRecorder;
                    audioSink.soundListener = soundLevelListener;
                    CommandDispatcher.register(new VoiceMessage(audioSink, 1));
                    CommandDispatcher.register(new VoiceMessage(audioSink, 2));
                    CommandDispatcher.register(new VoiceMessage(audioSink, 0));
                    // When the flag is set, preferences are synced and startCheck is scheduled
                    // once, 60000 ms (60 seconds) later.
                    if (FlagConstants.ENABLED) {
                        AppPrefs.getInstance(context);
                        AppPrefs.jsonStore.sync();
                        monitoringController.handler.postDelayed(monitoringController.startCheck, 60000L);
                    }
                    // A pending awake check is removed before a new AwakeSession is created and
                    // the check is posted again below, so at most one copy stays queued.
                    monitoringController.handler.removeCallbacks(monitoringController.awakeCheck);
                    ConnectedStation connectedStation2 = MonitoringController.currentStation;
                    BabyStationStatus babyStationStatus2 = connectedStation2.remoteSettingsState;
                    // Each session gets a new event recorder keyed by the station's name and id;
                    // it logs an event of kind 2 stamped now, announces it on the bus and only
                    // then registers as a subscriber.
                    MonitoringRecorder eventRecorder = new MonitoringRecorder(null, babyStationStatus2.getDeviceName(), babyStationStatus2.getDeviceId());
                    monitoringController.eventRecorder = eventRecorder;
                    eventRecorder.listener = new SoundLevelListener(monitoringController);
                    Event createEvent = eventRecorder.createEvent(2, new Date(), null, null, 0);
                    eventRecorder.lastDate = new Date();
                    eventBus2.post(new BusEvents.NewMonitoringEvent(createEvent));
                    eventBus2.register(eventRecorder);
                    monitoringController.awakeTracker = new AwakeSession(monitoringController);
                    monitoringController.handler.post(monitoringController.awakeCheck);
                    // The device mode is set, the controller is marked active and the station
                    // connects before the UI is updated; the start event and the analytics hit
                    // come last.
                    DeviceUtils.setMode(2, connectedStation.context);
                    monitoringController.active = true;
                    connectedStation.connect();
                    PSSelectDeviceActivity pSSelectDeviceActivity = deviceSelectHelper.activity;
                    // The flag is set before the UI task is queued, so it already holds when that
                    // task runs on the activity's thread.
                    pSSelectDeviceActivity.suppressPauseAnimation = true;
                    pSSelectDeviceActivity.runOnUiThread(new androidx.activity.b_2(deviceSelectHelper, 15));
                    eventBus2.post(new BusEvents.StartMonitoringEvent());
                    Analytics.trackEvent("parentMonitoringStarted");
                    return;
                }
                throw new IllegalStateException("Audio output is not initialized!");
            default:
                // Same as type 9: the reply is applied on the handler's thread, then the
                // PlayerRequestCallback in primary is told it succeeded.
                CommandHandler player = (CommandHandler) this.secondary;
                player.handler.post(() -> {
                    player.apply(jSONObject, true);
                    ((PlayerRequestCallback) this.primary).onSuccess();
                });
                return;
        }
    }

    /**
     * Resets the player, sets the source and prepares synchronously on the calling thread; an
     * IOException returns false, with nothing started and nothing posted. On success the listener
     * is attached, playback starts and the owner's runnable is posted, the progress runnable for
     * type 7 and the hide runnable for any other type.
     */
    public final boolean playSource(String str, MediaPlayer.OnCompletionListener onCompletionListener) {
        boolean played = false;
        switch (this.type) {
            case 7:
                try {
                    ((MediaPlayer) this.primary).reset();
                    ((MediaPlayer) this.primary).setDataSource(str);
                    ((MediaPlayer) this.primary).prepare();
                } catch (IOException unused) {
                    return played;
                }
                ((MediaPlayer) this.primary).setOnCompletionListener(onCompletionListener);
                ((MediaPlayer) this.primary).start();
                ActivityLogDetailFragment activityLogDetailFragment = (ActivityLogDetailFragment) this.secondary;
                activityLogDetailFragment.handler.post(activityLogDetailFragment.progressRunnable);
                played = true;
                break;
            default:
                try {
                    ((MediaPlayer) this.primary).reset();
                    ((MediaPlayer) this.primary).setDataSource(str);
                    ((MediaPlayer) this.primary).prepare();
                } catch (IOException unused2) {
                    return played;
                }
                ((MediaPlayer) this.primary).setOnCompletionListener(onCompletionListener);
                ((MediaPlayer) this.primary).start();
                PSNightModeActivityLogView pSNightModeActivityLogView = (PSNightModeActivityLogView) this.secondary;
                pSNightModeActivityLogView.handler.post(pSNightModeActivityLogView.hideRunnable);
                played = true;
                break;
        }
        return played;
    }

    /**
     * Also type 2, but the texture goes in secondary, so a type-2 holder has either primary or
     * secondary set depending on which constructor made it.
     */
    public ControlHolder(SurfaceTexture surfaceTexture) {
        this.type = 2;
        if (surfaceTexture != null) {
            this.secondary = surfaceTexture;
            return;
        }
        throw new IllegalArgumentException("surfaceTexture may not be null");
    }

    /**
     * Both branches return primary cast to LinearLayout, so the type makes no difference; a
     * payload that is not a layout throws ClassCastException.
     */
    public final LinearLayout getLayout() {
        switch (this.type) {
            case 5:
                return (LinearLayout) this.primary;
            default:
                return (LinearLayout) this.primary;
        }
    }

    /**
     * The switch has no cases, so every type reads the MediaPlayer in primary; the position is in
     * milliseconds.
     */
    public final int getCurrentPosition() {
        switch (this.type) {
        }
        return ((MediaPlayer) this.primary).getCurrentPosition();
    }

    /**
     * Duration in milliseconds; it is only meaningful after a successful playSource, since reset
     * leaves the player with no source.
     */
    public final int getDuration() {
        switch (this.type) {
        }
        return ((MediaPlayer) this.primary).getDuration();
    }

    public final boolean isPlaying() {
        switch (this.type) {
        }
        return ((MediaPlayer) this.primary).isPlaying();
    }

    @Override
    public final void onAudioData(short[] samples, boolean flag) {
        ((MonitoringController) this.secondary).analyzer.process(samples, flag, (List) this.primary);
    }

    /**
     * Calls stop only while playing, clears the completion listener before reset, and removes the
     * runnable that playSource posted for this owner: progress for type 7, hide for any other
     * type.
     */
    public final void stopPlayback() {
        switch (this.type) {
            case 7:
                if (((MediaPlayer) this.primary).isPlaying()) {
                    ((MediaPlayer) this.primary).stop();
                }
                ((MediaPlayer) this.primary).setOnCompletionListener(null);
                ((MediaPlayer) this.primary).reset();
                ActivityLogDetailFragment activityLogDetailFragment = (ActivityLogDetailFragment) this.secondary;
                activityLogDetailFragment.handler.removeCallbacks(activityLogDetailFragment.progressRunnable);
                return;
            default:
                if (((MediaPlayer) this.primary).isPlaying()) {
                    ((MediaPlayer) this.primary).stop();
                }
                ((MediaPlayer) this.primary).setOnCompletionListener(null);
                ((MediaPlayer) this.primary).reset();
                PSNightModeActivityLogView pSNightModeActivityLogView = (PSNightModeActivityLogView) this.secondary;
                pSNightModeActivityLogView.handler.removeCallbacks(pSNightModeActivityLogView.hideRunnable);
                return;
        }
    }

    /**
     * Type-4 RPC response holding the command in primary and the params in secondary, which is the
     * layout toString reads.
     */
    public ControlHolder(JSONObject jSONObject, String str) {
        this.type = 4;
        this.primary = str;
        this.secondary = jSONObject;
    }

    /**
     * Starts with an empty feature set, so containsFeature returns false for every name until
     * primary is filled.
     */
    public ControlHolder(CapabilitySource stationPeer) {
        this.type = 11;
        this.secondary = stationPeer;
        this.primary = new HashSet();
    }

    /**
     * Type-15 holder that creates its own MediaPlayer and pairs it with a night-mode log view.
     */
    public ControlHolder(PSNightModeActivityLogView view) {
        this.type = 15;
        this.secondary = view;
        this.primary = new MediaPlayer();
    }

    /**
     * Type-7 holder that creates its own MediaPlayer and pairs it with a detail fragment.
     */
    public ControlHolder(ActivityLogDetailFragment activityLogDetailFragment) {
        this.type = 7;
        this.secondary = activityLogDetailFragment;
        this.primary = new MediaPlayer();
    }

    /**
     * General form: primary first, then secondary, then type.
     */
    public ControlHolder(Object obj, Object obj2, int type) {
        this.type = type;
        this.primary = obj;
        this.secondary = obj2;
    }
}
