/*
 * Tells the user to wait a number of minutes, taken from the minutesToWait argument, before the
 * trial renews. It is shown as a non-cancelable AlertDialog with OK and buy-full-version buttons
 * handled by WaitForRenewClickListener, and reuses the trial-expired title. After activity
 * creation it sets the window animation and a mode 2 cancel listener.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.eldalix.android.obvera3g.trial.R;

public class TrialWaitForRenewDialogFragment extends BaseDialogFragment {
    @Override
    public final boolean isFullScreenFragment() {
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnCancelListener(new DialogCancelListener(this, 2));
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // A missing minutesToWait key reads as 0, which still selects a plural form.
        int minutesToWait = getArguments().getInt("minutesToWait");
        String quantityString = getResources().getQuantityString(R.plurals.dialog_trial_wait_for_renew_minutes, minutesToWait, Integer.valueOf(minutesToWait));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.dialog_trial_expired_title));
        // The plural text is inserted as the format argument of the wait message.
        builder.setMessage(getString(R.string.dialog_trial_wait_for_renew_text, quantityString));
        builder.setPositiveButton(R.string.button_ok, new WaitForRenewClickListener(this, 1));
        builder.setNeutralButton(R.string.button_buy_full_version, new WaitForRenewClickListener(this, 0));

        return builder.create();
    }
}
