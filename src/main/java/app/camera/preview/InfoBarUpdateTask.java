/*
 * Runs three info-bar jobs on the baby station fragment's handler, picked by action code. Action 0
 * shows how long monitoring has run and posts showMonitoringRunnable a second later. Action 1
 * spins the phone icon and posts showWaitingRunnable after 4 s. Any other action updates the noise
 * meter and posts refreshRunnable after 100 ms, but only while the fragment is resumed.
 */
package app.camera.preview;

import android.os.Handler;

import com.eldalix.android.obvera3g.fragment.babystation.BSInfoBarFragment;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.dispatch.ServiceState;
import app.monitor2.FlagConstants;
import app.audio.AudioLevelSensor;
import app.util.TimeFormatter;

public final class InfoBarUpdateTask implements Runnable {
    public final int action;
    public final BSInfoBarFragment fragment;

    public InfoBarUpdateTask(BSInfoBarFragment bSInfoBarFragment, int i) {
        this.action = i;
        this.fragment = bSInfoBarFragment;
    }

    @Override
    public final void run() {
        int i = this.action;
        BSInfoBarFragment bSInfoBarFragment = this.fragment;
        switch (i) {
            case 0:
                // The elapsed time stays 0 until a start time is recorded; e.g. a lastStart 65,000
                // ms ago gives j = 65000, which is then formatted for display.
                long j = MonitorService.babyStation.lastStart > 0L ? System.currentTimeMillis() - MonitorService.babyStation.lastStart : 0L;
                FlagConstants.FALSE_FLAG.booleanValue();
                String duration = TimeFormatter.formatDuration(bSInfoBarFragment.getActivity(), j);
                // A zero duration leaves the old text in place, but the next tick is still
                // scheduled.
                if (j > 0) {
                    bSInfoBarFragment.monitoringDuration.setText(duration);
                }
                bSInfoBarFragment.handler.postDelayed(bSInfoBarFragment.showMonitoringRunnable, 1000);
                return;
            case 1:
                bSInfoBarFragment.phoneIcon.setRotationY(0.0f);
                bSInfoBarFragment.phoneIcon.animate().rotationY(360.0f).setDuration(800);
                Handler handler = bSInfoBarFragment.handler;
                InfoBarUpdateTask waitingRunnable = bSInfoBarFragment.showWaitingRunnable;
                // Removing first leaves only one pending copy of this runnable, however often the
                // action runs.
                handler.removeCallbacks(waitingRunnable);
                handler.postDelayed(waitingRunnable, 4000);
                return;
            default:
                // When the fragment is not resumed nothing is reposted, so the refresh loop stops
                // until something posts it again.
                if (bSInfoBarFragment.isResumed()) {
                    ServiceState serviceState = MonitorService.babyStation;
                    AudioLevelSensor sensor = AudioLevelSensor.getInstance();
                    boolean measuring;
                    // Only states 1 and 2 provide a current level
                    synchronized (sensor) {
                        int state = sensor.state;
                        measuring = state == 1 || state == 2;
                    }
                    // toLevel receives -1 when the sensor has no current reading.
                    double level = -1;
                    if (measuring) {
                        level = AudioLevelSensor.getInstance().level;
                    }
                    bSInfoBarFragment.currentNoiseMeter.setNoiseLevel(serviceState.noiseScale.toLevel(level));
                    bSInfoBarFragment.handler.postDelayed(bSInfoBarFragment.refreshRunnable, 100);
                    return;
                }
        }
    }
}
