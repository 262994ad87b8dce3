/*
 * Drives the baby-station bottom bar, which flips between a waiting view and a monitoring view in
 * a ViewSwitcher. currentNoiseMeter points at the meter of whichever view is showing. state
 * records the mode: 0 before onCreateView, 1 waiting, 2 monitoring. Three InfoBarUpdateTask
 * runnables on one handler refresh the bar, and showWaiting and showMonitoring cancel the other
 * mode's runnable before posting their own. onResume re-posts work for the current state plus a
 * refresh, and onPause removes the runnables and unregisters from Analytics.tracker.
 */
package com.eldalix.android.obvera3g.fragment.babystation;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.NoiseMeterView;

import java.util.List;

import app.monitor2.Analytics;
import app.monitor2.FlagConstants;

import app.station.StationConnection;

import app.ui.ActivityViewHelper;

import app.camera.preview.InfoBarUpdateTask;
import app.camera.preview.InfoTextTask;

import obvera.core.ObveRaStation;

public class BSInfoBarFragment extends Fragment {

    public static final int NO_POSITION_KEY = 0;
    public final Handler handler = new Handler();
    /**
     * The value 0 lasts only until onCreateView calls showWaiting, which sets it to 1.
     */
    public int state = 0;
    public TextView stationName;
    public ViewSwitcher viewSwitcher;
    public TextView monitoringDuration;
    public NoiseMeterView currentNoiseMeter;
    public NoiseMeterView noiseMeterWaiting;
    public NoiseMeterView noiseMeterMonitoring;
    public ImageView phoneIcon;

    /**
     * The second constructor argument chooses what each task does: 0 monitoring, 1 waiting, 2
     * refresh.
     */
    public final InfoBarUpdateTask showMonitoringRunnable = new InfoBarUpdateTask(this, 0);
    public final InfoBarUpdateTask showWaitingRunnable = new InfoBarUpdateTask(this, 1);
    public final InfoBarUpdateTask refreshRunnable = new InfoBarUpdateTask(this, 2);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bs_bottom_bar, container, false);
        ActivityViewHelper.apply(getActivity(), view);
        viewSwitcher = view.findViewById(R.id.viewSwitcher);
        stationName = view.findViewById(R.id.stationName);
        monitoringDuration = view.findViewById(R.id.monitoringDuration);
        monitoringDuration.setText("");
        phoneIcon = view.findViewById(R.id.phoneIcon);
        noiseMeterWaiting = view.findViewById(R.id.noiseMeterWaiting);
        noiseMeterMonitoring = view.findViewById(R.id.noiseMeterMonitoring);
        // The fields above must be found before this call, because showWaiting switches the
        // ViewSwitcher and picks the waiting noise meter.
        showWaiting();
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Analytics.tracker.unregister(this);
        // Demo mode returns here, before any runnable is removed.
        if (FlagConstants.DEMO_MODE)
            return;

        if (state == 2) handler.removeCallbacks(showMonitoringRunnable);
        handler.removeCallbacks(showWaitingRunnable);
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.tracker.register(this);
        if (FlagConstants.DEMO_MODE) {
            showMonitoring();
            // Demo mode shows a fixed noise level of 40 and schedules no runnables.
            currentNoiseMeter.setShowLevelInternal(40);
            return;
        }

        if (state == 2) {
            showMonitoring();
            handler.post(showMonitoringRunnable);
        }
        if (state == 1) {
            // Removing before posting leaves a single pending copy, which runs 2000 ms after
            // resume.
            handler.removeCallbacks(showWaitingRunnable);
            handler.postDelayed(showWaitingRunnable, 2000);
        }
        // The refresh task is posted 100 ms after every non-demo resume, whatever the state.
        handler.postDelayed(refreshRunnable, 100);
    }

    public void onEventBackgroundThread(BusEvents.ConnectedStationConnectionChange e) {
        // Station changes matter only in monitoring mode, where the bar lists the connected
        // stations.
        if (state == 2)
            updateStationNames();
    }

    public final void updateStationNames() {

        // With stations "A", "B" and "C" the loop builds "A, B, C", posted with mode 0. A single
        // station "A" is posted alone with mode 1. An empty list posts nothing and leaves the
        // previous text.
        String names = "";

        List<StationConnection> stations = ObveRaStation.connections;
        // Holding the list's lock keeps size() and get() consistent while other threads change the
        // connections.
        synchronized (stations) {
            if (stations.size() > 1) {
                for (int i = 0; i < stations.size(); i++) {
                    if (i > 0)
                        names += ", ";
                    names += stations.get(i).name;
                }
                this.getActivity().runOnUiThread(new InfoTextTask(this, names, 0));
            } else if (stations.size() == 1) {
                String name = stations.get(0).name;
                this.getActivity().runOnUiThread(new InfoTextTask(this, name, 1));
            }
        }

    }

    public final void showMonitoring() {
        state = 2;
        // Child 1 is the monitoring view. The check keeps repeated calls from flipping back to the
        // waiting view.
        if (viewSwitcher.getDisplayedChild() == 0) viewSwitcher.showNext();
        currentNoiseMeter = noiseMeterMonitoring;

        if (FlagConstants.DEMO_MODE) {
            String deviceName = getString(R.string.screenshots_bs_monitoring_device);
            String monitoringTime = getString(R.string.screenshots_bs_monitoring_time);

            // Demo mode fills fixed screenshot strings and returns before station names or
            // runnables are touched.
            stationName.setText(getString(R.string.bs_connected_to_station, deviceName));
            monitoringDuration.setText(monitoringTime);
            return;
        }

        FlagConstants.INFO_BAR_FLAG.booleanValue();

        updateStationNames();
        // Both pending runnables are removed before posting, so only one showMonitoringRunnable is
        // queued.
        handler.removeCallbacks(showWaitingRunnable);
        handler.removeCallbacks(showMonitoringRunnable);
        handler.post(showMonitoringRunnable);
    }

    public final void showWaiting() {
        state = 1;
        // Child 0 is the waiting view. showPrevious runs only when the monitoring view is showing.
        if (viewSwitcher.getDisplayedChild() == 1) viewSwitcher.showPrevious();
        currentNoiseMeter = noiseMeterWaiting;

        handler.removeCallbacks(showMonitoringRunnable);
        handler.removeCallbacks(showWaitingRunnable);
        // The waiting task first runs 2000 ms after the switch.
        handler.postDelayed(showWaitingRunnable, 2000);
    }
}
