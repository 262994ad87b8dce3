/*
 * Last baby station step of the pairing wizard: its Next button opens MainActivity from the
 * hosting activity.
 */
package app.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.trial.R;

import app.ui.ActivityViewHelper;

public class BabyStationDoneFragment extends Fragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_wizard_step_3_baby_station, parent, false);
        ActivityViewHelper.apply(getActivity(), rootView);
        rootView.findViewById(R.id.btnNext).setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            // Each click starts a new MainActivity. This fragment neither finishes its activity
            // nor dismisses the wizard dialog.
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
        }
    }
}
