/*
 * Shows the trial-expired notice as a non-cancelable AlertDialog with OK and buy-full-version
 * buttons, logging the screen each time the dialog is created. Once the activity is created, it
 * sets the window animation and a mode 1 cancel listener. That listener posts the same event as
 * OK.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.eldalix.android.obvera3g.trial.R;

import app.dispatch.Analytics;

public class TrialExpiredDialogFragment extends BaseDialogFragment {
    @Override
    public final boolean isFullScreenFragment() {
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window setup runs here, after onCreateDialog, so getDialog() already returns the built
        // dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnCancelListener(new DialogCancelListener(this, 1));
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Analytics.trackScreen("trialExpired");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.dialog_trial_expired_title));
        builder.setMessage(getString(R.string.dialog_trial_expired_text));

        builder.setPositiveButton(R.string.button_ok, new TrialExpiredClickListener(this, 1));
        // The neutral button uses mode 0 and OK uses mode 1, matching TrialExpiredClickListener's
        // branches.
        builder.setNeutralButton(R.string.button_buy_full_version, new TrialExpiredClickListener(this, 0));
        return builder.create();
    }
}
