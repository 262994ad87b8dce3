/*
 * WebPageFragment subclass that shows the page given by the "url" and "title" arguments. It uses a
 * white toolbar with an empty title, a hidden bottom bar and a dark-tinted back arrow. Its
 * WebViewClient wraps the superclass client in ShareLinkWebViewClient, so share links open a share
 * dialog. On pause it sends a read receipt for the "id" argument when isRemote is set, and
 * refreshes MainActivity's message buttons.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.trial.R;

import app.faq.ArticleWebViewClient;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import messaging.NewMessageCache;

public class WebViewFragment extends WebPageFragment {
    @Override
    public final WebViewClient createWebViewClient() {
        // The cast requires the superclass client to be an ArticleWebViewClient; any other type
        // throws ClassCastException.
        return new ShareLinkWebViewClient(this, (ArticleWebViewClient) super.createWebViewClient());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(2, R.style.Theme_Mainactivitytheme);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both fields are assigned before super.onCreateView runs. requireArguments throws when
        // the fragment has no arguments.
        this.url = requireArguments().getString("url");
        this.title = requireArguments().getString("title");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        Toolbar toolbar = (Toolbar) onCreateView.findViewById(R.id.toolbar);
        View findViewById = onCreateView.findViewById(R.id.bottomBar);
        toolbar.setBackground(new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white)));
        // The toolbar shows no title even though the "title" argument was read.
        toolbar.setTitle("");
        findViewById.setVisibility(View.GONE);
        return onCreateView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // This is read on every pause, so arguments are required even when isRemote is false.
        String string = requireArguments().getString("id");
        if (this.isRemote) {
            MyApp.getMessageHelper().sendReadReceipt(string);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MyApp.getMessageHelper();
            ((MainActivity) activity).updateMessageButtons(NewMessageCache.getNewMessage());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Drawable drawable = AppCompatResources.getDrawable(requireContext(), com.google.android.material.R.drawable.abc_ic_ab_back_material);
        // A null drawable leaves the toolbar's navigation icon unchanged.
        if (drawable != null) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(requireContext(), R.color.black_54));
            this.toolbar.setNavigationIcon(drawable);
        }
    }
}
