/*
 * Click listener for RateOurAppDialogFragment, with the action code fixed at construction. Code 0
 * dismisses the dialog and then opens the app rating through DeviceUtils; any other code only
 * dismisses.
 */
package app.dialog;

import android.view.View;

import app.util.DeviceUtils;

public final class RatingDialogClickListener implements View.OnClickListener {
    public final int action;
    public final RateOurAppDialogFragment dialog;

    public RatingDialogClickListener(final RateOurAppDialogFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        final RateOurAppDialogFragment dialog = this.dialog;
        switch (action) {
            default: {
                int defaultValue = RateOurAppDialogFragment.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            // Case 0 is written after default but is still matched by its value, because the order
            // of cases in a switch does not change which one runs.
            case 0: {
                int defaultValue = RateOurAppDialogFragment.DEFAULT_VALUE;
                dialog.dismiss();
                DeviceUtils.openAppRating(dialog.getActivity());
                break;
            }
        }
    }
}
