/*
 * Serves three callbacks for the parent-station screen. It stores incoming window insets on the
 * video preview and re-applies its margins, it dispatches overflow-menu item clicks to settings,
 * activity log, noise, lullaby and night-mode screens, and it clears the stored popup when the
 * popup is dismissed. Every handler works through the single ParentStationFragment passed in.
 */
package app.monitor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import app.dispatch.Analytics;
import app.ui.NoiseDialogFragment;

import com.eldalix.android.obvera3g.activity.PSNightModeActivity;
import com.eldalix.android.obvera3g.activity.PSRemoteSettingsActivity;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.trial.R;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import popup.PopupItem;
import popup.PopupMenuWindow;

import app.util.TimeFormatter;

public final class ParentStationMenuListener implements OnApplyWindowInsetsListener, PopupMenuWindow.ItemListener, PopupWindow.OnDismissListener {
    public final ParentStationFragment fragment;

    public ParentStationMenuListener(ParentStationFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int flag = ParentStationFragment.initialFlag;
        this.fragment.getClass();
        insets.getSystemWindowInsetLeft();
        insets.getSystemWindowInsetTop();
        insets.getSystemWindowInsetRight();
        insets.getSystemWindowInsetBottom();
        VideoPreviewFragment videoPreview = this.fragment.videoPreview;
        if (videoPreview != null) {
            // The insets are stored even when the preview is not resumed; the margins are
            // recomputed right away only if it is resumed.
            videoPreview.insets = insets;
            if (videoPreview.isResumed()) {
                videoPreview.updateLayoutMargins();
            }
        }
        // The insets are returned as received, without being consumed.
        return insets;
    }

    @Override
    public void onItemClick(PopupItem item) {
        int action = item.id;
        ParentStationFragment owner = this.fragment;
        int flag = ParentStationFragment.initialFlag;
        owner.getClass();
        if (action == R.id.action_settings) {
            Intent intent = new Intent(owner.getActivity(), PSRemoteSettingsActivity.class);
            intent.putExtra("updateRemoteSettings", true);
            owner.startActivity(intent);
            // requestingPermission is set after starting the settings activity and, below, the
            // night-mode activity.
            owner.requestingPermission = true;
            TimeFormatter.animateTransition(owner.requireActivity());
            Analytics.logEvent("menu_press", "ps_remote_settings");
        } else if (action == R.id.action_activity_log) {
            owner.showActivityLog();

        } else if (action == R.id.action_every_noise) {

            // An existing dialog under the "everyNoise" tag in the child fragment manager is
            // reused, and it is shown only if not already added, so repeated taps do not stack
            // copies.
            NoiseDialogFragment dialog = (NoiseDialogFragment) owner._childFragmentManager.findFragmentByTag("everyNoise");

            if (dialog == null) {
                dialog = new NoiseDialogFragment();
            }

            if (!dialog.isAdded()) {
                dialog.show(owner._childFragmentManager, "everyNoise");
            }

        } else if (action == R.id.action_lullabies) {
            owner.showLullabies();
        } else if (action == R.id.action_night_mode) {
            Intent nightModeIntent = new Intent(owner.getActivity(), PSNightModeActivity.class);
            owner.startActivity(nightModeIntent);
            owner.requestingPermission = true;
        }

    }

    /** The overflow popup closed: the menu is built anew on the next press. */
    @Override
    public void onDismiss() {
        this.fragment.overflowMenu = null;
    }
}
