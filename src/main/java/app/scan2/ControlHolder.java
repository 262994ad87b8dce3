package app.scan2;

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

import androidx.appcompat.widget.j_2;

import audio.AudioDataListener;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.communication.exception.RpcTimeoutException;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents$NewMonitoringEvent;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents$StartMonitoringEvent;
import com.eldalix.android.obvera3g.receiver.BatteryReceiver;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSNightModeActivityLogView;

import app.webrtc.CommandDispatcher;

import core.EventBusHolder;
import app.monitor2.FlagConstants;

import dispatch.Analytics;
import dispatch.DispatchRunnable;
import app.dispatch.ServiceState;

import handlers.CommandHandler;

import app.database2.Event;
import history.EventRecorder;
import app.database2.MainActivityIntents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import keys.ResolveKey;

import lookup.Field;
import lookup.Filter;
import lookup.Query;
import lookup.Resolver;

import app.soundlist.LullabyPlayer;

import app.station.message.VoiceMessage;

import monitoring.AwakeSession;
import monitoring.BabyStationStatus;
import monitoring.MonitoringController;
import monitoring.SoundLevelListener;

import net.time4j.tz.p_2;
import net.time4j.tz.r_2;

import notification.NotificationBuilder;
import notification.NotificationSender;

import org.json.JSONObject;

import output.AudioSink;

import platform.Host;
import platform.LogLevel;

import app.callbacks.AppPrefs;
import app.callbacks.DispatchCallback;

import obvera.core.BabyProfile;

import ranking.AppScore;
import ranking.ListenerState;
import ranking.UsageEntry;

import rpc.RpcCallback;

import app.ui.screens.DeviceSelectHelper;

import source.AudioSource;

import app.station.ConnectedStation;
import station.StationPeer;

import stationinfo.FrameJob;

import transaction.TransactionQueueThread;

import app.ui.ActivityLogDetailFragment;
import ui.ActivityRunnable;

import v3.DeviceUtils;
import v3.TimeFormatter;

import v4.PointCallback;
import v4.PointResult;

import v7.EventBus;
import v7.QueueNode;

/**
 * Multi-purpose holder; which of its members apply depends on {@code type}.
 */
public class ControlHolder implements PointCallback, RpcCallback, AudioDataListener, Filter, Resolver {
    /**
     * Created on the first getInstance call with type 10. Every later call returns the same
     * object.
     */
    public static ControlHolder instance;
    public Object primary;
    public Object secondary;
    public int type;

