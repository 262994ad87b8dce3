/*
 * Tells the user how many trial minutes remain, formatting the availableMinutes argument into a
 * plural string. It is shown as a non-cancelable AlertDialog whose OK and buy-full-version buttons
 * use TrialLimitationClickListener. Its onActivityCreated can be overridden and skips the window
 * animation for TrialLimitationInfoDialogFragment.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.eldalix.android.obvera3g.trial.R;

public class TrialLimitationDialogFragment extends BaseDialogFragment {
    @Override
    public final boolean isFullScreenFragment() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The subclass check keeps the info variant on the default window animation.
        if (!(this instanceof TrialLimitationInfoDialogFragment)) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        // Touching outside never closes the dialog, for this class and its subclass.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Arguments must be supplied; a missing availableMinutes key reads as 0.
        int availableMinutes = getArguments().getInt("availableMinutes");
        // The count picks the plural form and is also the format value, so 5 selects the form for
        // 5 and prints 5 into it.
        String minutesText = getResources().getQuantityString(R.plurals.dialog_trial_limitation_minutes, availableMinutes, Integer.valueOf(availableMinutes));

        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setCancelable(false);
        builder2.setTitle(getString(R.string.dialog_trial_limitation_title));
        builder2.setMessage(getString(R.string.dialog_trial_limitation_text, minutesText));
        builder2.setPositiveButton(R.string.button_ok, new TrialLimitationClickListener(this, 1));
        builder2.setNeutralButton(R.string.button_buy_full_version, new TrialLimitationClickListener(this, 0));
        return builder2.create();
    }
}
