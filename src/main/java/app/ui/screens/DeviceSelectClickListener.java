/*
 * Dialog button handler for the device-selection screen. Whatever the type or the button pressed,
 * it switches the activity to its searching view and refreshes the station list. All three switch
 * branches run the same steps.
 */
package app.ui.screens;

import android.content.DialogInterface;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;

public final class DeviceSelectClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final DeviceSelectHelper helper;

    /**
     * helper supplies the PSSelectDeviceActivity that the click acts on, and type selects the
     * switch branch in onClick.
     */
    public DeviceSelectClickListener(DeviceSelectHelper helper, int type) {
        this.type = type;
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                boolean notificationRequested = PSSelectDeviceActivity.notificationRequested;
                PSSelectDeviceActivity activity = helper.activity;
                // The searching view is shown first, and only then is the station list refreshed.
                activity.showSearching();
                activity.refreshStations();
                break;
            }
            case 1: {
                boolean notificationRequested = PSSelectDeviceActivity.notificationRequested;
                PSSelectDeviceActivity activity = helper.activity;
                activity.showSearching();
                activity.refreshStations();
                break;
            }
            default: {
                boolean notificationRequested = PSSelectDeviceActivity.notificationRequested;
                PSSelectDeviceActivity activity = helper.activity;
                activity.showSearching();
                activity.refreshStations();
                break;
            }
        }
    }
}
