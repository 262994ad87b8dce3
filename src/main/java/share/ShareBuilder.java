/*
 * Collects share settings in public fields and, on show, resolves them into a Bundle handed to a
 * new ShareDialogFragment.
 */
package share;

import com.eldalix.android.obvera3g.trial.R;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

public final class ShareBuilder {
	public String message = null;
	public String subject = null;
	public String twitterMessage = null;
	public String url = null;
	public String qrCodeUrl = null;
	public int styleRes = R.style.Theme_AppCompat_Light;
	public ShareListener listener = null;
	
	public final void show(FragmentManager fragmentManager){
	    // url is the only required field, and each text fallback below derives from it.
	    if (url == null) throw new IllegalStateException("At least an URL is required.");
		String message = url;
		if (this.message != null)
			message = this.message.replace("{url}", url);
		// The Twitter text falls back to the resolved message, not the raw template.
		String twitterMessage = message;
		if (this.twitterMessage != null)
			twitterMessage = this.twitterMessage.replace("{url}", url);
		String qrCodeUrl = this.qrCodeUrl == null ? url : this.qrCodeUrl;
		Bundle args = new Bundle();
		args.putString("simple_message", message);
		args.putString("email_subject", subject);
		args.putString("twitter_message", twitterMessage);
		args.putString("url", url);
		args.putString("qr_code_url", qrCodeUrl);
		args.putInt("style_res", styleRes);
		// A listener that is not Parcelable is left out of the arguments.
		if (listener instanceof Parcelable) args.putParcelable("listener", (Parcelable) listener);
		ShareDialogFragment fragment = new ShareDialogFragment();
		fragment.setArguments(args);
		fragment.show(fragmentManager, "ShareAppFragment");
	}
}
