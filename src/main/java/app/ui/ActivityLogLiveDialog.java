/*
 * Shows the live activity log of the monitoring session being recorded now: frame-less on phones,
 * and a framed dialog on tablets whose size is set in onResume. onCreate takes the running
 * controller's event recorder as liveState. onCreateView loads that session's Monitoring row and
 * fills an ActivityLogAdapter with its events. While resumed, two LiveStatusRunnable instances
 * post on the inherited handler: clockUpdater redraws the header through refreshViews every
 * second, and stateUpdater refreshes the list every ten seconds. onPause removes both, and each
 * incoming NewMonitoringEvent updates the awake flag and redraws the header.
 */
package app.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.callbacks.AppPrefs;
import app.database.Event;
import app.database.EventAdapter;
import app.database.Monitoring;
import app.database.MonitoringAdapter;
import app.database.MonitoringRecorder;
import app.db.property.SelectableProperty;
import app.monitor2.Analytics;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.WhereClause;

import com.google.android.material.appbar.AppBarLayout;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import monitoring.MonitoringController;
import app.util.DeviceUtils;
import app.util.TimeFormatter;

public class ActivityLogLiveDialog extends ActivityLogFragment {
    public AppBarLayout appBar;
    /**
     * Chooses the header state in refreshViews: true gives the awake title, icon and stop-button
     * colors, false the sleeping ones; it is set from liveState.recording in onResume and from
     * each incoming event's type.
     */
    public boolean awake;
    public ActivityLogAdapter adapter;
    public ImageView icon;
    /**
     * Recorder of the running session; while it is null the dialog is dismissed, onCreateView
     * returns no view and onPause and onResume return early.
     */
    public MonitoringRecorder liveState;
    public TextView sleepingTimeText;
    public TextView titleText;
    public TextView lastNoiseText;
    public Toolbar toolbar;
    /**
     * Action 0 redraws the header and reposts itself every second, action 1 on the next line
     * notifies the adapter every ten seconds; both loops run between onResume and onPause only.
     */
    public final LiveStatusRunnable clockUpdater = new LiveStatusRunnable(this, 0);
    public final LiveStatusRunnable stateUpdater = new LiveStatusRunnable(this, 1);

