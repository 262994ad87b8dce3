/*
 * Updates the not-licensed dialog after a license check, with mode 0 meaning verification failed
 * with an error and any other mode meaning the license is not valid. Both paths retitle the
 * AlertDialog, switch its view flipper to a result page and relabel the positive button as
 * restore-license with a new click handler. Both also report an exception carrying errorCode
 * through TimeFormatter.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.c_2;

import com.eldalix.android.obvera3g.fragment.dialog.DialogNotLicensedFragment;
import com.eldalix.android.obvera3g.fragment.dialog.LicenseResultCallback;
import com.eldalix.android.obvera3g.trial.R;

import res.LicenseRestoreClickListener;
import app.util.TimeFormatter;

public final class LicenseStatusRunnable implements Runnable {
    public final int mode;
    public final int errorCode;
    public final LicenseResultCallback fragment;

    // mode 0: verification failed with an error code, otherwise: the license is not valid
    public LicenseStatusRunnable(LicenseResultCallback fragment, int error, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.errorCode = error;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int error = this.errorCode;
        LicenseResultCallback fragment = this.fragment;
        switch (mode) {
            case 0:
                // This path requires getDialog() to return a live AlertDialog, because it is used
                // without a null check.
                DialogNotLicensedFragment dialog = fragment.dialogFragment;
                AlertDialog alertDialog = (AlertDialog) dialog.getDialog();
                alertDialog.setTitle(R.string.license_verification_fail_title);

                // This branch shows flipper child 2, while the default branch shows child 1.
                dialog.viewFlipper.setDisplayedChild(2);

                android.widget.Button restoreButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                restoreButton.setText(R.string.button_restore_license);
                // The restore listener receives the error code, the value 1 and the same callback.
                restoreButton.setOnClickListener(new LicenseRestoreClickListener(error, 1, fragment));

                TimeFormatter.reportException(new DialogNotLicensedFragment.LicenseErrorException("ErrorCode = " + error));
                break;
            default:
                DialogNotLicensedFragment dialog2 = fragment.dialogFragment;
                AlertDialog alertDialog2 = (AlertDialog) dialog2.getDialog();
                // If the dialog is gone, nothing is changed and no exception is reported.
                if (alertDialog2 != null) {
                    alertDialog2.setTitle(R.string.license_verification_fail_title);
                    dialog2.viewFlipper.setDisplayedChild(1);

                    android.widget.Button restoreButton2 = alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE);
                    restoreButton2.setText(R.string.button_restore_license);
                    restoreButton2.setOnClickListener(new c_2(fragment, 14));

                    // Here errorCode is reported as a reason under a different exception type, so
                    // the two outcomes produce distinct reports.
                    TimeFormatter.reportException(new DialogNotLicensedFragment.LicenseNotValidException("Reason = " + error));
                }
                return;
        }

    }

}
