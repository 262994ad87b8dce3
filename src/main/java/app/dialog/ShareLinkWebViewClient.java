/*
 * WebViewClient that wraps an ArticleWebViewClient and intercepts share links. A request whose URL
 * starts with the app_share_link string opens a share dialog through ShareBuilder and is not
 * loaded. Every other URL, along with resource loads and errors, goes to the wrapped client. Only
 * these three callbacks reach the delegate; any other callback runs WebViewClient's default.
 */
package app.dialog;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.utils.ShareAppListener;

import app.faq.ArticleWebViewClient;
import app.monitor2.MonitorScheduler;
import share.ShareBuilder;

public final class ShareLinkWebViewClient extends WebViewClient {
    public final WebViewFragment fragment;
    public final WebViewClient delegate;

    public ShareLinkWebViewClient(WebViewFragment webViewFragment, ArticleWebViewClient articleWebViewClient) {
        this.fragment = webViewFragment;
        this.delegate = articleWebViewClient;
    }

    @Override
    public final void onLoadResource(WebView webView, String str) {
        this.delegate.onLoadResource(webView, str);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.delegate.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        // This is a prefix match, so the share link followed by any query still counts.
        if (uri.startsWith(this.fragment.getString(R.string.app_share_link))) {
            ShareBuilder shareBuilder = new ShareBuilder();
            // Both tests are substring checks anywhere in the URL. For example, the share link
            // followed by "?type=sale" picks the discount texts, while the bare link picks the
            // plain ones.
            if (uri.contains("?") && uri.contains("type=sale")) {
                shareBuilder.message = this.fragment.getString(R.string.app_share_discount_simple_message);
                shareBuilder.subject = this.fragment.getString(R.string.app_share_discount_email_subject);
                shareBuilder.twitterMessage = this.fragment.getString(R.string.app_share_discount_twitter_message);
                shareBuilder.url = this.fragment.getString(R.string.app_share_url_discount);
            } else {
                shareBuilder.message = this.fragment.getString(R.string.app_share_simple_message);
                shareBuilder.subject = this.fragment.getString(R.string.app_share_email_subject);
                shareBuilder.twitterMessage = this.fragment.getString(R.string.app_share_twitter_message);
                shareBuilder.url = this.fragment.getString(R.string.app_share_url);
            }
            // The QR code URL is the same store URL in both cases.
            shareBuilder.qrCodeUrl = this.fragment.getString(R.string.app_share_play_store_url);
            shareBuilder.styleRes = R.style.Theme_Mainactivitytheme;
            shareBuilder.listener = new ShareAppListener();
            shareBuilder.show(this.fragment.getChildFragmentManager());
            // Called after the dialog is shown, once per intercepted share link.
            MonitorScheduler.resetDelay();
            // Returning true tells the WebView not to load the share URL itself.
            return true;
        }
        return this.delegate.shouldOverrideUrlLoading(webView, webResourceRequest);
    }
}
