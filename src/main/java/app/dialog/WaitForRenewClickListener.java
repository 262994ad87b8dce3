/*
 * Handles the wait-for-renew dialog's buttons. The neutral one (mode 0) logs a purchase event and
 * opens the full-version purchase page, and OK (any other mode) posts a button-click bus event
 * with code 90.
 */
package app.dialog;

import android.content.DialogInterface;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.dispatch.Analytics;
import app.util.DeviceUtils;

public final class WaitForRenewClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TrialWaitForRenewDialogFragment fragment;

    // 0: Neutral, 1: Positive
    public WaitForRenewClickListener(TrialWaitForRenewDialogFragment trialWaitForRenewDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = trialWaitForRenewDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // The event label identifies the waiting variant of the expired dialog.
                Analytics.trackEvent("button_press", "dialog_trial_expired_waiting_purchase_full");
                DeviceUtils.openPurchaseFullVersion(fragment.getActivity());
                return;
            default:
                app.monitor2.Analytics.tracker.post(new BusEvents.DialogFragmentButtonClick(90));
        }
    }
}
