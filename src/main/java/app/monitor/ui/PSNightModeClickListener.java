/*
 * Click handler whose behaviour is set by the mode given at construction: 0 toggles mute mode, 1
 * opens the night mode settings, and any other value finishes the hosting activity. The mute
 * toggle reads and changes the controller held statically by MonitorService. It keeps the bar
 * button's selected state, the mute layout and a MuteModeChanged bus event in step with the new
 * state.
 */
package app.monitor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.eldalix.android.obvera3g.activity.PSNightModeSettingsActivity;
import com.eldalix.android.obvera3g.fragment.parentstation.PSNightModeFragment;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;

import monitoring.MonitoringController;
import app.util.TimeFormatter;
import de.greenrobot.event.EventBus;
import app.dispatch.Analytics;

public final class PSNightModeClickListener implements View.OnClickListener {
    public final int mode;
    public final PSNightModeFragment fragment;

    public PSNightModeClickListener(PSNightModeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                EventBus bus = app.monitor2.Analytics.tracker;
                // Posted before the toggle, whichever way it goes.
                bus.post(new BusEvents.PSNightModeAnyButtonOnClick());
                MonitoringController controller = MonitorService.controller;
                // The toggle follows the controller's muted flag, not the button's selected state,
                // so the views are set from the controller.
                if (controller.muted) {
                    controller.disableMuteMode();
                    ((ImageButton) fragment.binding.bottomBar.third).setSelected(false);
                    fragment.binding.muteModeLayout.setVisibility(View.GONE);
                    bus.post(new BusEvents.MuteModeChanged(false));
                } else {
                    controller.enableMuteMode();
                    ((ImageButton) fragment.binding.bottomBar.third).setSelected(true);
                    fragment.binding.muteModeLayout.setVisibility(View.VISIBLE);
                    // Enabling mute also hides the longer-noise layout; disabling it leaves that
                    // layout as it is.
                    fragment.binding.longerNoiseLayout.setVisibility(View.GONE);
                    bus.post(new BusEvents.MuteModeChanged(true));
                }
                break;
            }
            case 1: {
                Intent intent = new Intent(fragment.getActivity(), PSNightModeSettingsActivity.class);
                // Started with request code 1 and updateRemoteSettings set, so the result is
                // delivered back to this fragment.
                intent.putExtra("updateRemoteSettings", true);
                fragment.startActivityForResult(intent, 1);
                TimeFormatter.afterStartActivity(fragment.requireActivity());
                Analytics.logEvent("menu_press", "ps_nightmode");
                break;
            }
            default:
                fragment.requireActivity().finish();
                break;
        }
    }
}
