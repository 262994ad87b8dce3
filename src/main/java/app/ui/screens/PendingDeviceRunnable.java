/*
 * Runs on the UI thread to apply one nearby-scan change to PSSelectDeviceActivity.foundDevices.
 * Type 0 removes the entry whose id matches the lost device. If that entry was the selected one,
 * it also clears the selection and dismisses its snackbar. Any other type appends the device. Both
 * paths end by showing the pair snackbar.
 */
package app.ui.screens;

import com.google.android.material.snackbar.Snackbar;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;

import java.util.List;

import nearby.DeviceEntry;

public final class PendingDeviceRunnable implements Runnable {

    public final int type;
    public final DeviceSelectHelper helper;
    public final DeviceEntry device;

    public PendingDeviceRunnable(DeviceSelectHelper helper, DeviceEntry device, int type) {
        this.type = type;
        this.helper = helper;
        this.device = device;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                DeviceSelectHelper helper = this.helper;
                String stationId = this.device.name;
                PSSelectDeviceActivity activity = helper.activity;

                DeviceEntry selected = null;

                // Matching compares id values, so the stored entry is found even when the lost
                // DeviceEntry is a different object.
                synchronized (activity.foundDevices) {
                    for (DeviceEntry device : activity.foundDevices) {
                        if (this.device.id.equals(device.id)) {
                            selected = device;
                            break;
                        }
                    }
                }

                if (selected != null) {
                    // Only the first entry with that id is removed; if the same id was added
                    // twice, one copy stays in the list.
                    activity.foundDevices.remove(selected);
                    DeviceEntry current = activity.selectedDevice;
                    // The selection is cleared only when it points at the removed station; any
                    // other choice is kept.
                    if (current != null && current.id.equals(selected.id)) {
                        activity.selectedDevice = null;

                        Snackbar snackbar = activity.snackbar;
                        if (snackbar != null) {
                            snackbar.dismiss();
                            activity.snackbar = null;
                        }
                    }
                }
                helper.activity.showPairSnackbar();
                break;
            }

            default: {
                DeviceSelectHelper helper = this.helper;
                String stationId = this.device.name;
                PSSelectDeviceActivity activity = helper.activity;
                List<DeviceEntry> foundDevices = activity.foundDevices;
                // The device is appended without a duplicate check, so a station reported twice
                // appears twice in the list.
                foundDevices.add(this.device);
                if (foundDevices.size() > 0) {
                    activity.showPairSnackbar();
                }
                break;
            }
        }
    }
}
