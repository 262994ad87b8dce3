/*
 * Help screen that gets a bottom bar from its base fragment and fills it with two buttons. One
 * button sends a feedback email and the other opens the app's rating page. onCreateView asks for
 * the bar, inflates the button layout into it and makes this fragment the listener of both
 * buttons. onClick then picks the action from the clicked view's id. The baby-station flag
 * inherited from the base only decides the buttons' background.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldalix.android.obvera3g.trial.R;

import app.util.DeviceUtils;

public class FeedbackHelpFragment extends HelpFragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {

        // Holds the clicked view's id, whatever its name suggests.
        int defaultValue = view.getId();
        // Clicks from any view other than the two buttons are ignored.
        if (defaultValue != R.id.buttonFeedback) {
            if (defaultValue == R.id.buttonRateUs) {
                DeviceUtils.openRateApp(getActivity());
            }
        } else {
            DeviceUtils.sendFeedbackEmail(getActivity(), -111, getString(R.string.feedback_email_title));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before calling super so it is in place when the base view is built; bottomBar is
        // used only after super returns.
        showBottomBar = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View bottomBarButtons = inflater.inflate(R.layout.fragment_webview_standard_toolbar, null);
        bottomBar.addView(bottomBarButtons);

        // Looked up from the fragment's root view after the button layout was added to bottomBar,
        // so these lookups must follow addView.
        Button buttonFeedback = view.findViewById(R.id.buttonFeedback);
        Button buttonRateUs = view.findViewById(R.id.buttonRateUs);
        buttonFeedback.setOnClickListener(this);
        buttonRateUs.setOnClickListener(this);

        // Button backgrounds change only off the baby station.
        if (!isBabyStation) {
            buttonFeedback.setBackgroundResource(R.drawable.button_ps_small_background);
            buttonRateUs.setBackgroundResource(R.drawable.button_ps_small_background);
        }

        return view;

    }
}
