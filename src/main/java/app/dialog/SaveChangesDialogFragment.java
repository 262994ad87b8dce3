/*
 * Builds the save-changes prompt as an AlertDialog whose Save and Discard buttons use
 * SaveChangesClickListener in modes 1 and 0. The code that shows it sets callback so the buttons
 * can reach the fragment being edited.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.trial.R;

import app.callbacks.DispatchCallback;

public class SaveChangesDialogFragment extends DialogFragment {
    /**
     * If left null, both buttons only close the prompt.
     */
    public DispatchCallback callback;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_save_changes_desc);
        builder.setPositiveButton(R.string.button_save, new SaveChangesClickListener(this, 1));
        builder.setNegativeButton(R.string.button_discard, new SaveChangesClickListener(this, 0));
        return builder.create();
    }

}