    /**
     * Argument order is type, secondary, primary, which is the reverse of the (Object, Object,
     * int) constructor further down.
     */
    public ControlHolder(int type, Object secondary, Object primary) {
        this.type = type;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Fields are chosen by type. Type 10 gets a main-looper Handler and a DispatchRunnable. Type
     * 17 leaves both fields null. Type 20 builds two sorted, unmodifiable lists from the
     * net.time4j.tz provider map. Any other type gets an empty string and an empty JSONObject.
     */
    public ControlHolder(int type) {
        this.type = type;
        if (type != 10) {
            if (type == 17) {
                return;
            }
            if (type != 20) {
                this.primary = "";
                this.secondary = new JSONObject();
                return;
            }
            ArrayList arrayList = new ArrayList<>(1024);
            ArrayList arrayList2 = new ArrayList<>(1024);
            // p_2.m is added before any provider is read, so it is in the first list even if no
            // provider lists it. The sort at the end decides its final position.
            arrayList.add(p_2.m);
            for (Map.Entry entry : (Set<Map.Entry>) net.time4j.tz.l_2.s.entrySet()) {
                r_2 value = (r_2) entry.getValue();
                // The provider l_2.n is skipped unless l_2.o is that same provider.
                if (value != net.time4j.tz.l_2.n || net.time4j.tz.l_2.o == net.time4j.tz.l_2.n) {
                    // contains() keeps each zone only once in the first list, even when several
                    // providers report the same identifier.
                    for (String str : (Set<String>) value.b()) {
                        net.time4j.tz.i_2 zone = net.time4j.tz.l_2.A(str);
                        if (!arrayList.contains(zone)) {
                            arrayList.add(zone);
                        }
                    }
                    // The second list gets every entry of the first, then the names from
                    // g().keySet() that are not already present.
                    arrayList2.addAll(arrayList);
                    for (String str2 : (Set<String>) value.g().keySet()) {
                        net.time4j.tz.i_2 aliasZone = net.time4j.tz.l_2.A(str2);
                        if (!arrayList2.contains(aliasZone)) {
                            arrayList2.add(aliasZone);
                        }
                    }
                }
            }
            androidx.coordinatorlayout.widget.i_2 comparator = net.time4j.tz.l_2.e;
            // Both lists use the same comparator, so they are ordered alike. They are wrapped
            // read-only before being stored.
            Collections.sort(arrayList, comparator);
            Collections.sort(arrayList2, comparator);
            this.primary = Collections.unmodifiableList(arrayList);
            this.secondary = Collections.unmodifiableList(arrayList2);
            return;
        }
        this.primary = new Handler(Looper.getMainLooper());
        this.secondary = new DispatchRunnable(this, 0);
    }

    public static ControlHolder getInstance() {
        if (instance == null) {
            instance = new ControlHolder(10);
        }
        return instance;
    }

    /**
     * Used by type 3, where primary is a TransactionQueueThread. Locking on the thread means two
     * concurrent callers cannot both pass the isAlive check. A thread that has already finished is
     * also not alive, and start() then throws IllegalThreadStateException; that exception is
     * logged here instead of being thrown on.
     */
    public final void startThread() {
        Thread transactionQueueThread = (TransactionQueueThread) this.primary;
        synchronized (transactionQueueThread) {
            if (!transactionQueueThread.isAlive()) {
                try {
                    transactionQueueThread.start();
                } catch (IllegalThreadStateException e) {
                    MainActivityIntents.logError(LogLevel.ERROR, "", e);
                }
            }
        }
    }

    /**
     * At most 20 points are kept in the viewfinder's list, and points beyond that are dropped. The
     * full list is still forwarded to primary.
     */
    @Override
    public final void addResultPoints(List list) {
        for (ResultPoint resultPoint : (List<ResultPoint>) list) {
            ViewfinderView viewfinderView = ((DecoratedBarcodeView) this.secondary).e;
            if (viewfinderView.j.size() < 20) {
                viewfinderView.j.add(resultPoint);
            }
        }
        ((PointCallback) this.primary).addResultPoints(list);
    }

    public final boolean containsFeature(String str) {
        return ((HashSet) this.primary).contains(str);
    }

    @Override
    public final void dispatchEvent(PointResult pointResult) {
        ((PointCallback) this.primary).dispatchEvent(pointResult);
    }

    /**
     * Unbounded FIFO. primary is the head, secondary is the tail, and both are null or both are
     * set. A tail without a head is accepted, but a head without a tail throws. notifyAll wakes
     * any thread waiting in takeWithTimeout.
     */
    public final synchronized void enqueue(QueueNode queueNode) {
        Object obj = this.secondary;
        QueueNode queueNode2 = (QueueNode) obj;
        if (queueNode2 != null) {
            queueNode2.next = queueNode;
            this.secondary = queueNode;
        } else if (((QueueNode) this.primary) != null) {
            throw new IllegalStateException("Head present, but no tail");
        } else {
            this.secondary = queueNode;
            this.primary = queueNode;
        }
        notifyAll();
    }

    @Override
    public final Object resolve(ResolveKey resolveKey) {
        if (((Resolver) this.primary).matches(resolveKey)) {
            return ((Resolver) this.primary).resolve(resolveKey);
        }
        return ((Resolver) this.secondary).resolve(resolveKey);
    }

    @Override
    public final Object resolveOr(ResolveKey resolveKey, Object obj) {
        if (((Resolver) this.primary).matches(resolveKey)) {
            return ((Resolver) this.primary).resolve(resolveKey);
        }
        return ((Resolver) this.secondary).resolveOr(resolveKey, obj);
    }

    public final boolean supportsOpusCodec() {
        return containsFeature("opusCodec");
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 0:
                // One line per row slot, in the form "row: rowIndex|value". An empty slot prints
                // blank columns. For example, slot 0 holding rowIndex 5 and value 17 prints "  0:
                // 5| 17".
                Formatter formatter = new Formatter();
                try {
                    int row = 0;
                    for (Codeword codeword : (Codeword[]) this.secondary) {
                        if (codeword == null) {
                            formatter.format("%3d:    |   %n", Integer.valueOf(row));
                        } else {
                            formatter.format("%3d: %3d|%3d%n", Integer.valueOf(row), Integer.valueOf(codeword.rowIndex), Integer.valueOf(codeword.value));
                        }
                        row++;
                    }
                    return formatter.toString();
                } finally {
                    try {
                        formatter.close();
                    } catch (Throwable unused) {
                    }
                }
            case 4:
                return "RpcResponse{command='" + ((String) this.primary) + "', params=" + ((JSONObject) this.secondary) + '}';
            default:
                return super.toString();
        }
    }

