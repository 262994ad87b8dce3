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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.e1_2;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.d1_2;
import androidx.appcompat.widget.i5_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.m_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.datatransport.runtime.logging.Logging;
import com.google.firebase.crashlytics.internal.common.CrashlyticsBackgroundWorker;
import com.rd.PageIndicatorView;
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

import audio.AudioSink;
import audio.AudioSinkTask;
import app.camera.CameraFragment;
import app.camera.PhotoCaptureCallback;
import app.monitor2.FlagConstants;
import app.station.StationConnection;
import app.scan2.ControlHolder;
import app.database2.Event;
import app.database2.EventAdapter;
import app.database2.Monitoring;
import database.MonitoringColumns;
import camera.DeviceType;
import drawables.ContainerDrawable;
import listeners.CompletionListener;
import app.dispatch.MonitorNotifier;
import app.dispatch.ServiceState;
import app.monitor.ui.ObveRaFragment;
import app.monitor.ui.BabyStyle;
import app.monitor.ui.DelayedHider;
import app.monitor.ui.VideoPreviewFragment;
import nativelibs.ViewFinder;
import overlays.ViewHider;
import app.callbacks.AppPrefs;
import properties.Property;
import properties.SelectableProperty;
import query.Condition;
import query.From;
import query.Select;
import query.Where;
import references.ReferenceCleaner;
import references.TrackedReference;
import sensors.AudioLevelSensor;
import session.MonitorState;
import tasks.QueuedTask;
import timers.TimerController;
import transaction.Transaction;
import app.ui.ActivityLogDetailFragment;
import app.ui.DeviceListAdapter;
import app.ui.LogDetailHolder;
import app.ui.MicrophoneDialogFragment;
import app.ui.PhotoDialogFragment;
import app.ui.RemoteResultCallback;
import util.DeviceUtils;
import util.TimeFormatter;
import viewhelpers.AnimationPoster;
import viewhelpers.ViewRegistry;
import widgets.ActionHolder;

/* Runs one of several small tasks, chosen by d, on the target object e. */
public final class f_2 implements Runnable {
    /**
     * d picks which task run() performs on e; 6 and any value without its own case run the status
     * notifier.
     */
    public final int d;
    public final Object e;

    public f_2(Object target, int kind) {
        this.d = kind;
        this.e = target;
    }

