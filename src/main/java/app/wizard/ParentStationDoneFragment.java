/*
 * Last parent station step: Next either closes the wizard dialog or opens MainActivity, depending
 * on a nearbyMode argument.
 */
package app.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.ActivityViewHelper;

public class ParentStationDoneFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the "nearbyMode" argument in onCreate; stays false when there are no arguments.
     */
    public boolean isNearbyMode;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            isNearbyMode = getArguments().getBoolean("nearbyMode");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_wizard_step_3_parent_station, viewGroup, false);
        ActivityViewHelper.apply(getActivity(), rootView);
        rootView.findViewById(R.id.btnNext).setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            // In nearby mode the parent fragment is cast to DialogFragment and dismissed, so this
            // fragment must sit inside one. Otherwise MainActivity is started from the host
            // activity.
            if (isNearbyMode) {
                ((DialogFragment) getParentFragment()).dismiss();
            } else {
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            }
        }
    }
}
