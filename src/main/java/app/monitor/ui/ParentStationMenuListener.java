package app.monitor.ui;

import android.content.Intent;
import android.view.View;

import app.dispatch.Analytics;
import app.ui.NoiseDialogFragment;

import com.eldalix.android.obvera3g.activity.PSNightModeActivity;
import com.eldalix.android.obvera3g.activity.PSRemoteSettingsActivity;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.trial.R;

import insets.InsetsListener;
import insets.WindowInsetsHelper;

import res.LicenseListener;

import app.util.TimeFormatter;

/**
 * Handles window insets and overflow-menu selections for the parent station screen.
 */
public final class ParentStationMenuListener implements InsetsListener, LicenseListener {
    public final ParentStationFragment fragment;

    public ParentStationMenuListener(ParentStationFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public WindowInsetsHelper onApplyInsets(View view, WindowInsetsHelper insets) {
        int flag = ParentStationFragment.initialFlag;
        this.fragment.getClass();
        insets.insetLeft();
        insets.insetTop();
        insets.insetRight();
        insets.insetBottom();
        VideoPreviewFragment videoPreview = this.fragment.videoPreview;
        if (videoPreview != null) {
            // Insets are stored even when the preview is not resumed, so later margin updates can
            // use them. Margins are recomputed now only if it is resumed.
            videoPreview.insets = insets;
            if (videoPreview.isResumed()) {
                videoPreview.updateLayoutMargins();
            }
        }
        return insets;
    }

    @Override
    public void onItemSelected(int actionId) {
        // Unknown action ids fall through with no effect.
        int action = actionId;
        ParentStationFragment owner = this.fragment;
        int flag = ParentStationFragment.initialFlag;
        owner.getClass();
        if (action == R.id.action_settings) {
            Intent intent = new Intent(owner.getActivity(), PSRemoteSettingsActivity.class);
            intent.putExtra("updateRemoteSettings", true);
            owner.startActivity(intent);
            // Set after launching either settings or night mode, the two actions here that open
            // another activity.
            owner.awaitingPermission = true;
            TimeFormatter.animateTransition(owner.requireActivity());
            Analytics.logEvent("menu_press", "ps_remote_settings");
        } else if (action == R.id.action_activity_log) {
            owner.showActivityLog();

        } else if (action == R.id.action_every_noise) {

            // Reusing the dialog found by its tag and checking isAdded keeps repeated taps from
            // showing it twice.
            NoiseDialogFragment dialog = (NoiseDialogFragment) owner.childFragmentManager.C("everyNoise");

            if (dialog == null) {
                dialog = new NoiseDialogFragment();
            }

            if (!dialog.isAdded()) {
                dialog.show(owner.childFragmentManager, "everyNoise");
            }

        } else if (action == R.id.action_lullabies) {
            owner.showLullabies();
        } else if (action == R.id.action_night_mode) {
            Intent nightModeIntent = new Intent(owner.getActivity(), PSNightModeActivity.class);
            owner.startActivity(nightModeIntent);
            owner.awaitingPermission = true;
        }

    }
}
