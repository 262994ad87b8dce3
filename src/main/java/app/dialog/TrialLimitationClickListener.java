/*
 * Handles the trial-limitation dialog's buttons. The neutral one (mode 0) logs a purchase event
 * and opens the full-version purchase page, and OK (any other mode) posts a button-click bus event
 * with code 101.
 */
package app.dialog;

import android.content.DialogInterface;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.dispatch.Analytics;
import app.util.DeviceUtils;

public final class TrialLimitationClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TrialLimitationDialogFragment fragment;

    // 0: Neutral, 1: Positive
    public TrialLimitationClickListener(TrialLimitationDialogFragment trialLimitationDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = trialLimitationDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // The event label identifies this dialog, separately from the expired and waiting
                // variants.
                Analytics.trackEvent("button_press", "dialog_trial_info_purchase_full");
                DeviceUtils.openPurchaseFullVersion(fragment.getActivity());
                return;
            default:
                app.monitor2.Analytics.tracker.post(new BusEvents.DialogFragmentButtonClick(101));
                return;
        }
    }
}