    /**
     * True when the query matches either target field at least once. The secondary target is
     * checked first.
     */
    @Override
    public final boolean test(Object obj) {
        Query query = (Query) obj;
        return (query.countMatches((Field) ((DispatchCallback) this.secondary).target) > 0) || (query.countMatches((Field) ((DispatchCallback) this.primary).target) > 0);
    }

    /**
     * Type 3 starts its queue thread during construction, so work can be queued immediately.
     */
    public ControlHolder(Host monitorPreferences) {
        this.type = 3;
        this.primary = new TransactionQueueThread();
        this.secondary = new AudioSource(monitorPreferences);
        startThread();
    }

    @Override
    public final boolean matches(ResolveKey resolveKey) {
        return ((Resolver) this.primary).matches(resolveKey) || ((Resolver) this.secondary).matches(resolveKey);
    }

    /**
     * Type 0 keeps its own copy of the range and one slot per row, including both ends. For
     * example, minRow 3 and maxRow 10 give 8 slots, and row 3 maps to slot 0.
     */
    public ControlHolder(RowRange rowRange) {
        this.type = 0;
        this.primary = new RowRange(rowRange);
        int maxRow = rowRange.maxRow;
        int minRow = rowRange.minRow;
        this.secondary = new Codeword[(maxRow - minRow) + 1];
    }

    public static void showNotification(Context context, int id, Notification notification) {
        new NotificationSender(context).send(id, notification);
    }

    public static void showTrialExpiredNotification(Context context) {
        Intent flags = new Intent(context, ParentStationActivity.class).setFlags(268566528);
        int pendingFlags = TimeFormatter.pendingFlags(0);
        // Request code 0 is used with the application context.
        PendingIntent activity = PendingIntent.getActivity(context.getApplicationContext(), 0, flags, pendingFlags);
        NotificationBuilder notificationBuilder = new NotificationBuilder(context, "baby_monitor_3g_default");
        notificationBuilder.notification.icon = R.drawable.ic_notification_trial;
        notificationBuilder.setTicker(context.getString(R.string.notification_on_stop_trial_ticker));
        notificationBuilder.setContentTitle(context.getString(R.string.dialog_trial_expired_title));
        notificationBuilder.setContentText(context.getString(R.string.ps_dialog_stopped_from_trial_text));
        notificationBuilder.color = context.getResources().getColor(R.color.notification_notice);
        notificationBuilder.contentIntent = activity;
        notificationBuilder.setFlags(16);
        notificationBuilder.priority = 1;
        notificationBuilder.setDefaults(3);
        // Always posted under the fixed id 20.
        showNotification(context, 20, notificationBuilder.build());
    }

