/*
 * Moves nearby-scan callbacks, which may arrive on any thread, onto the UI thread of the
 * device-selection activity. Each callback is posted there as a PendingDeviceRunnable: type 1 adds
 * a found device and type 0 removes a lost one. postDelayedUpdate sets
 * MonitorScheduler.delayMillis to 5000 and posts a UiTask unless the activity is finishing.
 */
package app.ui.screens;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;

import app.monitor2.MonitorScheduler;
import nearby.DeviceEntry;
import tasks.UiTask;

public final class DeviceSelectHelper {

    public final PSSelectDeviceActivity activity;

    public DeviceSelectHelper(PSSelectDeviceActivity activity) {
        this.activity = activity;
    }

    public final void postDelayedUpdate(int type) {
        // This is set even when the activity is finishing and nothing gets posted.
        MonitorScheduler.delayMillis = 5000;

        PSSelectDeviceActivity activity = this.activity;
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new UiTask(type, 2, this));
        }
    }

    /** The nearby scanner found a station that offers pairing (any thread). */
    public final void onDeviceFound(DeviceEntry device) {
        activity.runOnUiThread(new PendingDeviceRunnable(this, device, 1));
    }

    /** A station's offer went away (any thread). */
    public final void onDeviceLost(DeviceEntry device) {
        activity.runOnUiThread(new PendingDeviceRunnable(this, device, 0));
    }
}
