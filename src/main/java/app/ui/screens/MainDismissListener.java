/*
 * Dismiss handler for two MainActivity dialogs. Type 0 may unlock orientation and then checks
 * READ_PHONE_STATE: if granted, the bottom bar is refreshed; if not, the monitor service stops and
 * the activity closes. Any other type marks the connection dialog as skipped, then starts
 * connecting when the device has connectivity or shows the connection error when it does not.
 */
package app.ui.screens;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.service.MonitorService;

import androidx.core.content.ContextCompat;
import app.graphics.DeviceCapabilities;
import app.util.DeviceUtils;

public final class MainDismissListener implements DialogInterface.OnDismissListener {

    public final int type;
    public final MainActivity activity;

    public MainDismissListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (type) {
            case 0: {
                // Orientation is unlocked only when DeviceUtils allows it for this device;
                // otherwise it stays as it is.
                if (DeviceUtils.shouldUnlockOrientation(activity.getApplicationContext())) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

                int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    activity.bottomBarBinding.refresh();
                } else {
                    MonitorService.stop();
                    activity.finish();
                }
                break;
            }

            default: {
                // Set first so that BaseConnectionActivity.updateConnectionState returns early and
                // shows no connection-lost dialog while this screen reports the connection state
                // itself.
                activity.skipConnectionDialog = true;

                if (DeviceCapabilities.hasConnectivity(activity)) {
                    activity.connectToServer();
                    activity.showConnecting();
                } else {
                    activity.showConnectionError();
                }
                break;
            }
        }
    }
}
