/*
 * Handles cancellation of the trial dialogs, choosing what to do from the integer mode stored with
 * the owning fragment. Mode 0 restarts the main screen from the fragment's activity. Every other
 * mode posts a button-click bus event with code 90 to the monitor tracker.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import androidx.core.content.ContextCompat;
import app.database.MainActivityIntents;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final BaseDialogFragment fragment;

    // 0: TrialLimitationInfoDialogFragment,
    // 1: TrialExpiredDialogFragment,
    // 2: TrialWaitForRenewDialogFragment
    public DialogCancelListener(BaseDialogFragment baseDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = baseDialogFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {

        switch (mode) {
            case 0:
                // The cast assumes mode 0 is paired only with a TrialLimitationInfoDialogFragment,
                // as that fragment's onActivityCreated does; any other fragment type here would
                // throw ClassCastException.
                TrialLimitationInfoDialogFragment trialLimitationInfoDialogFragment = (TrialLimitationInfoDialogFragment) this.fragment;
                Intent mainActivityIntent = MainActivityIntents.createMainIntent(trialLimitationInfoDialogFragment.getActivity());
                mainActivityIntent.setFlags(67108864);
                // The intent is started from the same activity it was built with, and passing null
                // options gives default launch behaviour.
                ContextCompat.startActivity(trialLimitationInfoDialogFragment.getActivity(), mainActivityIntent, null);
                return;
            case 1:
                // Mode 1 comes from TrialExpiredDialogFragment and the default branch serves mode
                // 2 from TrialWaitForRenewDialogFragment; both post the same event code.
                app.monitor2.Analytics.tracker.post(new BusEvents.DialogFragmentButtonClick(90));
                return;
            default:
                app.monitor2.Analytics.tracker.post(new BusEvents.DialogFragmentButtonClick(90));
        }

    }
}
