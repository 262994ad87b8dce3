/*
 * Handles the two buttons of the rate-or-recommend dialog and moves on to the next dialog of the
 * feedback flow. Both buttons dismiss the current dialog first. The positive one picks at random,
 * weighted by the fragment's rate, between a recommend-app dialog and a rate-our-app dialog; the
 * other one opens a send-feedback dialog. Each branch builds arguments with
 * FeedbackDialog.newArguments and shows the dialog on the parent fragment manager. It then records
 * in the shared AppPrefs snapshot, and in its prefs under a matching key, that the dialog was
 * shown or the app disliked.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import app.callbacks.AppPrefs;
import app.callbacks.PrefsSnapshot;

public final class RateAppClickListener implements View.OnClickListener {
    public final int mode;
    public final RateOrRecommendDialogFragment fragment;

    // 0: Positive, 1: second
    public RateAppClickListener(RateOrRecommendDialogFragment rateOrRecommendDialogFragments, int mode) {
        this.mode = mode;
        this.fragment = rateOrRecommendDialogFragments;
    }

    @Override
    public final void onClick(View view) {

        int mode = this.mode;
        RateOrRecommendDialogFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                fragment.dismiss();

                int sdr = fragment.rate;
                // rate works as a percent chance: 100 always recommends, 0 or less never does, and
                // otherwise nextInt(100) yields 0 to 99, so the chance is rate in 100. With the
                // default 50, a draw of 42 recommends and a draw of 73 shows the rate dialog; any
                // rate above 100 also always recommends.
                boolean shouldRecommend = (sdr == 100 || (sdr > 0 && fragment.random.nextInt(100) < sdr));
                if (shouldRecommend) {
                    Context context = MyApp.appContext;
                    // Arguments are an image, title, message and the primary and not-now button
                    // texts, all read from the application context.
                    Bundle recommendData = FeedbackDialog.newArguments(
                            R.drawable.img_recommend_app,
                            context.getString(R.string.recommend_app_dialog_title),
                            context.getString(R.string.recommend_app_dialog_message),
                            context.getString(R.string.button_recommend),
                            context.getString(R.string.ps_guidedstep_action_button_not_now)
                    );

                    RecommendAppDialogFragment dialog = new RecommendAppDialogFragment();
                    dialog.setArguments(recommendData);
                    dialog.show(fragment.getParentFragmentManager(), "RecommendAppDialogFragment");

                    AppPrefs appPrefs = AppPrefs.getInstance(fragment.getContext());
                    // The snapshot field and the preference entry are both set, keeping the
                    // in-memory flag and the stored one in step.
                    PrefsSnapshot snapshot = AppPrefs.snapshot;
                    snapshot.recommendDialogDisplayed = true;
                    snapshot.prefs.putBoolean2("recommend_dialog_displayed", true);
                } else {
                    Context context2 = MyApp.appContext;
                    Bundle rateUsData = FeedbackDialog.newArguments(
                            R.drawable.img_rating_happy,
                            context2.getString(R.string.thank_you_title),
                            context2.getString(R.string.thank_you_message),
                            context2.getString(R.string.button_rate_us),
                            context2.getString(R.string.ps_guidedstep_action_button_not_now)
                    );
                    RateOurAppDialogFragment rateOurAppDialogFragments = new RateOurAppDialogFragment();
                    rateOurAppDialogFragments.setArguments(rateUsData);
                    rateOurAppDialogFragments.show(fragment.getParentFragmentManager(), "RateOurAppDialogFragment");

                    AppPrefs prefs2 = AppPrefs.getInstance(fragment.getContext());
                    PrefsSnapshot snapshot1 = AppPrefs.snapshot;
                    snapshot1.rateDialogDisplayed = true;
                    snapshot1.prefs.putBoolean2("rate_dialog_displayed", true);
                }
                return;

            // Every mode other than 0 is the second button, which asks for feedback and records
            // that the app was disliked.
            default:
                fragment.dismiss();

                Context context3 = MyApp.appContext;
                // Same argument layout as the other two branches, with the feedback image and
                // texts.
                Bundle args = FeedbackDialog.newArguments(
                        R.drawable.img_rating_feedback,
                        context3.getString(R.string.help_improve_title),
                        context3.getString(R.string.help_improve_message),
                        context3.getString(R.string.button_send_us_feedback),
                        context3.getString(R.string.ps_guidedstep_action_button_not_now)
                );

                SendFeedbackDialogFragment sendFeedbackDialogFragments = new SendFeedbackDialogFragment();
                sendFeedbackDialogFragments.setArguments(args);
                sendFeedbackDialogFragments.show(fragment.getParentFragmentManager(), "SendUsFeedbackDialogFragment");

                AppPrefs prefs3 = AppPrefs.getInstance(fragment.getContext());
                PrefsSnapshot snapshot2 = AppPrefs.snapshot;
                snapshot2.appDisliked = true;
                snapshot2.prefs.putBoolean2("app_dislike", true);
        }


    }
}
