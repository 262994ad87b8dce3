package app.monitor2;

import android.os.Handler;

import androidx.appcompat.app.s_2;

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
    public static s_2 dialog;

    public MonitorScheduler(final Handler handler) {

        stopRunnable = new ServiceRunnable(0);
        startRunnable = new ServiceRunnable(1);

        this.handler = handler;

        // These statics are reset each time a scheduler is constructed.
        MonitorScheduler.dialog = null;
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
}
