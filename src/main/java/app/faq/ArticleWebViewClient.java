/*
 * Reacts to WebView page events for the screen it was built for, with kind choosing the behaviour.
 * Kind 0 serves the article answer screen: every link it is asked about loads in the same WebView.
 * Kind 2 serves the help dialog, whose view switcher it drives. A resource load flips the switcher
 * to the page, and an error flips it back and shows the cannot-load text. Web links from the help
 * page open outside the app. Other kinds fall back to the default WebViewClient behaviour.
 */
package app.faq;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.HelpFragment;

import com.eldalix.android.obvera3g.trial.R;

public final class ArticleWebViewClient extends WebViewClient {
	// Selects the screen this client serves; owner is that screen
	public final int kind;
	public final Object owner;

	public ArticleWebViewClient(Object owner, int kind) {
		super();
		this.kind = kind;
		this.owner = owner;
	}


	@Override
	public final void onLoadResource(WebView webView, String url) {
		// Kind 0 ignores resource loads. Kind 2 takes any loaded resource as a sign that the help
		// page is arriving.
		switch (this.kind) {
			case 0 : {
				break;
			}
			case 2 : {
				HelpFragment instructionsFragment = (HelpFragment) this.owner;
				// The isAdded check skips the update once the fragment is detached, when its
				// switcher and dialog may no longer be usable.
				if (instructionsFragment.isAdded()) {
					instructionsFragment.isRemote = true;
					// Switching only while child 0 is shown makes repeated resource callbacks
					// idempotent, so they never cycle past the page.
					if (instructionsFragment.viewSwitcher.getDisplayedChild() == 0) {
						instructionsFragment.viewSwitcher.showNext();
					}
					// Invalidating the dialog's decor view makes the window redraw after the
					// switch.
					if (instructionsFragment.getDialog() != null) {
						instructionsFragment.getDialog().getWindow().getDecorView().invalidate();
					}
				}
				break;
			}
			default : {
				super.onLoadResource(webView, url);
				break;
			}
		}
	}


	@Override
	public final void onPageFinished(WebView webView, String url) {
		switch (this.kind) {
			case 0 : {
				super.onPageFinished(webView, url);
				break;
			}
			default : {
				super.onPageFinished(webView, url);
			}
		}
	}


	@Override
	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		switch (this.kind) {
			case 2 : {
				HelpFragment instructionsFragment = (HelpFragment) this.owner;
				if (instructionsFragment.isAdded()) {
					// Going back to child 0 brings the loading text into view, so the failure
					// message set next is the one seen.
					if (instructionsFragment.viewSwitcher.getDisplayedChild() == 1) {
						instructionsFragment.viewSwitcher.showPrevious();
					}
					instructionsFragment.loadingText.setText(instructionsFragment.getString(R.string.help_cannot_load_help));
				}
				break;
			}
			default : {
				super.onReceivedError(webView, errorCode, description, failingUrl);
				break;
			}
		}
	}


	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String startUrl) {
		switch (this.kind) {
			// Reporting the URL as handled after loading it here keeps all navigation inside this
			// WebView.
			case 0 : {
				webView.loadUrl(startUrl);
				return true;
			}
			case 2 : {
				// Any http or https link from the help page is handed to an ACTION_VIEW intent, so
				// it opens in an outside app.
				if (startUrl != null && (startUrl.startsWith("http://") || startUrl.startsWith("https://"))) {
					Intent newIntent = new Intent("android.intent.action.VIEW", Uri.parse(startUrl));
					webView.getContext().startActivity(newIntent);
					return true;
				}
				if (startUrl != null) {
					if (startUrl.startsWith("https://www.youtube.com/watch?v=")) {
						HelpFragment instructionsFragment = (HelpFragment) this.owner;
						String videoId = startUrl.replace("https://www.youtube.com/watch?v=", "");
						try {
							Intent appIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + videoId));
							appIntent.putExtra("force_fullscreen", true);
							instructionsFragment.startActivity(appIntent);
						} catch (ActivityNotFoundException ignored) {
							instructionsFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + videoId)));
						}
						return true;
					}
				}
				// Returning false lets the WebView itself load the remaining URLs, including null.
				return false;
			}
			default : {
				return super.shouldOverrideUrlLoading(webView, startUrl);
			}
		}
	}
}
