/*
 * Shows a dialog while a license check runs. onCreateDialog starts the check through
 * BottomBarBinding with a LicenseResultCallback tied to this fragment. It then builds an
 * AlertDialog with a title, one button and an inflated layout that holds a ViewFlipper. The
 * callback posts each result through this fragment's handler, so results run on the looper of the
 * thread that created the fragment. Retaining the instance keeps that handler and the pending
 * check alive across a configuration change.
 */
package com.eldalix.android.obvera3g.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldalix.android.obvera3g.trial.R;

import bottombar.BottomBarBinding;

import app.station.message.PreferenceClickListener;

public class DialogNotLicensedFragment extends DialogFragment {
    /**
     * Created with the fragment, so it is bound to the looper of the thread that built it;
     * LicenseResultCallback posts every check result here.
     */
    public final Handler handler = new Handler();
    /**
     * Null until onCreateDialog inflates the layout.
     */
    public ViewFlipper viewFlipper;

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Starts the license check; its results are posted back through the handler.
        new BottomBarBinding(getContext(), new LicenseResultCallback(this)).checkLicense();
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_not_licensed, (ViewGroup) null);
        this.viewFlipper = (ViewFlipper) inflate.findViewById(R.id.viewFlipper);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.license_verification_license));
        builder.setView(inflate);
        // The cancel label sits in the positive slot; the click goes to PreferenceClickListener
        // with this fragment and the selector 1.
        builder.setPositiveButton(R.string.button_cancel, new PreferenceClickListener(this, 1));
        return builder.create();
    }

    @Override
    public final void onDestroyView() {
        Dialog dialog = getDialog();
        // A retained dialog would otherwise be dismissed when its view is torn down on a
        // configuration change; clearing the dismiss message prevents that.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public static class LicenseNotValidException extends Exception {
        public LicenseNotValidException(String message) {
            super(message);
        }
    }

    public static class LicenseErrorException extends Exception {
        public LicenseErrorException(String message) {
            super(message);
        }
    }

    public static class LicenseAllowException extends Exception {
        public LicenseAllowException(String message) {
            super(message);
        }
    }
}