    /**
     * Type 2 built from a holder sets only primary, while the SurfaceTexture form sets only
     * secondary. Whichever field is non-null shows which source was given.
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
                activity.runOnUiThread(new ActivityRunnable(this, activity, 0));
                return;
            case 9:
                CommandHandler commandHandler = (LullabyPlayer) this.secondary;
                int initialValue = LullabyPlayer.initialValue;
                commandHandler.handler.post(new androidx.activity.f_2(this, 28));
                return;
            // A timeout reports -2 and any other error reports -100. Both cases are logged
            // afterwards.
            case 12:
                if (exc instanceof RpcTimeoutException) {
                    ((DeviceSelectHelper) this.primary).postDelayedUpdate(-2);
                } else {
                    ((DeviceSelectHelper) this.primary).postDelayedUpdate(-100);
                }
                ServiceState.log("reciever");
                return;
            // Other types handle the error on the secondary's handler thread, not on the calling
            // thread.
            default:
                ((CommandHandler) this.secondary).handler.post(new DispatchRunnable(this, 9));
                return;
        }
    }

    @Override
    public final void onMessage(JSONObject jSONObject, String str) {
        switch (this.type) {
            case 8:
                Activity activity = (Activity) this.primary;
                activity.runOnUiThread(new ActivityRunnable(this, activity, 1));
                String micSensitivity = "";
                String babySex = "";
                BabyProfile babyProfile = new BabyProfile();
                // If parsing stops early, the fields read before the failure are kept and the rest
                // keep their defaults.
                try {
                    micSensitivity = jSONObject.getString("MicSensitivity");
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
                BabyStationStatus babyStationStatus = MonitoringController.currentStation.remoteSettingsState;
                int micLevel = Integer.valueOf(micSensitivity);
                FrameJob frameJob = babyStationStatus.stationInfo;
                frameJob.micSensitivity = micLevel;
                frameJob.profile = babyProfile;
                EventBus eventBus = EventBusHolder.bus;
                eventBus.post(new BEStationInfoUpdate());
                eventBus.post(new BEStationInfoUpdate());
                return;
            case 9:
                CommandHandler commandHandler = (LullabyPlayer) this.secondary;
                int initialValue = LullabyPlayer.initialValue;
                commandHandler.handler.post(new j_2(13, this, jSONObject));
                return;
            case 12:
                // A no-audio reply reports -1 and returns before any monitoring state changes.
                if (str.equals("babyreplynoaudio")) {
                    ((DeviceSelectHelper) this.primary).postDelayedUpdate(-1);
                    return;
                }
                MonitoringController monitoringController = (MonitoringController) this.secondary;
                ConnectedStation connectedStation = MonitoringController.currentStation;
                DeviceSelectHelper deviceSelectHelper = (DeviceSelectHelper) this.primary;
                // Monitoring can only start once the audio output exists; without it this path
                // throws instead of half-starting.
                if (monitoringController.fileRecorder != null) {
                    EventBus eventBus2 = EventBusHolder.bus;
                    // Checking first prevents a second registration of the controller if the start
                    // path runs again.
                    if (!eventBus2.isRegistered(monitoringController)) {
                        eventBus2.register(monitoringController, false);
                    }
                    connectedStation.applyStationInfo(jSONObject);
                    Context context = monitoringController.context;
                    context.registerReceiver(monitoringController.receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    // The battery level is set to 0 right after the receiver is registered.
                    BatteryReceiver.level = 0;
                    ServiceState.log("recieverconnected");
                    SoundLevelListener soundLevelListener = new SoundLevelListener(monitoringController);
                    AudioSink audioSink = monitoringController.fileRecorder;
                    // The sound listener is attached before the voice-message handlers that use
                    // the same sink are registered.
                    audioSink.soundListener = soundLevelListener;
                    CommandDispatcher.register(new VoiceMessage(audioSink, 1));
                    CommandDispatcher.register(new VoiceMessage(audioSink, 2));
                    CommandDispatcher.register(new VoiceMessage(audioSink, 0));
                    if (FlagConstants.ENABLED) {
                        AppPrefs.getInstance(context);
                        AppPrefs.jsonStore.sync();
                        // A 60000 ms (one minute) check is scheduled only when
                        // FlagConstants.ENABLED is true.
                        monitoringController.handler.postDelayed(monitoringController.delayedCheck, 60000L);
                    }
                    // Pending awake checks are removed here and one is posted again after the new
                    // AwakeSession is created. This path therefore leaves exactly one check
                    // queued.
                    monitoringController.handler.removeCallbacks(monitoringController.awakeCheck);
                    ConnectedStation connectedStation2 = MonitoringController.currentStation;
                    BabyStationStatus babyStationStatus2 = connectedStation2.remoteSettingsState;
                    EventRecorder eventRecorder = new EventRecorder(connectedStation2.context, babyStationStatus2.getDeviceId(), babyStationStatus2.getDeviceName());
                    monitoringController.eventRecorder = eventRecorder;
                    eventRecorder.listener = new SoundLevelListener(monitoringController);
                    Event createEvent = eventRecorder.createEvent(2, new Date(), null, null, 0);
                    eventRecorder.lastDate = new Date();
                    eventBus2.post(new BusEvents$NewMonitoringEvent(createEvent));
                    eventBus2.register(eventRecorder, false);
                    monitoringController.awakeTracker = new AwakeSession(monitoringController);
                    monitoringController.handler.post(monitoringController.awakeCheck);
                    DeviceUtils.setMode(2, connectedStation.context);
                    // The controller is marked started before the connection starts and before the
                    // start event is posted.
                    monitoringController.started = true;
                    connectedStation.startConnection();
                    PSSelectDeviceActivity pSSelectDeviceActivity = deviceSelectHelper.activity;
                    pSSelectDeviceActivity.suppressPauseAnimation = true;
                    pSSelectDeviceActivity.runOnUiThread(new androidx.activity.b_2(deviceSelectHelper, 15));
                    eventBus2.post(new BusEvents$StartMonitoringEvent());
                    Analytics.trackEvent("parentMonitoringStarted");
                    return;
                }
                throw new IllegalStateException("Audio output is not initialized!");
            default:
                ((CommandHandler) this.secondary).handler.post(new j_2(14, this, jSONObject));
                return;
        }
    }

    /**
     * Returns false when the source cannot be prepared with an IOException; in that case no
     * listener is set and playback does not start. Other exceptions from MediaPlayer are not
     * caught. reset() is called first because MediaPlayer accepts setDataSource only from the idle
     * state. prepare() is synchronous and blocks the caller.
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
                // Type 7 starts the fragment's progress updates. Every other type posts the
                // night-mode view's hide runnable.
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

    public ControlHolder(SurfaceTexture surfaceTexture) {
        this.type = 2;
        if (surfaceTexture != null) {
            this.secondary = surfaceTexture;
            return;
        }
        throw new IllegalArgumentException("surfaceTexture may not be null");
    }

    public final LinearLayout getLayout() {
        switch (this.type) {
            case 5:
                return (LinearLayout) this.primary;
            default:
                return (LinearLayout) this.primary;
        }
    }

    public final int getCurrentPosition() {
        switch (this.type) {
        }
        return ((MediaPlayer) this.primary).getCurrentPosition();
    }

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
    public final void sendAudio(short[] samples, boolean flag) {
        ((MonitoringController) this.secondary).analyzer.analyze(samples, flag, (List) this.primary);
    }

    /**
     * The listener is cleared before reset() so a completion callback does not fire for a stopped
     * clip. The runnable posted by playSource is removed here as well.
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

    public ControlHolder(JSONObject jSONObject, String str) {
        this.type = 4;
        this.primary = str;
        this.secondary = jSONObject;
    }

    /**
     * Returns null when the queue is empty. Clearing the tail when the last node leaves keeps the
     * head/tail rule that enqueue checks.
     */
    public final synchronized QueueNode dequeue() {
        QueueNode queueNode = (QueueNode) this.primary;
        if (queueNode != null) {
            QueueNode nextNode = queueNode.next;
            this.primary = nextNode;
            if (nextNode == null) {
                this.secondary = null;
            }
        }
        return queueNode;
    }

