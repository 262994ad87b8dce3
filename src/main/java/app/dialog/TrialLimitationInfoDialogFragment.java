/*
 * A variant of the trial-limitation dialog that keeps the default window animation and, when
 * canceled, reopens the main screen through DialogCancelListener in mode 0.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

public class TrialLimitationInfoDialogFragment extends TrialLimitationDialogFragment {

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogCancelListener(this, 0));
    }
}
