/*
 * Shows a connection-error screen, either frameless or as a dialog, that starts a connection test
 * on a background thread shortly after its view is built and animates a magnifier over the
 * illustration. The Got It button dismisses it. The Contact Us button opens a help-article dialog
 * built from locally stored articles, or sends a feedback email carrying errorCode when help is
 * unavailable or no article matches. The view fields are filled by ButterKnife in onCreateView, so
 * they are null before that call. Dismissal is passed on to an optional dismissListener set by the
 * caller.
 */
package com.eldalix.android.obvera3g.fragment.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import b.w.y;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import app.help.faq.sdk.client.core.FaqManager;
import app.help.faq.sdk.client.core.FaqOptions;
import app.help.faq.sdk.client.core.FaqStorage;
import app.help.faq.sdk.client.core.model.FaqArticle;
import app.help.faq.sdk.client.core.model.FaqCategory;
import app.help.faq.sdk.client.core.ui.FaqDialogFragment;
import app.monitor.shared.core.network.diagnostics.ConnectionTestTask;
import app.monitor.shared.core.network.diagnostics.ConnectionTester;
import app.monitor.shared.core.support.FeedbackHelper;
import app.monitor.shared.core.ui.BaseDialogFragment;
import app.monitor.shared.core.ui.animation.MagnifierAnimationListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitialConnectionErrorFragment extends BaseDialogFragment {
    public static final int DEFAULT_ERROR_CODE = 0;
    @BindView(R.id.main_illustration)
    public ImageView mainIllustration;
    @BindView(R.id.secondary_illustration)
    public ImageView magnifier;
    @BindView(R.id.buttonContactUs)
    public Button mContactUseButton;
    @BindView(R.id.gotItButton)
    public Button mGotItButton;
    @BindView(R.id.connectionErrorTitle)
    public TextView tvConnectionErrorTitle;
    @BindView(R.id.connectionErrorDesc)
    public TextView tvConnectionErrorDesc;
    @BindView(R.id.connectionErrorMarksContainer)
    public LinearLayout connectionErrorMarksContainer;
    @BindView(R.id.connectionErrorHowToSolve)
    public TextView connectionErrorHowToSolve;
    public ConnectionTester networkScanner;
    public boolean connectionChecked;
    /**
     * Starts at -1 rather than DEFAULT_ERROR_CODE, and is the value passed along in both
     * feedback-email paths of the Contact Us handler.
     */
    public int errorCode = -1;
    public ArrayList<ErrorItem> connectionErrors;
    public String errorTitle;
    public String errorDescription;
    public int errorLevel;
    public long startTime;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Handed to each ConnectionTestTask started in onCreateView, so every test run reports through
     * this one instance.
     */
    public ConnectionTester.Listener scanCallback = new ConnectionTester.Listener() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, so the delayed test task always finds a tester ready.
        networkScanner = new ConnectionTester(getActivity());
        // The style is chosen by the result of y.m0 for the host activity: when it is false the
        // fragment uses a frameless style with the no-action-bar theme, and otherwise it is shown
        // as a dialog.
        if (!y.m0(getActivity())) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Mainactivitytheme_NoActionBar);
        } else {
            setShowsDialog(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initial_connection_error, container, false);
        ButterKnife.bind(this, view);
        // Both buttons and the how-to-solve text start hidden when the view is built.
        mGotItButton.setVisibility(View.INVISIBLE);
        mContactUseButton.setVisibility(View.INVISIBLE);
        connectionErrorHowToSolve.setVisibility(View.INVISIBLE);
        mGotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContactUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the help manager reports it is unavailable, the article search is skipped
                // and the feedback email is sent straight away.
                if (!MyApp.faqManager.isAvailable()) {
                    FeedbackHelper.sendFeedbackEmail(getActivity(), getString(R.string.feedback_email_title), errorCode);
                } else {
                    InitialConnectionErrorFragment fragment = InitialConnectionErrorFragment.this;
                    FragmentActivity activity = fragment.getActivity();
                    String emailTitle = getString(R.string.feedback_email_title);
                    FaqOptions options = new FaqOptions();
                    options.setSupportEmail("support@helpdesk.example");
                    options.setEmailSubject(emailTitle);
                    options.setEmailBody(FeedbackHelper.buildEmailBody(activity, -111));
                    int styleId = DEFAULT_ERROR_CODE;

                    FragmentManager fragmentManager = fragment.getChildFragmentManager();
                    // Looking up the tag first keeps repeated taps from stacking a second FAQ
                    // dialog; an existing one is left as it is.
                    FaqDialogFragment alert = (FaqDialogFragment) fragmentManager.findFragmentByTag("faq_no_connection_fragment");
                    if (alert != null) {
                        return;
                    }
                    FaqCategory foundFaq = null;
                    FaqManager faqManager = MyApp.faqManager;
                    // A JSON failure is only logged and then falls through to the null check
                    // below. The email fallback therefore runs unless a category was already
                    // matched before the failure.
                    try {
                        String faqResponse = FaqStorage.getInstance(faqManager.context).readArticlesJson();
                        JSONArray articles = new JSONArray(faqResponse);
                        // Only the first category is searched for connection articles
                        for (FaqCategory faq : faqManager.categories) {
                            // Clearing first keeps articles from piling up again when the button
                            // is tapped more than once.
                            faq.clearArticles();
                            for (int k = 0; k < articles.length(); k++) {
                                JSONObject article = (JSONObject) articles.get(k);
                                for (String keyword : faq.getKeywords()) {
                                    // An article matches, once, when its keywords field contains
                                    // one of the category's keywords in any letter case. A category
                                    // with no keywords adds no articles.
                                    if (article.getString("keywords").toLowerCase().contains(keyword.toLowerCase())) {
                                        // Each stored article must have title, content and rorder
                                        // fields; if one is missing, a JSONException is thrown and
                                        // handled by the catch below.
                                        faq.addArticle(new FaqArticle(article.getString("title"), article.getString("content"), article.getInt("rorder")));
                                        foundFaq = faq;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // No article matched, or parsing failed first, so the user is offered the
                    // feedback email instead of an empty help dialog.
                    if (foundFaq == null) {
                        FeedbackHelper.sendFeedbackEmail(fragment.getActivity(), fragment.getString(R.string.feedback_email_title), fragment.errorCode);
                        return;
                    }
                    alert = FaqDialogFragment.newInstance(foundFaq, R.style.Theme_Babystationtheme_NoActionBar, options);
                    if (!alert.isAdded()) {
                        alert.show(fragmentManager, "faq_no_connection_fragment");
                    }
                }
            }
        });

        // A Handler created here binds to the calling thread's looper, which is the main thread in
        // onCreateView. The 300 ms delay runs the work after the view is shown, and the isResumed
        // guard skips the test and the animation if the fragment is no longer in front by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    // Resets the test state before each run so results from an earlier run are not
                    // taken for this one.
                    startTime = 0;
                    connectionChecked = false;
                    // The test runs on its own new thread so that network probing never blocks the
                    // main thread that runs this Runnable.
                    new Thread(new ConnectionTestTask(networkScanner, scanCallback)).start();
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.magnifier_translate);
                    anim.setAnimationListener(new MagnifierAnimationListener(InitialConnectionErrorFragment.this, anim));
                    magnifier.startAnimation(anim);
                }
            }
        }, 300);

        return view;
    }

    /**
     * Pairs a display title with an optional Intent; the one-argument constructor leaves intent
     * null. As an inner class, each instance keeps a reference to its enclosing fragment.
     */
    public class ErrorItem {
        public ErrorItem(String title) {
            this.title = title;
        }

        public ErrorItem(String title, Intent intent) {
            this.title = title;
            this.intent = intent;
        }

        public String title;
        public Intent intent;
    }

    /**
     * The base dismissal runs first, and only then is the caller's listener told, if one was set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