    /**
     * Returns the codeword in this row's slot, or else the nearest non-null one within 4 slots,
     * checking below before above at each distance. For example, an empty slot 10 checks 9, 11, 8,
     * 12, and so on through 6 and 14. Slots outside the array are skipped, but the row itself must
     * lie within the range.
     */
    public final Codeword getNearbyEntry(int row) {
        Codeword codeword = ((Codeword[]) this.secondary)[toIndex(row)];
        if (codeword != null) {
            return codeword;
        }
        for (int offset = 1; offset < 5; offset++) {
            int index = toIndex(row) - offset;
            if (index >= 0) {
                Codeword codeword2 = ((Codeword[]) this.secondary)[index];
                if (codeword2 != null) {
                    return codeword2;
                }
            }
            int index2 = toIndex(row) + offset;
            Codeword[] codewords = (Codeword[]) this.secondary;
            if (index2 < codewords.length) {
                Codeword codeword3 = codewords[index2];
                if (codeword3 != null) {
                    return codeword3;
                }
            }
        }
        return null;
    }

    public ControlHolder(StationPeer stationPeer) {
        this.type = 11;
        this.secondary = stationPeer;
        this.primary = new HashSet();
    }

    public ControlHolder(PSNightModeActivityLogView view) {
        this.type = 15;
        this.secondary = view;
        this.primary = new MediaPlayer();
    }

