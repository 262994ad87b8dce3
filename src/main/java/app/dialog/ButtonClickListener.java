/*
 * Handles the two buttons of the connection-error dialog. Action 0 closes the dialog, and any
 * other action offers help for the failure. Help prefers an FAQ dialog built from cached articles
 * whose keywords match the help center's first category. Otherwise it sends a feedback email that
 * carries the fragment's sourceId, which is the result code stored by showResult. The cached
 * article list is read from shared preferences as a JSON array on each click, and its matches
 * replace the category's article list.
 */
package app.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import articles.Article;
import articles.ArticleCategory;
import app.faq.FaqQuestionsFragment;
import app.messaging.ArticleSync;
import app.callbacks.AppPrefs;
import app.messaging.UserFeedbackInfo;
import app.util.DeviceUtils;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. ConnectionErrorFragment passes 0 for the got-it button and 1
     * for the contact button.
     */
    public final int action;
    public final ConnectionErrorFragment owner;

    public ButtonClickListener(ConnectionErrorFragment connectionErrorFragment, int i2) {
        this.action = i2;
        this.owner = connectionErrorFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        ConnectionErrorFragment connectionErrorFragment = this.owner;
        switch (i) {
            case 0:
                connectionErrorFragment.dismiss();
                return;
            default:
                connectionErrorFragment.getClass();
                // When the help center reports no matching articles, control skips to the feedback
                // email at the end without reading preferences.
                if (MyApp.helpCenter.hasMatchingArticles()) {
                    FragmentActivity activity = connectionErrorFragment.getActivity();
                    String string = connectionErrorFragment.getString(R.string.feedback_email_title);
                    UserFeedbackInfo userFeedbackInfo = new UserFeedbackInfo();
                    // This is handed to the FAQ dialog below. The email fallback builds its own
                    // message and does not use this object.
                    userFeedbackInfo.email = "support@app.example";
                    userFeedbackInfo.subject = string;
                    userFeedbackInfo.body = DeviceUtils.getDeviceInfo(activity, -111);
                    FragmentManager childFragmentManager = connectionErrorFragment.getChildFragmentManager();
                    // A fragment already registered under this tag means the FAQ dialog is
                    // showing, so a repeated click does nothing instead of stacking another copy.
                    if (((FaqQuestionsFragment) childFragmentManager.findFragmentByTag("faq_no_connection_fragment")) == null) {
                        ArticleSync articleSync = MyApp.helpCenter;
                        ArticleCategory articleCategory = null;
                        try {
                            // A missing preference yields the default string, which the JSONArray
                            // constructor rejects with a JSONException. The catch then leaves
                            // articleCategory null, and the email fallback runs.
                            JSONArray jSONArray = new JSONArray(AppPrefs.getInstance(articleSync.context).preferences.getString("articles", ""));
                            Iterator it = articleSync.topics.iterator();
                            // only the first category is searched
                            if (it.hasNext()) {
                                ArticleCategory articleCategory2 = (ArticleCategory) it.next();
                                // Clearing first stops repeated clicks from appending the same
                                // articles to the shared category again.
                                articleCategory2.articles.clear();
                                for (int i4 = 0; i4 < jSONArray.length(); i4++) {
                                    JSONObject jSONObject = (JSONObject) jSONArray.get(i4);
                                    // the article is added once, on the first tag of the category that matches
                                    for (String tag : articleCategory2.keywords) {
                                        // Both sides are lower-cased and compared as substrings,
                                        // so the category keyword "WiFi" matches an article whose
                                        // keywords field is "router, wifi". A missing key throws
                                        // and ends the loop. Matches added before that point stay
                                        // in the list and can still open the dialog.
                                        if (jSONObject.getString("keywords").toLowerCase().contains(tag.toLowerCase())) {
                                            Article article = new Article(jSONObject.getString("title"), jSONObject.getString("content"), jSONObject.getInt("rorder"));
                                            articleCategory2.articles.add(article);
                                            articleCategory = articleCategory2;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        // Either nothing matched, or parsing failed before any match. The user
                        // gets the feedback email tagged with the failure code instead.
                        if (articleCategory == null) {
                            FragmentActivity activity2 = connectionErrorFragment.getActivity();
                            String string2 = connectionErrorFragment.getString(R.string.feedback_email_title);
                            DeviceUtils.sendFeedbackEmail(activity2, connectionErrorFragment.sourceId, string2);
                            return;
                        }
                        FaqQuestionsFragment newInstance = FaqQuestionsFragment.newInstance(articleCategory, R.style.Theme_Babystationtheme_NoActionBar, userFeedbackInfo);
                        if (!newInstance.isAdded()) {
                            newInstance.show(childFragmentManager, "faq_no_connection_fragment");
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Reached when the help center has no matching articles at all. It sends the same
                // email as the fallback above.
                FragmentActivity activity3 = connectionErrorFragment.getActivity();
                String string3 = connectionErrorFragment.getString(R.string.feedback_email_title);
                DeviceUtils.sendFeedbackEmail(activity3, connectionErrorFragment.sourceId, string3);
                return;
        }
    }
}
