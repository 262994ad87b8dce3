/*
 * A single click listener for the controls of PermissionRationaleDialog, where the action code
 * fixed at construction selects the behaviour. Code 0 opens the Do Not Disturb access settings for
 * a result, and code 1 dismisses the dialog. Code 2 toggles the don't-ask-again checkbox. Any
 * other code requests the dialog's permission, or opens this app's details screen in settings when
 * the system would not show a rationale.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.monitor2.MonitorScheduler;
import androidx.core.app.ActivityCompat;

public final class PermissionDialogClickListener implements View.OnClickListener {
    public final int action;
    public final PermissionRationaleDialog dialog;
    public PermissionDialogClickListener(final PermissionRationaleDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        final PermissionRationaleDialog dialog = this.dialog;
        switch (action) {
            case 0: {
                int actionNone = PermissionRationaleDialog.ACTION_NONE;
                MonitorScheduler.resetDelay();
                // Request code 222 is returned to the activity. The dialog is not dismissed here;
                // its onResume closes it once access has been granted.
                dialog.getActivity().startActivityForResult(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"), 222);
                break;
            }
            case 1: {
                int actionNone = PermissionRationaleDialog.ACTION_NONE;
                dialog.dismiss();
                break;
            }
            case 2:
                // This lets the text label next to the checkbox toggle it, as if the label were
                // part of the box.
                if (dialog.dontAskAgainBox.isChecked()) {
                    dialog.dontAskAgainBox.setChecked(false);
                } else {
                    dialog.dontAskAgainBox.setChecked(true);
                }
                break;
            default: {
                int actionNone = PermissionRationaleDialog.ACTION_NONE;

                // A false result here includes a permission the user has denied permanently, where
                // no system prompt would appear. In that case the app details settings screen is
                // opened instead of requesting again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(dialog.getActivity(), dialog.permission)) {
                    MonitorScheduler.resetDelay();
                    dialog.requestPermissions(new String[]{dialog.permission}, 111);
                } else {
                    MonitorScheduler.resetDelay();
                    Intent intent = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.fromParts("package", dialog.getActivity().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.startActivity(intent);
                }
                break;
            }
        }
    }
}
