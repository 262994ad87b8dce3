/*
 * Click handler for ConnectedDeviceFragment views; every action code ends in the host's
 * showTrialOrStart.
 */
package app.monitor.ui;

import android.view.View;

import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;

public final class DeviceClickListener implements View.OnClickListener {
    public final int clickAction;
    public final ConnectedDeviceFragment owner;

    public DeviceClickListener(ConnectedDeviceFragment owner, int clickAction) {
        this.clickAction = clickAction;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0, 1 and 2 behave alike. The owner's listener must be a PSSelectDeviceActivity, or
        // the cast throws ClassCastException.
        switch (clickAction) {
            case 0:
                ((PSSelectDeviceActivity) owner.listener).showTrialOrStart();
                break;

            case 1:
                ((PSSelectDeviceActivity) owner.listener).showTrialOrStart();
                break;
            default:
                ((PSSelectDeviceActivity) owner.listener).showTrialOrStart();
        }
    }
}
