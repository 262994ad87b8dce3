/*
 * Abstract help dialog that shows a page in a web view below a toolbar, with an optional bottom
 * bar. The public fields url, title, showBottomBar and isBabyStation must be set before the
 * fragment is created, because onCreate picks the theme from isBabyStation and onCreateView reads
 * the other three. onCreateView binds the views, sets up the toolbar, enables JavaScript, installs
 * the client from createWebViewClient and loads url. It also moves the view switcher between the
 * loading text and the web view. The instance is retained across configuration changes.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.callbacks.DispatchCallback;
import app.faq.ArticleWebViewClient;
import app.ui.ActivityViewHelper;
import app.util.DeviceUtils;
import com.eldalix.android.obvera3g.trial.R;

public abstract class HelpFragment extends DialogFragment {
    public WebView webView;
    public ViewSwitcher viewSwitcher;
    public TextView loadingText;
    public String title = "";
    public Toolbar toolbar;
    public ViewGroup bottomBar;
    public String url = "";
    /** Set by the web view client once the page has started to show; a shown message is marked read. */
    public boolean isRemote = false;
    public boolean showBottomBar = true;
    public String langCode;
    public boolean isBabyStation = true;
    /**
     * This is an overridable hook that onCreateView calls each time it builds the view, so
     * subclasses can supply a different client.
     */
    public WebViewClient createWebViewClient() {
        return new ArticleWebViewClient(this, 2);
    }
    @Override public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog exists, so its window attributes can take the enter and exit
        // animation style.
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        langCode = getString(R.string.lang_code);
        // Retaining the instance keeps fields such as url and title across rotation without
        // writing them to a bundle.
        setRetainInstance(true);
        // Phones get a frameless window with a station-specific theme, while tablets keep the
        // default dialog style. Because the theme depends on isBabyStation, that field must be set
        // before onCreate runs.
        if (!DeviceUtils.isTablet(getActivity())) {
            if (isBabyStation) {
                setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Babystationtheme_NoActionBar);
            } else {
                setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Parentstationtheme_NoActionbar);
            }
        }
    }
    @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the dialog's content is set, so it runs right after the
        // dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help, container, false);
        ActivityViewHelper.apply(getActivity(), view);
        webView = (WebView) view.findViewById(R.id.webView);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        loadingText = (TextView) view.findViewById(R.id.text);
        bottomBar = (ViewGroup) view.findViewById(R.id.bottomBar);
        if (showBottomBar) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        toolbar.setTitle(title);
        toolbar.setClickable(true);

        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 13));
        toolbar.setOnMenuItemClickListener(new DispatchCallback(this, 4));
        if (!isBabyStation) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.parent_station_primary));
        }
        // JavaScript is enabled before the client is installed and the URL is loaded, so the
        // page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        // Local pages show the web view right away; remote ones show the loading text first
        if (url == null || url.startsWith("file")) {
            // Each call to showNext or showPrevious moves one step and wraps around, so the index
            // checks stop a second switch. For example, with child 1 already shown, an unguarded
            // showNext would wrap back to child 0.
            if (viewSwitcher.getDisplayedChild() == 0) {
                viewSwitcher.showNext();
            }
        } else {
            if (viewSwitcher.getDisplayedChild() == 1) {
                viewSwitcher.showPrevious();
            }
            loadingText.setText(getString(R.string.help_loading));
        }
        webView.loadUrl(url);
        return view;
    }
    @Override public void onResume() {
        super.onResume();
        // The back icon is applied again each time the fragment comes back to the foreground.
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        DeviceUtils.isTablet(getActivity());
    }
}
