/*
 * Runs one of three UI steps for the parent-station fragment, chosen by kind. Kind 0 puts the
 * parent view's root back to translationY 0. Kind 1 shows the low-battery dialog and plays a
 * warning sound once per ServiceState. Every other kind shows a volume-too-low snackbar while
 * monitoring is active and the fragment is resumed.
 */
package app.monitor.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SixViewBinding;

import app.camera.preview.ButtonClickListener;
import app.dialog.ErrorDialogFragment;
import app.dispatch.ServiceState;

import com.google.android.material.snackbar.Snackbar;
import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import androidx.core.content.ContextCompat;

import databinding.ParentViewBinding;

import app.util.TimeFormatter;

public final class ParentStationTask implements Runnable {
    public final int kind;
    public final ParentStationFragment fragment;

    public ParentStationTask(ParentStationFragment fragmentNullable, int i) {
        this.kind = i;
        this.fragment = fragmentNullable;
    }

    @Override
    public final void run() {
        int state = this.kind;
        ParentStationFragment fragment = this.fragment;
        switch (state) {
            case 0: {
                SixViewBinding binding = fragment.binding;
                // Skipped when the binding is null; translation 0 places the root back at its
                // laid-out position.
                if (binding != null) {
                    ((ParentViewBinding) binding.g).root.setTranslationY(0.0f);
                }
                return;
            }
            case 1: {
                int flag = ParentStationFragment.initialFlag;
                fragment.getClass();
                ServiceState serviceState = MonitorService.serviceState;
                // The shown-flag lives on the service state rather than the fragment, so the
                // warning fires once per state object; with no state nothing is shown.
                if (serviceState != null && !serviceState.lowBatteryWarningShown) {
                    ErrorDialogFragment dialog = (ErrorDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("lowBatteryDialog");

                    // A dialog already registered under the tag is reused and a new one is built
                    // only when missing; isAdded prevents showing the same instance twice.
                    if (dialog == null) {
                        int iconRes = R.drawable.dialog_im_low_battery_error;
                        String rKey = "alert_dialog_low_battery";
                        String title = fragment.getString(R.string.error_battery_on_baby_station_is_low_title);
                        String body = fragment.getString(R.string.error_battery_on_baby_station_is_low);
                        String button = fragment.getString(R.string.button_ok);
                        dialog = ErrorDialogFragment.newInstance(iconRes, rKey, title, body, button);
                    }

                    if (!dialog.isAdded()) {
                        dialog.show(fragment.getChildFragmentManager(), "lowBatteryDialog");
                    }

                    // The sound plays and the flag is set even when an existing dialog was already
                    // showing.
                    TimeFormatter.playSound(MyApp.appContext, R.raw.low_battery_warning);
                    serviceState.lowBatteryWarningShown = true;
                }
                return;
            }
            // Every kind other than 0 and 1 lands here.
            default: {
                int flag = ParentStationFragment.initialFlag;
                fragment.getClass();
                ServiceState state2 = MonitorService.serviceState;
                boolean isMonitoring;
                if (state2 != null && state2.active) {
                    isMonitoring = true;
                } else {
                    isMonitoring = false;
                }
                // A null service state counts as not monitoring, so no snackbar appears.
                if (isMonitoring && fragment.isResumed()) {
                    RelativeLayout root = (RelativeLayout) fragment.binding.h;
                    // The LENGTH_LONG passed here is replaced by the explicit 5000 ms below.
                    Snackbar snackbar = Snackbar.make(root, R.string.warning_volume_to_low_when_monitoring, Snackbar.LENGTH_LONG)
                            .setAction(R.string.button_close, new ButtonClickListener(3));
                    // The snackbar view is recoloured and its text allowed up to three lines
                    // before it is shown.
                    View view = snackbar.getView();
                    view.setBackgroundColor(ContextCompat.getColor(fragment.requireActivity(), R.color.ps_snackbar_background));
                    ((TextView) view.findViewById(R.id.snackbar_text)).setMaxLines(3);
                    snackbar.setDuration(5000);
                    snackbar.show();
                }
                return;
            }
        }
    }
}
