/*
 * Handles the two buttons of the send-feedback dialog. Both dismiss it, and the primary one (mode
 * 0) then opens a feedback email whose subject is the feedback_email_title string.
 */
package app.dialog;

import android.view.View;

import com.eldalix.android.obvera3g.trial.R;

import app.util.DeviceUtils;

public final class FeedbackDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final SendFeedbackDialogFragment fragment;

    // 0: primary button, 1: secondary button
    public FeedbackDialogClickListener(SendFeedbackDialogFragment sendFeedbackDialogFragments, int mode) {
        this.mode = mode;
        this.fragment = sendFeedbackDialogFragments;
    }

    @Override
    public final void onClick(View view) {

        int mode = this.mode;
        SendFeedbackDialogFragment dialog = this.fragment;
        switch (mode) {
            case 0:
                dialog.dismiss();
                // The subject is resolved through the fragment right after dismissal, and -111 is
                // handed to DeviceUtils unchanged.
                DeviceUtils.sendFeedbackEmail(
                        dialog.getActivity(), -111, dialog.getString(R.string.feedback_email_title)
                );
                return;

            default:
                dialog.dismiss();
        }

    }
}
