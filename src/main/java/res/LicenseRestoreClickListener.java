/*
 * Click handler that swaps the not-licensed dialog held by callback for the licence help dialog,
 * shown under the tag license_check.
 */
package res;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.fragment.dialog.LicenseResultCallback;

import app.dialog.LicenseCheckFragment;

/**
 * "Restore licence" button of the not-licensed dialog: closes that dialog and opens the licence
 * help page (LicenseCheckFragment). errorCode is the licence check's result code; mode 1 comes
 * from the error page, 0 from the not-valid page.
 */
public final class LicenseRestoreClickListener implements View.OnClickListener {
    public final int errorCode;
    public final int mode;
    public final LicenseResultCallback callback;

    public LicenseRestoreClickListener(int errorCode, int mode, LicenseResultCallback callback) {
        this.errorCode = errorCode;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = callback.dialogFragment.getActivity();
        // A dialog already detached from its activity has no fragment manager to use, so the click
        // then does nothing.
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // dismissAllowingStateLoss lets the close go through even after the activity has saved its
        // state, where a plain dismiss would throw.
        callback.dialogFragment.dismissAllowingStateLoss();
        // The tag lookup stops a quick double tap from stacking two help dialogs.
        if (fragmentManager.findFragmentByTag("license_check") == null) {
            new LicenseCheckFragment().show(fragmentManager, "license_check");
        }
    }
}
