/*
 * Shows the wizard step where the user picks a baby or parent station. It inflates the step
 * layout, sets this fragment as the click listener of both buttons and applies the activity-wide
 * view setup before returning the view. Each click posts a button event carrying the view id to
 * the analytics tracker.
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

public class StationFragment extends Fragment implements View.OnClickListener {
    @Override public void onClick(View view) {
        // Ids not matched here are ignored; both cases post the same kind of event, so only the id
        // tells listeners which station was chosen.
        switch (view.getId()) {
            case R.id.buttonBabyStation: {
                Analytics.tracker.post(new ButtonEvent(view.getId()));
            } break;
            case R.id.buttonParentStation: {
                Analytics.tracker.post(new ButtonEvent(view.getId()));
            } break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wizard_step_1, container, false);

        Button btnBabyStation = rootView.findViewById(R.id.buttonBabyStation);
        btnBabyStation.setOnClickListener(this);
        Button btnParentStation = rootView.findViewById(R.id.buttonParentStation);
        btnParentStation.setOnClickListener(this);

        ActivityViewHelper.apply(getActivity(), rootView);

        return rootView;
    }

}