    /**
     * Static so the runnables can call it; it does nothing while the dialog is not visible, and it
     * relies on the views and the monitoring row set in onCreateView.
     */
    public static void refreshViews(ActivityLogLiveDialog activityLogLiveDialog) {
        if (activityLogLiveDialog.isVisible()) {
            // Time since the recorder's lastDate, so the label grows each second until a new event
            // moves lastDate forward.
            String lastSeen = TimeFormatter.formatDuration(System.currentTimeMillis() - activityLogLiveDialog.liveState.lastDate.getTime(), false);
            activityLogLiveDialog.lastNoiseText.setText(lastSeen);
            String name = activityLogLiveDialog.liveState.getStationName();
            int color;
            int stColor;
            if (activityLogLiveDialog.awake) {
                activityLogLiveDialog.titleText.setText(activityLogLiveDialog.getString(R.string.ps_baby_awake, name));
                activityLogLiveDialog.icon.setImageResource(R.drawable.activity_log_header_awake);
                color = activityLogLiveDialog.getResources().getColor(R.color.button_stop_background);
                stColor = activityLogLiveDialog.getResources().getColor(R.color.button_stop_background_pressed);
                activityLogLiveDialog.appBar.setBackgroundColor(color);
                activityLogLiveDialog.getDialog().getWindow().setStatusBarColor(stColor);
            } else {
                activityLogLiveDialog.titleText.setText(activityLogLiveDialog.getString(R.string.ps_baby_sleeping, name));
                activityLogLiveDialog.icon.setImageResource(R.drawable.activity_log_header_sleeping);
                color = activityLogLiveDialog.getResources().getColor(R.color.parent_station_primary);
                stColor = activityLogLiveDialog.getResources().getColor(R.color.parent_station_primary_dark);
                activityLogLiveDialog.appBar.setBackgroundColor(color);
                activityLogLiveDialog.getDialog().getWindow().setStatusBarColor(stColor);
            }
            // Measured from the session's start date, not from the last change of state: a session
            // started 90 minutes ago gives 5,400,000 ms.
            long sleepingTime = System.currentTimeMillis() - activityLogLiveDialog.monitoring.startDate.getTime();
            activityLogLiveDialog.sleepingTimeText.setText(TimeFormatter.formatElapsed(sleepingTime, true));
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog has already been built in onCreateDialog by now, so its window attributes can
        // be edited in place.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get a frame-less dialog with the no-action-bar theme; tablets keep the default
        // dialog frame, and onResume sizes it.
        if (!DeviceUtils.isTablet(getActivity())) {
            setStyle(STYLE_NO_FRAME, R.style.Theme_Parentstationtheme_NoActionbar);
        } else {
            setShowsDialog(true);
        }
        // getInstance must run first so that holder.instance is filled before the cast on the next
        // line; the flag records that the live log has been opened.
        AppPrefs.getInstance(getContext());
        ((AppPrefs) AppPrefs.holder.instance).putBoolean("activity_log_in_history_seen", true);
        MonitoringController controller = MonitorService.monitoringController;
        // Without a running controller there is no live session to show, so the dialog closes at
        // once.
        if (controller == null) {
            dismiss();
            return;
        }
        liveState = controller.eventRecorder;
        if (liveState == null) {
            dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for setStatusBarColor in refreshViews
        // to take effect.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when onCreate found no recorder and already asked to dismiss.
        if (liveState == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_activity_log_livepreview, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Reloads this session's Monitoring row by id into the inherited monitoring field;
        // refreshViews reads its startDate.
        long monitoringId = liveState.monitoring.id;
        SelectableProperty[] columns = new SelectableProperty[0];
        SelectQuery select = new SelectQuery(columns);
        FromClause from = new FromClause(select, Monitoring.class);
        SqlCondition[] conditions = {MonitoringAdapter.idProperty.eq(monitoringId)};
        monitoring = (Monitoring) new WhereClause(from, conditions).querySingle();
        adapter = new ActivityLogAdapter(this, getActivity(), eventsFor(liveState.monitoring.id), true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        appBar = view.findViewById(R.id.appbar);
        titleText = view.findViewById(R.id.currentTitle);
        lastNoiseText = view.findViewById(R.id.currentLastNoise);
        sleepingTimeText = view.findViewById(R.id.currentSleepingTime);
        icon = view.findViewById(R.id.currentIcon);
        // Horizontal margin for the header icon, computed as (8 dp padding + row icon size − live
        // icon size + rounded header width) / 2 and used on both sides; for example (16 + 48 − 64
        // + 40) / 2 = 20 px. The integer division drops any odd pixel.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.activity_log_live_icon_size);
        int rowIconSize = getResources().getDimensionPixelSize(R.dimen.activity_log_detail_row_icon_size);
        int padding = DeviceUtils.dpToPx(8);
        int offset = padding + rowIconSize - iconSize;
        offset += Math.round(measureHeaderWidth(true));
        offset = offset / 2;
        LinearLayout.LayoutParams lp_2 = (LinearLayout.LayoutParams) icon.getLayoutParams();
        lp_2.leftMargin = offset;
        lp_2.rightMargin = offset;
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.action_activity_log));
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 9));
        // Flag value 5 is SCROLL_FLAG_SCROLL (1) plus SCROLL_FLAG_ENTER_ALWAYS (4): on phones the
        // toolbar scrolls away with the list and comes back as soon as the list scrolls back.
        if (!DeviceUtils.isTablet(getActivity())) {
            ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(5);
        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Ignored while hidden. Type 1 marks the child awake, and action 2 redraws the header once
     * without starting a repost loop.
     */
    public void onEventMainThread(BusEvents.NewMonitoringEvent event) {
        if (!isVisible()) {
            return;
        }
        awake = (event.event.type == 1);
        getActivity().runOnUiThread(new LiveStatusRunnable(this, 2));
        SqlCondition[] conditions = {EventAdapter.idProperty.eq(event.event.id)};
        // The event is read back from the database by id, and the further UI task is posted only
        // when Monitoring.isLongEnough accepts that stored row.
        final Event eventFromDb = (Event) new WhereClause(new FromClause(new SelectQuery(new SelectableProperty[0]), Event.class), conditions).querySingle();
        if (Monitoring.isLongEnough(eventFromDb)) {
            getActivity().runOnUiThread(new androidx.appcompat.widget.RenameDeviceTask(11, this, eventFromDb));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (liveState == null) {
            return;
        }
        // Undoes the register call in onResume.
        Analytics.tracker.unregister(this);
        // Removing both runnables ends their self-reposting loops; otherwise they would keep
        // redrawing a paused dialog.
        handler.removeCallbacks(clockUpdater);
        handler.removeCallbacks(stateUpdater);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (liveState == null) {
            return;
        }
        // Tablet size: width is 85% of the screen, at most 450 dp. Height is 80% of the screen in
        // landscape and 90% in portrait, kept between 500 and 700 dp. For example, in portrait at
        // 1600x2560 px, taking 450 dp as 900 px and 700 dp as 1400 px, the width becomes min(1360,
        // 900) = 900 and the height becomes min(2304, 1400) = 1400.
        if (DeviceUtils.isTablet(getActivity())) {
            int width;
            Dialog dialog = getDialog();
            int orientation = getResources().getConfiguration().orientation;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double d = metrics.widthPixels;
            double mult = 0.8;
            width = (int) (0.85 * d);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mult = 0.9;
            }
            int height = (int) (metrics.heightPixels * mult);
            int maxWidth = DeviceUtils.dpToPx(450);
            int minHeight = DeviceUtils.dpToPx(500);
            int maxHeight = DeviceUtils.dpToPx(700);
            if (width > maxWidth) {
                width = maxWidth;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }
            // The minimum is applied after the maximum, so it wins on short screens.
            if (height < minHeight) {
                height = minHeight;
            }
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width;
            params.height = height;
            dialog.getWindow().setAttributes(params);
        }
        Analytics.tracker.register(this);
        // The clock redraws at once; the first list refresh comes ten seconds later.
        handler.post(clockUpdater);
        handler.postDelayed(stateUpdater, 10000L);
        // Events missed while paused are not replayed, so awake and the event list are rebuilt
        // from the recorder here.
        awake = liveState.recording;
        adapter.events = eventsFor(liveState.monitoring.id);
        adapter.notifyDataSetChanged();
    }
}
