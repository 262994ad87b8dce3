/*
 * Dispatches one Runnable, by kind, to one of many small jobs. These include notification refresh,
 * native library loading with a sweep that closes matching monitorings, flash-dialog cleanup,
 * playback progress, device-list reload, microphone level, photo dialog refresh, screen dimming,
 * connection and last-noise timers, the night-mode countdown, a sleep animation step and a stream
 * request. Several kinds repost this same object, or a Runnable field of the target, on the
 * target's handler, so they loop for as long as their condition holds. Each case casts target
 * without checking, so the target must have the type its kind expects.
 */
package androidx.activity;

import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.RenameDeviceClickListener;
import androidx.appcompat.widget.SixViewBinding;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.PaintCodeZzzView;
import com.eldalix.android.obvera3g.fragment.ManageDevicesFragment;
import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.fragment.parentstation.PSNightModeFragment;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import app.media.AudioSink;
import app.media.AudioSinkTask;
import app.camera.CameraFragment;
import app.camera.PhotoCaptureCallback;
import app.monitor2.FlagConstants;
import app.station.StationConnection;
import app.scan.ControlHolder;
import app.database.Event;
import app.database.EventAdapter;
import app.database.Monitoring;
import database.MonitoringColumns;
import camera.DeviceType;
import app.dispatch.MonitorNotifier;
import app.dispatch.ServiceState;
import app.monitor.ui.ObveRaFragment;
import app.monitor.ui.BabyStyle;
import app.monitor.ui.DelayedHider;
import app.monitor.ui.VideoPreviewFragment;
import nativeloader.NativeLibraryLoader;
import app.callbacks.AppPrefs;
import app.db.property.ColumnProperty;
import app.db.property.SelectableProperty;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.ValueCondition;
import app.db.query.WhereClause;
import app.audio.AudioLevelSensor;
import monitoring.MonitoringController;
import app.commands.PlayerRequestCallback;
import transaction.Transaction;
import app.ui.ActivityLogDetailFragment;
import app.ui.DeviceListAdapter;
import app.ui.LogDetailHolder;
import app.ui.MicrophoneDialogFragment;
import app.ui.PhotoDialogFragment;
import app.ui.RemoteResultCallback;
import app.util.DeviceUtils;
import app.util.TimeFormatter;

/* Runs one of several small tasks, chosen by kind, on the target object. */
public final class PostedTask implements Runnable {
    /**
     * kind picks which task run() performs on target; 6 and any value without its own case run the status
     * notifier.
     */
    public final int kind;
    /**
     * Its type depends on kind; a mismatch throws ClassCastException inside run().
     */
    public final Object target;

