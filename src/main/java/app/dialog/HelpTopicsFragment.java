/*
 * Sets up the help screen and routes its two buttons. Rate-us opens the app rating flow. Feedback
 * logs an analytics event and then either shows a FAQ topics dialog or, when the help center has
 * no matching articles, sends the feedback email directly. The dialog's arguments carry the
 * topics, a theme, the help-center version and a prefilled feedback info with address, subject and
 * device-built body.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

import app.dispatch.Analytics;
import app.faq.FaqTopicsFragment;
import app.messaging.ArticleSync;
import app.messaging.UserFeedbackInfo;
import app.monitor2.AppConfig;
import app.util.DeviceUtils;

public class HelpTopicsFragment extends FeedbackHelpFragment {
    /**
     * Base address of the help page; onCreateView appends the language code to it.
     */
    public static final String SCREEN_NAME = AppConfig.helpUrl;

    @Override
    public final void onClick(View view) {

        int defaultValue = view.getId();
        // Any view id other than the feedback and rate-us buttons is ignored.
        if (defaultValue != R.id.buttonFeedback) {
            if (defaultValue == R.id.buttonRateUs) {
                DeviceUtils.openRateApp(getActivity());
            }
        } else {
            Analytics.trackEvent("menu_press", "faq_topics_fragment");
            // Without matching articles, the FAQ dialog is skipped and the else branch sends the
            // email straight away.
            if (MyApp.helpCenter.hasMatchingArticles()) {
                ArticleSync articleSync = MyApp.helpCenter;

                ArrayList arrayList = articleSync.topics;

                androidx.fragment.app.FragmentActivity activity = getActivity();
                String string = getString(R.string.feedback_email_title);
                UserFeedbackInfo feedbackInfo = new UserFeedbackInfo();
                feedbackInfo.email = "support@company.example";
                feedbackInfo.subject = string;
                // The body is built with the same -111 value that sendFeedbackEmail receives in
                // the fallback branch.
                feedbackInfo.body = DeviceUtils.createFeedbackMessage(activity, -111);

                FragmentManager supportFragmentManager = getChildFragmentManager();
                // Looking up by tag in the child manager reuses a dialog that is already attached,
                // and arguments are set only on a newly created instance.
                FaqTopicsFragment fragment = (FaqTopicsFragment) supportFragmentManager.findFragmentByTag("fragment_topics_list");

                if (fragment == null) {
                    fragment = new FaqTopicsFragment();
                    Bundle bundle0 = new Bundle();
                    bundle0.putSerializable("topics_serialized", arrayList);

                    int intValue0 = R.style.Theme_Babystationtheme_NoActionBar;
                    bundle0.putInt("main_style", intValue0);

                    bundle0.putSerializable("api_folder_id_serialized", articleSync.version);
                    bundle0.putSerializable("user_feedback_info", feedbackInfo);
                    fragment.setArguments(bundle0);
                }

                // A found dialog that is already added is left as is instead of being shown a
                // second time.
                if (!fragment.isAdded()) {
                    fragment.show(supportFragmentManager, "fragment_topics_list");
                }
            } else {
                DeviceUtils.sendFeedbackEmail(getActivity(), -111, getString(R.string.feedback_email_title));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields are assigned before the super call so they are in place when the parent
        // builds the view.
        url = SCREEN_NAME + langCode;
        title = getString(R.string.action_help);
        showBottomBar = true;
        return super.onCreateView(inflater, container, savedInstanceState);

    }
}
