/*
 * Records which station runs and whether a crash restart has already been made. release is called
 * on a crash and decides whether to relaunch. Both fields are read and written under the object's
 * lock.
 */
package locking;

import android.content.Context;
import android.content.Intent;

import com.eldalix.android.obvera3g.activity.MainActivity;

/**
 * The running station, for a restart after a crash. mode: 0 none, 1 baby station, 2 parent
 * station; count: how often the app was started again since the main screen was last shown.
 */
public final class LockObject {

    public int mode;
    public int count;

    /**
     * The app crashed: a Baby Station that was running is started again through MainActivity
     * (extras afterCrash and isBabyStationRunning), once until the main screen shows again.
     */
    public synchronized void release(Context context) {
        // count allows only one relaunch. After it, count is 1, so a second crash before count is
        // reset only clears mode.
        if (mode == 1 && count == 0) {
            count++;
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("afterCrash", true).putExtra("isBabyStationRunning", true));
        }
        // Cleared in every case, so a later release relaunches nothing until mode is set to 1
        // again.
        mode = 0;
    }
}