    public PostedTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Only kind 20 uses flag, and it clears it when the sensor is not active.
        int flag = 1;
        switch (kind) {
            // Unknown kinds fall through here as well, so they cast target to MonitorNotifier.
            case 6:
            default:
                ((MonitorNotifier) this.target).updateNotification();
                // While the service runs, status is sent again every 20 seconds; once it stops,
                // the repeat ends.
                if (MonitorService.state.active) {
                    ((MonitorNotifier) this.target).handler.postDelayed(this, 20000L);
                    // Reposting this same instance keeps kind and target, so one object drives the
                    // whole loop.
                    return;
                }
                return;
            // The transaction passes itself, with null as the result, to its own success callback.
            case 14:
                ((Transaction) this.target).successCallback.onTransactionDone((Transaction) this.target, null);
                return;
            case 16:
                // The loads run one after another on the thread that runs this task, all before
                // the database pass below.
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "speex");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "jingle_peerconnection_so");
                // avutil is loaded before avcodec and avformat, which link against it.
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "avutil");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "avcodec");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "avformat");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "swscale");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "framegrabber");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "iLBC_codec");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "mp3lame");
                NativeLibraryLoader.loadLibrary(MyApp.appContext, "senz");
                // For each matching monitoring, add a type 3 event and set its end date
                // from the latest event, or one second after its start.
                SelectQuery select = new SelectQuery();
                FromClause from = new FromClause(select, Monitoring.class);
                SqlCondition[] conditions = new SqlCondition[1];
                ColumnProperty column = MonitoringColumns.conditionColumn;
                ColumnProperty columnValue = MonitoringColumns.conditionValue;
                // The one condition compares conditionColumn with the conditionValue property, so
                // only monitorings matching it are processed.
                ValueCondition condition = column.newCondition();
                condition.operation = "=";
                condition.value = columnValue;
                condition.isValueSet = true;
                conditions[0] = condition;
                // All matching monitorings load at once, and each then gets its own event query.
                for (Monitoring monitoring : (List<Monitoring>) new WhereClause(from, conditions).queryList()) {
                    monitoring.getClass();
                    // An empty property list selects every column of Event.
                    SelectableProperty[] selectedProperties = new SelectableProperty[0];
                    SelectQuery eventSelect = new SelectQuery(selectedProperties);
                    FromClause eventFrom = new FromClause(eventSelect, Event.class);
                    SqlCondition[] eventConditions = {EventAdapter.monitoringIdProperty.eq(monitoring.id)};
                    WhereClause where = new WhereClause(eventFrom, eventConditions);
                    where.orderBy(EventAdapter.dateFromProperty, false);
                    where.orderBy(EventAdapter.idProperty, false);
                    Event event = (Event) where.querySingle();
                    Date startDate = monitoring.startDate;
                    // The fallback end is one second after start, e.g. a start of 50000 ms gives
                    // 51000. It is used when there is no event or the latest one has no dateTo.
                    Date endDate = new Date(startDate.getTime() + 1000);
                    if (event != null) {
                        Date eventEnd = event.dateTo;
                        if (eventEnd != null) {
                            endDate = eventEnd;
                        }
                    }
                    // The closing type 3 event is a point: only dateFrom is set.
                    Event closingEvent = new Event(monitoring);
                    closingEvent.type = 3;
                    closingEvent.dateFrom = endDate;
                    // The closing event is saved before the monitoring, and both carry the same
                    // end date.
                    closingEvent.save();
                    monitoring.date = endDate;
                    monitoring.save();
                }
                return;
            case 17:
                CameraFragment cameraFragment = ((PhotoCaptureCallback) this.target).fragment;
                // This returns unless a dialog exists and is active; nulling it below makes a
                // second run do nothing.
                if (cameraFragment.fakeFlashDialog == null || !cameraFragment.fakeFlashDialog.isAdded()) {
                    return;
                }
                // With dimming on, brightness goes to 0.01; otherwise -1, the platform's "no
                // override" value, is passed.
                if (AppPrefs.getInstance(cameraFragment.getActivity()).getBoolean("powersaving_lcd_dimming")) {
                    DeviceUtils.setWindowBrightness(cameraFragment.getActivity().getWindow(), 0.01f);
                } else {
                    DeviceUtils.setWindowBrightness(cameraFragment.getActivity().getWindow(), -1.0f);
                }
                // The dialog is dismissed before its reference is cleared.
                cameraFragment.fakeFlashDialog.dismiss();
                cameraFragment.fakeFlashDialog = null;
                return;
            case 18:
                ActivityLogDetailFragment activityLogDetailFragment = (ActivityLogDetailFragment) this.target;
                if (activityLogDetailFragment.player.isPlaying()) {
                    // The row holder comes from field e of the fragment's dispatcher; when no row
                    // is bound, only the repost below happens.
                    LogDetailHolder logDetailHolder = (LogDetailHolder) activityLogDetailFragment.dispatcher.e;
                    if (logDetailHolder != null) {
                        int position = activityLogDetailFragment.player.getCurrentPosition();
                        // Progress is in milliseconds, matching d_2.E, which sets the bar's
                        // maximum to the player's duration.
                        logDetailHolder.seekBar.setProgress(position);
                        // For example, a duration of 90000 and a position of 30000 format 60000
                        // ms, shown after "- ".
                        String remaining = TimeFormatter.formatDuration(activityLogDetailFragment.player.getDuration() - activityLogDetailFragment.player.getCurrentPosition());
                        logDetailHolder.remainingText.setText("- " + remaining);
                    }
                    // This reposts every 100 ms only while playing; once playback stops, the
                    // updates end.
                    activityLogDetailFragment.handler.postDelayed(this, 100L);
                    return;
                }
                return;
            case 19:
                // Field f of this task is a RenameDeviceClickListener, which holds both the
                // ManageDevicesFragment and the action mode to finish.
                androidx.appcompat.widget.RenameDeviceTask modeCallback = (androidx.appcompat.widget.RenameDeviceTask) this.target;
                DeviceListAdapter deviceListAdapter = ((ManageDevicesFragment) ((RenameDeviceClickListener) modeCallback.f).fragment).adapter;
                ((ManageDevicesFragment) ((RenameDeviceClickListener) modeCallback.f).fragment).getActivity();
                // The device list is reloaded before the action mode is finished.
                deviceListAdapter.setDevices(MonitorService.getDevices());
                ((ActionMode) ((RenameDeviceClickListener) modeCallback.f).actionMode).finish();
                return;
            case 20:
                ServiceState serviceState = MonitorService.state;
                serviceState.getClass();
                AudioLevelSensor sensor = AudioLevelSensor.getInstance();
                // The state is read under the sensor's lock, and the level is read after the lock
                // is released.
                synchronized (sensor) {
                    int sensorState = sensor.state;
                    // Any sensor state other than 1 or 2 makes the level -1.
                    if (sensorState != 1 && sensorState != 2) {
                        flag = 0;
                    }
                }
                double level = flag != 0 ? AudioLevelSensor.getInstance().level : -1.0d;
                // The clip level is doubled before display; for example, a clip of 3 sets clipping
                // 6.
                int clip = serviceState.levelConverter.toClipLevel(level);
                ((MicrophoneDialogFragment) this.target).microphoneView.setClipping(clip * 2);
                ((MicrophoneDialogFragment) this.target).handler.postDelayed(((MicrophoneDialogFragment) this.target).dismissRunnable, 50L);
                return;
            case 21:
                RemoteResultCallback remoteResultCallback = (RemoteResultCallback) this.target;
                PhotoDialogFragment photoDialogFragment = remoteResultCallback.fragment;
                Context context = PhotoDialogFragment.appContext;
                // Loading is cleared before the refresh.
                photoDialogFragment.setLoading(false);
                remoteResultCallback.fragment.refresh();
                return;
            // Kind 22 does nothing.
            case 22:
                return;
            case 23:
                BabyStationFragment babyStationFragment = (BabyStationFragment) this.target;
                // Updates happen only while the fragment is visible, and nothing is rescheduled
                // here.
                if (babyStationFragment.isVisible()) {
                    babyStationFragment.dimScreen();
                    return;
                }
                return;
            case 24:
                boolean previewMode = FlagConstants.previewMode;
                Object target = this.target;
                if (previewMode) {
                    ObveRaFragment obveRaFragment = (ObveRaFragment) target;
                    // Preview mode shows a fixed last noise of 300000 ms, five minutes ago,
                    // instead of live data.
                    obveRaFragment.setPreviewText(Html.fromHtml(obveRaFragment.getString(R.string.ps_preview_last_noise) + " <u>" + TimeFormatter.formatRelative(obveRaFragment.getActivity(), 300000L) + "</u>"), BabyStyle.colorForElapsed(obveRaFragment.currentStyle, 300000L));
                    // Preview mode returns before the repost below, so in preview this kind runs
                    // once.
                    return;
                }
                ObveRaFragment obveRaFragment2 = (ObveRaFragment) target;
                StationConnection stationConnection = obveRaFragment2.monitor;
                if (stationConnection != null) {
                    // connectedFor counts milliseconds since the station's lastConnectTime.
                    long connectedFor = System.currentTimeMillis() - stationConnection.lastConnectTime;
                    String elapsedText;
                    // Under one hour (3600000 ms) the elapsed time is formatted with false; from
                    // one hour on, with true.
                    if (connectedFor < 3600000L) {
                        elapsedText = TimeFormatter.formatElapsed(connectedFor, false);
                    } else {
                        elapsedText = TimeFormatter.formatElapsed(connectedFor, true);
                    }
                    // setMonitoringTime is called only when the formatted text differs from the
                    // last one shown, so unchanged ticks skip the view update.
                    if (!obveRaFragment2.statusText.equals(elapsedText)) {
                        obveRaFragment2.setMonitoringTime(elapsedText);
                    }
                    obveRaFragment2.statusText = elapsedText;
                    long lastNoiseAt = MonitorService.controller.lastSoundTime;
                    long sinceLastNoise = System.currentTimeMillis() - lastNoiseAt;
                    String lastNoiseText = TimeFormatter.formatRelative(obveRaFragment2.getActivity(), sinceLastNoise);
                    // The last-noise view is only reset when its text changes or forceRefresh is
                    // set.
                    if (!obveRaFragment2.detailText.equals(lastNoiseText) || obveRaFragment2.styleReady) {
                        obveRaFragment2.setPreviewText(Html.fromHtml(obveRaFragment2.getString(R.string.ps_preview_last_noise) + " <u>" + lastNoiseText + "</u>"), BabyStyle.colorForElapsed(obveRaFragment2.currentStyle, sinceLastNoise));
                        // After the text is stored and styleReady is cleared, the next tick
                        // redraws only if the text changes again or styleReady is set anew.
                        obveRaFragment2.detailText = lastNoiseText;
                        obveRaFragment2.styleReady = false;
                    }
                }
                // This reposts every second even without a connection.
                obveRaFragment2.handler.postDelayed(obveRaFragment2.refreshTask, 1000L);
                return;
            case 25:
                PSNightModeFragment pSNightModeFragment = (PSNightModeFragment) this.target;
                // A detached fragment ends the loop, because nothing is posted again.
                if (pSNightModeFragment.isAdded()) {
                    long sinceNoiseOnlyStart = System.currentTimeMillis() - pSNightModeFragment.brightnessStartTime;
                    // For the first 5000 ms a countdown shows (6000 - elapsed) / 1000 seconds,
                    // e.g. 0 ms gives 6 s, 1200 gives 4 s and 4999 gives 1 s, so it never shows 0
                    // s. It refreshes every 200 ms.
                    if (sinceNoiseOnlyStart < 5000) {
                        String str = ((6000 - sinceNoiseOnlyStart) / 1000) + " s";
                        pSNightModeFragment.binding.longerNoiseTime.setText(pSNightModeFragment.getString(R.string.nightmode_longer_noise_only, str));
                        pSNightModeFragment.countdownHandler.postDelayed(pSNightModeFragment.brightnessRunnable, 200L);
                        return;
                    }
                    MonitoringController monitorState = MonitorService.state;
                    boolean noiseOnly = monitorState.uploading;
                    // Once the countdown ends, noise-only mode is turned off; task kind 2 is
                    // posted to the audio sink only when not paused.
                    if (noiseOnly) {
                        // In this branch noiseOnly is already true, so stopping alone decides
                        // whether the sink gets task 2.
                        if (noiseOnly && !monitorState.stopping) {
                            AudioSink audioSink = monitorState.fileRecorder;
                            audioSink.handler.post(new AudioSinkTask(audioSink, 2));
                        }
                        // uploading is cleared whether or not the sink was told.
                        monitorState.uploading = false;
                    }
                    pSNightModeFragment.binding.longerNoiseLayout.setVisibility(View.GONE);
                    // Hiding the layout and clearing brightnessRunning marks the countdown as
                    // finished.
                    pSNightModeFragment.brightnessRunning = false;
                    return;
                }
                return;
            case 26:
                DelayedHider delayedHider = (DelayedHider) this.target;
                // counter is written twice, incremented and then wrapped, so after each run it
                // holds a value from 0 to 3.
                int nextStep = delayedHider.counter + 1;
                delayedHider.counter = nextStep;
                // The step cycles 0 to 3, e.g. 3 becomes 0, advancing once a second.
                int wrappedStep = nextStep % 4;
                delayedHider.counter = wrappedStep;
                ((PaintCodeZzzView) ((SixViewBinding) delayedHider.fragment.binding.zzzHolder).c).setAnimationStep(wrappedStep);
                // This task itself is not reposted; the fragment's hideRunnable is posted instead.
                delayedHider.fragment.sleepStateHandler.postDelayed(delayedHider.hideRunnable, 1000L);
                return;
            case 27:
                VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) this.target;
                // The stream is requested only if the connection is ready; this run does not
                // retry.
                if (videoPreviewFragment.connection.isConnected()) {
                    videoPreviewFragment.streamClient.requestStream(DeviceType.TYPE_MOBILE, videoPreviewFragment.streamOptions);
                    return;
                }
                return;
            // The failure goes to the primary callback held by the ControlHolder.
            case 28:
                ((PlayerRequestCallback) ((ControlHolder) this.target).primary).onFailure();
                return;
        }
    }
}
