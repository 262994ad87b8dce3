/*
 * Shows the baby station's pairing code from the session manager in grouped form, with a content
 * description that reads digit by digit, and ties a DialogHost's manager to the fragment
 * lifecycle. onAttach replaces the DialogHost, first stopping the manager of any earlier one.
 * onResume starts the manager with the hosting activity and onPause stops it.
 */
package app.wizard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.trial.R;

import nearby.DialogHost;
import app.ui.ActivityViewHelper;

public class BabyStationCodeFragment extends Fragment {
    public TextView pairingCodeText;
    public DialogHost pairingHelper;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_wizard_step_2_baby_station, viewGroup, false);
        ActivityViewHelper.apply(getActivity(), rootView);
        this.pairingCodeText = (TextView) rootView.findViewById(R.id.pairingCode);
        // The pairing code is cast to String and must be non-null. An empty code keeps the
        // layout's default text, and the substrings below need at least nine characters.
        if (!((String) MyApp.sessionManager.pairingCode).isEmpty()) {
            String pairingCode = (String) MyApp.sessionManager.pairingCode;
            // Example: "123456789" is displayed as "123 456 789"; characters after the ninth are
            // not shown.
            this.pairingCodeText.setText(pairingCode.substring(0, 3) + " " + pairingCode.substring(3, 6) + " " + pairingCode.substring(6, 9));
            StringBuilder sb = new StringBuilder();
            for (char c : pairingCode.toCharArray()) {
                sb.append(c);
                sb.append(" ");
            }
            String contentDescription = sb.toString().trim();
            // The spaced string "1 2 3 4 5 6 7 8 9" has 17 characters, and cutting it at 5 and 11
            // gives "1 2 3 --  4 5 6 --  7 8 9". A screen reader then speaks each digit on its
            // own, with a pause between groups.
            this.pairingCodeText.setContentDescription(contentDescription.substring(0, 5) + " -- " + contentDescription.substring(5, 11) + " -- " + contentDescription.substring(11, 17));
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.pairingHelper != null) {
            DialogHost dialogHost = this.pairingHelper;
            FragmentActivity activity = getActivity();
            dialogHost.manager.start(activity);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.pairingHelper != null) {
            DialogHost dialogHost = this.pairingHelper;
            dialogHost.manager.stop();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (this.pairingHelper != null) {
            this.pairingHelper.manager.stop();
        }
        this.pairingHelper = new DialogHost(getActivity().getApplicationContext());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