    @Override
    public final void run() {
        MenuBuilder menuBuilder;
        int kind = this.d;
        int flag = 1;
        switch (kind) {
            case 0:
                try {
                    j_2.k((j_2) this.e);
                    return;
                } catch (IllegalStateException stateException) {
                    // Only the fragment manager's state-loss error is swallowed, matched on its
                    // exact message text; any other IllegalStateException is rethrown.
                    if (TextUtils.equals(stateException.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw stateException;
                }
            case 1:
                e1_2 host = (e1_2) this.e;
                Window.Callback callback = host.b;
                Menu menu = host.z();
                if (menu instanceof MenuBuilder) {
                    menuBuilder = (MenuBuilder) menu;
                } else {
                    menuBuilder = null;
                }
                if (menuBuilder != null) {
                    // Dispatch is paused so clearing and refilling the menu does not announce each
                    // change; the finally block resumes it even if a callback throws.
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // If either callback declines, the menu is cleared again so no half-built
                    // panel is left.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                        return;
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                }
            case 2:
                ContainerDrawable containerDrawable = (ContainerDrawable) this.e;
                // Invalidating after starting the animation makes the drawable redraw.
                containerDrawable.animate(true);
                containerDrawable.invalidateSelf();
                return;
            case 3:
                androidx.core.widget.g_2 scrollHelper = (androidx.core.widget.g_2) this.e;
                if (scrollHelper.r) {
                    if (scrollHelper.p) {
                        // Clearing p makes this restart happen once: both time stamps become now,
                        // g becomes -1 and h becomes 0.5.
                        scrollHelper.p = false;
                        androidx.core.widget.a_2 resetScroller = scrollHelper.d;
                        resetScroller.getClass();
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        resetScroller.e = currentAnimationTimeMillis;
                        resetScroller.g = -1L;
                        resetScroller.f = currentAnimationTimeMillis;
                        resetScroller.h = 0.5f;
                    }
                    androidx.core.widget.a_2 scroller = scrollHelper.d;
                    // flag stays 1 only once g is set and the current time is past g + i;
                    // otherwise it drops to 0 and scrolling may continue.
                    if (scroller.g <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) {
                        flag = 0;
                    }
                    if (flag == 0 && scrollHelper.f()) {
                        if (scrollHelper.q) {
                            scrollHelper.q = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL, so the view drops any touch
                            // gesture it was tracking. Because q is cleared first, it is sent only
                            // once.
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            scrollHelper.f.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // f stays 0 until the scroller has been started, so a delta asked for
                        // before that throws instead of using a meaningless elapsed time.
                        if (scroller.f != 0) {
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float value = scroller.a(now);
                            long elapsed = now - scroller.f;
                            scroller.f = now;
                            // The factor -4v² + 4v is 0 at v = 0 and v = 1 and peaks at 1 at v =
                            // 0.5, so the step is largest mid-ramp. For example, over 16 ms v =
                            // 0.5 gives 16 and v = 0.25 gives 12, before multiplying by the
                            // velocity d.
                            float scaled = elapsed * ((((-4.0f) * value) * value) + (4.0f * value));
                            float velocity = scroller.d;
                            androidx.core.widget.h_2.b(scrollHelper.t, (int) (scaled * velocity));
                            View view = scrollHelper.f;
                            WeakHashMap viewMap = ViewRegistry.views;
                            // Reposting itself on each animation frame keeps scrolling until the
                            // checks above fail and r is cleared.
                            AnimationPoster.postOnAnimation(view, this);
                            return;
                        }
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    scrollHelper.r = false;
                    return;
                }
                return;
            case 4:
                ((ActionHolder) this.e).setState(0);
                return;
            case 5:
                e_2.E(this.e);
                SystemClock.uptimeMillis();
                throw null;
            case 6:
            default:
                ((MonitorNotifier) this.e).notifyStatus();
                // While the service runs, status is sent again every 20 seconds; once it stops,
                // the repeat ends.
                if (MonitorService.state.running) {
                    ((MonitorNotifier) this.e).handler.postDelayed(this, 20000L);
                    return;
                }
                return;
            case 7:
                g0_2 processOwner = (g0_2) this.e;
                int resumed = processOwner.e;
                if (resumed == 0) {
                    processOwner.f = true;
                    processOwner.i.e(m_2.ON_PAUSE);
                }
                // ON_STOP is dispatched only once f is set by this run or an earlier one, so stop
                // never precedes pause.
                if (processOwner.d == 0 && processOwner.f) {
                    processOwner.i.e(m_2.ON_STOP);
                    processOwner.g = true;
                    return;
                }
                return;
            case 8:
                ViewPager viewPager = (ViewPager) this.e;
                // Scroll state 0 is idle, and it is set before p() runs.
                viewPager.setScrollState(0);
                viewPager.p();
                return;
            case 9:
                ((QueuedTask) this.e).owner.onTaskDone((QueuedTask) this.e);
                return;
            case 10:
                ReferenceCleaner cleaner = (ReferenceCleaner) this.e;
                cleaner.getClass();
                // This loop never exits, so kind 10 holds its thread for good; an interrupt only
                // re-marks the thread and draining continues.
                while (true) {
                    try {
                        cleaner.cleanup((TrackedReference) cleaner.queue.remove());
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            case 11:
                ((ViewHider) this.e).view.setVisibility(8);
                return;
            case 12:
                try {
                    ((Runnable) this.e).run();
                    return;
                } catch (Exception failure) {
                    Logging.e("Executor", "Background execution failure.", failure);
                    return;
                }
            case 13:
                ((CrashlyticsBackgroundWorker) this.e).isExecutorThread.set(Boolean.TRUE);
                return;
            case 14:
                ((CompletionListener) ((Transaction) this.e).request.listener).getClass();
                return;
            case 15:
                PageIndicatorView pageIndicatorView = (PageIndicatorView) this.e;
                pageIndicatorView.d.t().getClass();
                // Cancelling first keeps the new fade from stacking on a running one; the 250 ms
                // fade to transparent starts by itself.
                pageIndicatorView.animate().cancel();
                pageIndicatorView.animate().alpha(0.0f).setDuration(250L);
                return;
            case 16:
                ViewFinder.loadLibrary(MyApp.context, "speex");
                ViewFinder.loadLibrary(MyApp.context, "jingle_peerconnection_so");
                // avutil is loaded before avcodec and avformat, which link against it.
                ViewFinder.loadLibrary(MyApp.context, "avutil");
                ViewFinder.loadLibrary(MyApp.context, "avcodec");
                ViewFinder.loadLibrary(MyApp.context, "avformat");
                ViewFinder.loadLibrary(MyApp.context, "swscale");
                ViewFinder.loadLibrary(MyApp.context, "framegrabber");
                ViewFinder.loadLibrary(MyApp.context, "iLBC_codec");
                ViewFinder.loadLibrary(MyApp.context, "mp3lame");
                ViewFinder.loadLibrary(MyApp.context, "senz");
                // For each matching monitoring, add a type 3 event and set its end date
                // from the latest event, or one second after its start.
                Select select = new Select();
                From from = new From(select, Monitoring.class);
                Condition[] conditions = new Condition[1];
                Property column = MonitoringColumns.conditionColumn;
                Property columnValue = MonitoringColumns.conditionValue;
                Condition condition = column.asCondition();
                condition.operation = "=";
                condition.value = columnValue;
                condition.isValueSet = true;
                conditions[0] = condition;
                for (Monitoring monitoring : (List<Monitoring>) new Where(from, conditions).queryList()) {
                    monitoring.getClass();
                    SelectableProperty[] selectedProperties = new SelectableProperty[0];
                    Select eventSelect = new Select(selectedProperties);
                    From eventFrom = new From(eventSelect, Event.class);
                    Condition[] eventConditions = {EventAdapter.monitoringIdProperty.eq(monitoring.id)};
                    Where where = new Where(eventFrom, eventConditions);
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
                    Event closingEvent = new Event(monitoring);
                    closingEvent.type = 3;
                    closingEvent.dateFrom = endDate;
                    // The closing event is saved before the monitoring, and both carry the same
                    // end date.
                    closingEvent.save();
                    monitoring.endDate = endDate;
                    monitoring.save();
                }
                return;
            case 17:
                CameraFragment cameraFragment = ((PhotoCaptureCallback) this.e).fragment;
                // This returns unless a dialog exists and is active; nulling it below makes a
                // second run do nothing.
                if (cameraFragment.dialog == null || !cameraFragment.dialogActive) {
                    return;
                }
                // With dimming on, brightness goes to 0.01; otherwise -1, the platform's "no
                // override" value, is passed.
                if (AppPrefs.getInstance(cameraFragment.getActivity()).getBoolean("powersaving_lcd_dimming")) {
                    DeviceUtils.setWindowBrightness(cameraFragment.getActivity().getWindow(), 0.01f);
                } else {
                    DeviceUtils.setWindowBrightness(cameraFragment.getActivity().getWindow(), -1.0f);
                }
                cameraFragment.dialog.dismiss();
                cameraFragment.dialog = null;
                return;
            case 18:
                ActivityLogDetailFragment activityLogDetailFragment = (ActivityLogDetailFragment) this.e;
                if (activityLogDetailFragment.player.isPlaying()) {
                    LogDetailHolder logDetailHolder = (LogDetailHolder) activityLogDetailFragment.currentItem.holder;
                    if (logDetailHolder != null) {
                        int position = activityLogDetailFragment.player.getCurrentPosition();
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
                androidx.appcompat.widget.j_2 modeCallback = (androidx.appcompat.widget.j_2) this.e;
                DeviceListAdapter deviceListAdapter = ((ManageDevicesFragment) ((d1_2) modeCallback.f).h).deviceAdapter;
                ((ManageDevicesFragment) ((d1_2) modeCallback.f).h).getActivity();
                // The device list is reloaded before the action mode is finished.
                deviceListAdapter.setDevices(MonitorService.getDevices());
                ((ActionMode) ((d1_2) modeCallback.f).g).finish();
                return;
            case 20:
                ServiceState serviceState = MonitorService.state;
                serviceState.getClass();
                AudioLevelSensor sensor = AudioLevelSensor.getInstance();
                synchronized (sensor) {
                    int sensorState = sensor.state;
                    // Any sensor state other than 1 or 2 makes the level -1.
                    if (sensorState != 1 && sensorState != 2) {
                        flag = 0;
                    }
                }
                double level = flag != 0 ? AudioLevelSensor.getInstance().level : -1.0d;
                int clip = serviceState.levelMapper.toClipLevel(level);
                ((MicrophoneDialogFragment) this.e).levelView.setClipping(clip * 2);
                ((MicrophoneDialogFragment) this.e).handler.postDelayed(((MicrophoneDialogFragment) this.e).levelUpdater, 50L);
                return;
            case 21:
                RemoteResultCallback remoteResultCallback = (RemoteResultCallback) this.e;
                PhotoDialogFragment photoDialogFragment = remoteResultCallback.fragment;
                Context context = PhotoDialogFragment.appContext;
                // Loading is cleared before the refresh.
                photoDialogFragment.setLoading(false);
                remoteResultCallback.fragment.refresh();
                return;
            case 22:
                return;
            case 23:
                BabyStationFragment babyStationFragment = (BabyStationFragment) this.e;
                // Updates happen only while the fragment is visible, and nothing is rescheduled
                // here.
                if (babyStationFragment.isVisible()) {
                    babyStationFragment.updateState();
                    return;
                }
                return;
            case 24:
                boolean previewMode = FlagConstants.previewMode;
                Object target = this.e;
                if (previewMode) {
                    ObveRaFragment obveRaFragment = (ObveRaFragment) target;
                    // Preview mode shows a fixed last noise of 300000 ms, five minutes ago,
                    // instead of live data.
                    obveRaFragment.setLastNoise(Html.fromHtml(obveRaFragment.getString(R.string.ps_preview_last_noise) + " <u>" + TimeFormatter.formatRelative(obveRaFragment.getActivity(), 300000L) + "</u>"), BabyStyle.forNoiseAge(obveRaFragment.noiseColors, 300000L));
                    return;
                }
                ObveRaFragment obveRaFragment2 = (ObveRaFragment) target;
                StationConnection stationConnection = obveRaFragment2.connection;
                if (stationConnection != null) {
                    long connectedFor = System.currentTimeMillis() - stationConnection.connectedAt;
                    String elapsedText;
                    // Under one hour (3600000 ms) the elapsed time is formatted with false; from
                    // one hour on, with true.
                    if (connectedFor < 3600000L) {
                        elapsedText = TimeFormatter.formatElapsed(connectedFor, false);
                    } else {
                        elapsedText = TimeFormatter.formatElapsed(connectedFor, true);
                    }
                    if (!obveRaFragment2.connectedLabel.equals(elapsedText)) {
                        obveRaFragment2.setConnectedTime(elapsedText);
                    }
                    obveRaFragment2.connectedLabel = elapsedText;
                    StationConnection stationConnection2 = obveRaFragment2.connection;
                    long lastNoiseAt = stationConnection2.lastNoiseAt;
                    long sinceLastNoise = System.currentTimeMillis() - lastNoiseAt;
                    String lastNoiseText = TimeFormatter.formatRelative(obveRaFragment2.getActivity(), lastNoiseAt);
                    // The last-noise view is only reset when its text changes or forceRefresh is
                    // set.
                    if (!obveRaFragment2.lastNoiseLabel.equals(lastNoiseText) || obveRaFragment2.forceRefresh) {
                        obveRaFragment2.setLastNoise(Html.fromHtml(obveRaFragment2.getString(R.string.ps_preview_last_noise) + " <u>" + lastNoiseText + "</u>"), BabyStyle.forNoiseAge(obveRaFragment2.noiseColors, sinceLastNoise));
                        obveRaFragment2.lastNoiseLabel = lastNoiseText;
                        obveRaFragment2.forceRefresh = false;
                    }
                }
                // This reposts every second even without a connection.
                obveRaFragment2.handler.postDelayed(obveRaFragment2.updateRunnable, 1000L);
                return;
            case 25:
                PSNightModeFragment pSNightModeFragment = (PSNightModeFragment) this.e;
                if (pSNightModeFragment.isAdded()) {
                    long sinceNoiseOnlyStart = System.currentTimeMillis() - pSNightModeFragment.noiseOnlyStart;
                    // For the first 5000 ms a countdown shows (6000 - elapsed) / 1000 seconds,
                    // e.g. 0 ms gives 6 s, 1200 gives 4 s and 4999 gives 1 s, so it never shows 0
                    // s. It refreshes every 200 ms.
                    if (sinceNoiseOnlyStart < 5000) {
                        String str = ((6000 - sinceNoiseOnlyStart) / 1000) + " s";
                        ((TextView) pSNightModeFragment.binding.countdownLabel).setText(pSNightModeFragment.getString(R.string.nightmode_longer_noise_only, str));
                        pSNightModeFragment.handler.postDelayed(pSNightModeFragment.countdownRunnable, 200L);
                        return;
                    }
                    MonitorState monitorState = MonitorService.state;
                    boolean noiseOnly = monitorState.noiseOnlyMode;
                    // Once the countdown ends, noise-only mode is turned off; task kind 2 is
                    // posted to the audio sink only when not paused.
                    if (noiseOnly) {
                        if (noiseOnly && !monitorState.paused) {
                            AudioSink audioSink = monitorState.audioSink;
                            audioSink.handler.post(new AudioSinkTask(audioSink, 2));
                        }
                        monitorState.noiseOnlyMode = false;
                    }
                    ((LinearLayout) pSNightModeFragment.binding.bannerLayout).setVisibility(8);
                    pSNightModeFragment.noiseOnlyShown = false;
                    return;
                }
                return;
            case 26:
                DelayedHider delayedHider = (DelayedHider) this.e;
                int nextStep = delayedHider.step + 1;
                delayedHider.step = nextStep;
                // The step cycles 0 to 3, e.g. 3 becomes 0, advancing once a second.
                int wrappedStep = nextStep % 4;
                delayedHider.step = wrappedStep;
                ((PaintCodeZzzView) ((i5_2) delayedHider.fragment.binding.zzzHolder).c).setAnimationStep(wrappedStep);
                delayedHider.fragment.handler.postDelayed(delayedHider.stepRunnable, 1000L);
                return;
            case 27:
                VideoPreviewFragment videoPreviewFragment = (VideoPreviewFragment) this.e;
                // The stream is requested only if the connection is ready; this run does not
                // retry.
                if (videoPreviewFragment.connection.isReady()) {
                    videoPreviewFragment.streamClient.requestStream(DeviceType.TYPE_MOBILE, videoPreviewFragment.streamOptions);
                    return;
                }
                return;
            case 28:
                ((TimerController) ((ControlHolder) this.e).controller).start();
                return;
        }
    }
}
