/*
 * Handles the recommend-app dialog's buttons. Both dismiss it, and the primary one (mode 0) then
 * opens a share sheet built from the app share strings and resets the MonitorScheduler delay.
 */
package app.dialog;

import android.view.View;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.utils.ShareAppListener;

import app.monitor2.MonitorScheduler;
import share.ShareBuilder;

public final class RecommendAppClickListener implements View.OnClickListener {
    public final int mode;
    public final RecommendAppDialogFragment fragment;

    // 0: Positive, 1: Negative
    public RecommendAppClickListener(RecommendAppDialogFragment recommendAppDialogFragment, int mode) {
        this.mode = mode;
        this.fragment = recommendAppDialogFragment;
    }

    @Override
    public final void onClick(View view) {

        int mode = this.mode;
        RecommendAppDialogFragment recommendAppDialogFragment = this.fragment;
        switch (mode) {
            case 0:
                recommendAppDialogFragment.dismiss();

                // Every option is set before show, which displays the sheet on the parent fragment
                // manager.
                ShareBuilder shareOptions = new ShareBuilder();

                shareOptions.message = recommendAppDialogFragment.getString(R.string.app_share_simple_message);
                shareOptions.subject = recommendAppDialogFragment.getString(R.string.app_share_email_subject);
                shareOptions.twitterMessage = recommendAppDialogFragment.getString(R.string.app_share_twitter_message);
                shareOptions.url = recommendAppDialogFragment.getString(R.string.app_share_url);
                // The QR code gets its own store address, separate from the shared link in url.
                shareOptions.qrCodeUrl = recommendAppDialogFragment.getString(R.string.app_share_play_store_url);
                shareOptions.styleRes = R.style.Theme_Mainactivitytheme;
                // A fresh ShareAppListener is attached each time the sheet is opened.
                shareOptions.listener = new ShareAppListener();

                shareOptions.show(recommendAppDialogFragment.getParentFragmentManager());

                // The delay is reset only after a share sheet is shown; the other button leaves it
                // unchanged.
                MonitorScheduler.resetDelay();
                return;
            default:
                recommendAppDialogFragment.dismiss();
        }

    }
}
