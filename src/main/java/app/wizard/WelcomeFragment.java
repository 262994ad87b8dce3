/*
 * Shows the wizard welcome screen with a single Next button: it inflates the layout, sets this
 * fragment as the button's click listener and applies the activity view setup, and a click posts a
 * button event with the view id to the analytics tracker.
 */
package app.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.monitor2.Analytics;
import app.ui.ActivityViewHelper;
import com.eldalix.android.obvera3g.otto.busevent.ButtonEvent;
import com.eldalix.android.obvera3g.trial.R;

public class WelcomeFragment extends Fragment implements View.OnClickListener {
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonWelcomeNext: {
                Analytics.tracker.post(new ButtonEvent(view.getId()));
            } break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wizard_welcome, container, false);

        Button btnWelcomeNext = rootView.findViewById(R.id.buttonWelcomeNext);
        // Without this registration onClick never runs and no event reaches the tracker.
        btnWelcomeNext.setOnClickListener(this);

        ActivityViewHelper.apply(getActivity(), rootView);

        return rootView;
    }
}
