/*
 * Base dialog fragment that gives non-full-screen dialogs a fixed window size on tablets and
 * clears the dialog's dismiss message when a retained instance's view is destroyed. onResume
 * applies the sizing to every subclass unless isFullScreenFragment is true, which is the case for
 * CommonDialogFragment instances.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.ui.CommonDialogFragment;
import app.util.DeviceUtils;

public class BaseDialogFragment extends DialogFragment {
    public boolean isFullScreenFragment() {
        return this instanceof CommonDialogFragment;
    }
    @Override
    public void onDestroyView() {
        final Dialog dialog = this.getDialog();
        // Clearing the dismiss message removes the dialog's dismiss listener, so destroying a
        // retained instance's view does not report a dismissal to this fragment.
        if (dialog != null && this.getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sizes are in dp and converted to pixels, width first: 620x510 in landscape and 500x600
        // in portrait. Phones and full-screen fragments keep the theme's own size.
        if (DeviceUtils.isTablet(getActivity()) && !isFullScreenFragment()) {
            if (DeviceUtils.isLandscape(getResources())) {
                this.getDialog().getWindow().setLayout(DeviceUtils.dpToPx(620.0F), DeviceUtils.dpToPx(510.0F));
            } else {
                this.getDialog().getWindow().setLayout(DeviceUtils.dpToPx(500.0F), DeviceUtils.dpToPx(600.0F));
            }
        }
    }
    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
