package locking;

import android.content.Context;
import android.os.PowerManager;

/**
 * The app-wide wake lock of a running station. mode: 0 none, 1 baby station, 2 parent station;
 * count: how often the lock was taken since the main screen was last shown.
 */
public final class LockObject {

    public int mode;
    public int count;
    public PowerManager.WakeLock wakeLock;

    /** Keeps the CPU running while a station monitors. */
    public synchronized void acquire(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "monitor:station");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
            count++;
        }
    }

    /** Lets the device sleep again (station stopped, or the app crashed). */
    public synchronized void release(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        mode = 0;
    }
}
