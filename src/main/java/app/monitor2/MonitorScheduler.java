package app.monitor2;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.dispatch.ServiceState;

import com.eldalix.android.obvera3g.service.MonitorService;

@SuppressWarnings({"CanBeFinal", "FieldMayBeFinal"})
public final class MonitorScheduler
{
    public final Handler handler;
    public static long lastActivityMillis;
    public static boolean scheduled;
    public static boolean suspended;
    public final ServiceRunnable stopRunnable;
    public final ServiceRunnable startRunnable;

    // Delay in milliseconds for the next posted check. resetDelay raises it to 80000 for a single
    // scheduling. For example, resetDelay followed by scheduleCheck posts after 80 s, and the next
    // call posts after 5 s.
    public static int delayMillis = 5000;
    // The screen that is resumed now, or null between screens.
    public static AppCompatActivity currentActivity;
    // True while one of the app's screens is resumed; alerts and notifications that only matter
    // in the background read it.
    public static boolean inForeground;
    // Set once no screen came back within a second of leaving one while the parent station runs.
    public static boolean backgrounded;
    // Whether the baby station was running when its screen last paused.
    public static boolean stationWasRunning;

    // Posted by BaseActivity.onPause while the parent station runs; onResume of the next screen
    // cancels it, so it only fires when the app really went to the background.
    public final Runnable pausedTask = new Runnable() {
        @Override
        public void run() {
            backgrounded = true;
            inForeground = false;
        }
    };

    public MonitorScheduler(final Handler handler) {

        stopRunnable = new ServiceRunnable(0);
        startRunnable = new ServiceRunnable(1);

        this.handler = handler;

        // These statics are reset each time a scheduler is constructed.
        MonitorScheduler.currentActivity = null;
        MonitorScheduler.scheduled = false;

    }

    // Always records the activity time. The check is posted only while the service runs, local
    // state exists, scheduling is not suspended, and neither local nor remote state is active.
    public void scheduleCheck()
    {
        lastActivityMillis = System.currentTimeMillis();
        if (MonitorService.isRunning && MonitorService.localState != null && !MonitorScheduler.suspended)
        {
            ServiceState localState = MonitorService.localState;
            ServiceState remoteState = MonitorService.remoteState;
            boolean active = localState.active;
            if (!active)
            {
                active = remoteState.active;
                if (!active)
                {
                    Handler targetHandler = this.handler;
                    // stopRunnable has kind 0, which runs the inactivity check.
                    ServiceRunnable check = this.stopRunnable;
                    long delay = (long) MonitorScheduler.delayMillis;
                    targetHandler.postDelayed(check, delay);
                    // Restores the default so a raised delay applies to one post only.
                    MonitorScheduler.delayMillis = 5000;
                }
            }
        }
    }

    public static void resetDelay() {
        delayMillis = 80000;
    }

    /**
     * A system permission dialog pauses the screen: the next inactivity check waits longer.
     */
    public static void onPermissionRequest() {
        resetDelay();
    }
}
