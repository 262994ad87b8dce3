/*
 * Handles the trial-expired dialog's buttons. The neutral one (mode 0) logs a purchase event and
 * opens the full-version purchase page, and OK (any other mode) posts a button-click bus event
 * with code 90.
 */
package app.dialog;

import android.content.DialogInterface;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.dispatch.Analytics;
import app.util.DeviceUtils;

public final class TrialExpiredClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TrialExpiredDialogFragment fragment;

    // 0: Neutral, 1: Positive
    public TrialExpiredClickListener(TrialExpiredDialogFragment trialExpiredDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = trialExpiredDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {

            case 0:
                // The analytics event is logged before the purchase page opens, under a label that
                // identifies this dialog.
                Analytics.trackEvent("button_press", "dialog_trial_expired_purchase_full");
                DeviceUtils.openPurchaseFullVersion(fragment.getActivity());
                return;
            default:
                app.monitor2.Analytics.tracker.post(new BusEvents.DialogFragmentButtonClick(90));
        }

    }
}
