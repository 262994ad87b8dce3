/*
 * Handles the buttons of a LoveFunctionFragment, with the behavior chosen by `action`. Action 0
 * dismisses the fragment. Action 1 logs an analytics event and, only while the fragment is
 * resumed, opens a share sheet filled from the app's share strings. Any other action logs an event
 * and opens the app rating through DeviceUtils.rateApp.
 */
package app.ui;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.utils.ShareAppListener;

import app.dispatch.Analytics;
import app.monitor2.MonitorScheduler;
import app.util.DeviceUtils;
import share.ShareBuilder;

public final class DialogButtonListener implements View.OnClickListener
{
	public final int action;
	public final LoveFunctionFragment owner;

	public DialogButtonListener(LoveFunctionFragment owner, int action)
	{
		this.action = action;
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		switch (action)
		{
			case 0:
				owner.dismiss();
				break;

			case 1:
				LoveFunctionFragment loveFunctionFragment = owner;
				// The event is logged even when the share sheet is then skipped because the
				// fragment is not resumed.
				Analytics.trackEvent("button_press", "love_function_recommend_app");

				// The sheet is shown through the child fragment manager, and showing it after
				// state is saved would fail, so it is skipped unless the fragment is RESUMED.
				if (loveFunctionFragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)
				{
					MonitorScheduler.resetDelay();
					ShareBuilder shareBuilder = new ShareBuilder();
					shareBuilder.message = loveFunctionFragment.getString(R.string.app_share_simple_message);
					shareBuilder.subject = loveFunctionFragment.getString(R.string.app_share_email_subject);
					shareBuilder.twitterMessage = loveFunctionFragment.getString(R.string.app_share_twitter_message);
					shareBuilder.url = loveFunctionFragment.getString(R.string.app_share_url);
					shareBuilder.qrCodeUrl = loveFunctionFragment.getString(R.string.app_share_play_store_url);
					shareBuilder.styleRes = R.style.Theme_Mainactivitytheme;
					shareBuilder.listener = new ShareAppListener();
					shareBuilder.show(loveFunctionFragment.getChildFragmentManager());
				}
				break;

			// Any action other than 0 or 1 lands here and is treated as "rate app".
			default:
				LoveFunctionFragment loveFunctionFragment2 = owner;
				Analytics.trackEvent("button_press", "love_function_rate_app");
				DeviceUtils.rateApp(loveFunctionFragment2.getActivity());
		}
	}
}
