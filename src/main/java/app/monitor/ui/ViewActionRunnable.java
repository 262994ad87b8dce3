/*
 * Runnable that applies one UI step to a VideoPreviewFragment, chosen by the action code. 0
 * reveals the camera preview and restores the layout or crop format, 1 goes full screen, 2 shows
 * the controls, 3 covers the preview with the overlay, and any other value hides the bottom bar
 * buttons.
 */
package app.monitor.ui;

import android.view.View;

import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.trial.R;
import app.callbacks.AppPrefs;
import app.util.TimeFormatter;
import app.monitor2.FlagConstants;

public final class ViewActionRunnable implements Runnable {
    public final int action;
    public final VideoPreviewFragment target;

    public ViewActionRunnable(VideoPreviewFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Skipped when the fragment has no binding.
                if (this.target.binding != null) {
                    this.target.binding.overlay.setVisibility(View.INVISIBLE);
                    this.target.binding.cameraPreview.setVisibility(View.VISIBLE);
                    if (FlagConstants.newUi) {
                        if (!FlagConstants.restrictedMode) {
                            TimeFormatter.applyToLayout(target.requireActivity(), R.id.mainVideoLayout);
                        }
                    } else {
                        // Restore the stored crop format, falling back to the default one.
                        String format = AppPrefs.getInstance(target.getContext()).preferences
                                .getString("video_crop_format", "");
                        // An empty stored value falls back to the default entry; either string is
                        // parsed with Integer.valueOf, which throws NumberFormatException if it is
                        // not numeric.
                        target.onEventMainThread(new Bus.VideoFormatChange(!format.equals("")
                                ? Integer.valueOf(format).intValue()
                                : Integer.valueOf((String) AppPrefs.defaults.get("video_crop_format")).intValue()));
                        target.isPaused = false;
                    }
                }
                break;

            case 1:
                // Immersive sticky full screen.
                target.requireActivity().getWindow().getDecorView().setSystemUiVisibility(5894);
                break;

            case 2:
                target.setControlsVisible(true);
                break;

            case 3:
                // The reverse of action 0, and likewise run only when a binding exists.
                if (this.target.binding != null) {
                    this.target.binding.overlay.setVisibility(View.VISIBLE);
                    this.target.binding.cameraPreview.setVisibility(View.GONE);
                }
                break;

            default:
                // Applied only while the fragment is resumed.
                if (this.target.isResumed()) {
                    this.target.binding.bottomBar.buttonsLayout
                            .setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