    public ControlHolder(ActivityLogDetailFragment activityLogDetailFragment) {
        this.type = 7;
        this.secondary = activityLogDetailFragment;
        this.primary = new MediaPlayer();
    }

    /**
     * Waits at most about 1000 ms and only once, so null can still be returned if nothing arrives
     * in that time.
     */
    public final synchronized QueueNode takeWithTimeout() throws InterruptedException {
        if (((QueueNode) this.primary) == null) {
            wait(1000);
        }
        return dequeue();
    }

    /**
     * Valid only for type 0, where primary is a RowRange. For example, with minRow 3, row 7 maps
     * to slot 4.
     */
    public final int toIndex(int row) {
        return row - ((RowRange) this.primary).minRow;
    }

    /**
     * Scores are rebuilt from zero and keyed by package name; when two entries share a package,
     * only the later one is scored. The usage list is read from its end. Each matched entry adds
     * weight × factor, and the factor shrinks by 0.95 after every match. For example, three
     * matches of weight 1 add 1 + 0.95 + 0.9025. Unmatched entries do not reduce the factor.
     */
    public final void updateScores(ArrayList arrayList, List list) {
        Map map = (Map) this.primary;
        map.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            AppScore appScore = (AppScore) arrayList.get(i);
            appScore.score = 0.0f;
            map.put(appScore.resolveInfo.activityInfo.packageName, appScore);
        }
        float weightFactor = 1.0f;
        for (int size2 = list.size() - 1; size2 >= 0; size2--) {
            UsageEntry usageEntry = (UsageEntry) list.get(size2);
            AppScore appScore2 = (AppScore) map.get(usageEntry.component.getPackageName());
            if (appScore2 != null) {
                appScore2.score = (usageEntry.weight * weightFactor) + appScore2.score;
                weightFactor *= 0.95f;
            }
        }
        Collections.sort(arrayList);
    }

    /**
     * variant is ignored.
     */
    public ControlHolder(ListenerState listenerState, int variant) {
        this(listenerState);
    }

    public ControlHolder(ListenerState listenerState) {
        this.type = 16;
        this.secondary = listenerState;
        this.primary = new HashMap();
    }

    /**
     * Argument order is primary, secondary, type.
     */
    public ControlHolder(Object obj, Object obj2, int type) {
        this.type = type;
        this.primary = obj;
        this.secondary = obj2;
    }
}
