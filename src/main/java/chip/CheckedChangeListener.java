/*
 * Handles checked-state changes for two kinds of target, chosen by kind. With kind 1 the target is
 * a permission rationale dialog, and the change toggles its primary button. With any other value
 * the target is the parent station fragment, and the change switches mute mode. Mute mode updates
 * the service, the preview info bar and a bus event together, and a preference flag ties the
 * explanation dialog to the first time mute is turned on.
 */
package chip;

import android.widget.CompoundButton;

import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.callbacks.AppPrefs;
import app.dialog.PermissionRationaleDialog;
import app.monitor2.Analytics;
import app.ui.CommonDialogFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Selects the branch in onCheckedChanged; it must match the runtime type of target, or the
     * cast there throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public CheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {

            case 1: {
                PermissionRationaleDialog dialog = (PermissionRationaleDialog) target;
                // Checking the box disables the primary button and recolors it as disabled;
                // unchecking reverses both.
                if (isChecked) {
                    dialog.primaryButton.setEnabled(false);
                    dialog.updateButtonColors(false);
                } else {
                    dialog.updateButtonColors(true);
                    dialog.primaryButton.setEnabled(true);
                }
                break;
            }

            default: {
                ParentStationFragment pat = (ParentStationFragment) target;


                boolean muted = isChecked;
                if (muted) {
                    // The explanation dialog is shown only the first time mute mode is enabled
                    if (!AppPrefs.getInstance(pat.getActivity()).getBoolean("dialog_mute_mode_shown")) {
                        // Looks up a dialog already attached under the mutemode tag, such as one
                        // restored after a configuration change, so that a second instance is not
                        // created.
                        CommonDialogFragment dlg = (CommonDialogFragment) pat.getChildFragmentManager().findFragmentByTag("mutemode");
                        if (dlg == null) {
                            String title = pat.getString(R.string.ps_mute_mode_muted_title);
                            String subtitle = pat.getString(R.string.ps_mute_mode_muted_desc);
                            dlg = new CommonDialogFragment();
                            dlg.illustrationRes = R.drawable.mute_mode_dialog_ilustration;
                            dlg.title = title;
                            dlg.subtitle = subtitle;
                        }

                        // Skips show when the dialog that was found is already added, so it is
                        // never shown twice.
                        if (!dlg.isAdded()) {
                            dlg.show(pat.getChildFragmentManager(), "mutemode");
                        }
                        // The flag is set right after showing, so later mute toggles skip the
                        // dialog even if this one is dismissed at once.
                        AppPrefs.getInstance(pat.getActivity()).putBoolean2("dialog_mute_mode_shown", true);
                    }

                    // The service, the info bar mute icon and the bus event change together, so
                    // they stay in step.
                    MonitorService.controller.enableMuteMode();
                    pat.currentPreview.getInfoBar().showMuted();
                    Analytics.tracker.post(new BusEvents.MuteModeChanged(true));
                } else {

                    // Unmuting reverses the same three steps in the same order.
                    MonitorService.controller.disableMuteMode();
                    pat.currentPreview.getInfoBar().hideMuted();
                    Analytics.tracker.post(new BusEvents.MuteModeChanged(false));
                }

            }
        }
    }
}
