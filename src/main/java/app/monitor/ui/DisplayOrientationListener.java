/*
 * Reacts to display changes by re-applying the video preview fragment's layout margins, but only
 * in landscape on a non-tablet device while the fragment is resumed. Added and removed displays
 * are ignored.
 */
package app.monitor.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;

import app.util.DeviceUtils;

public final class DisplayOrientationListener implements DisplayManager.DisplayListener {
    public final VideoPreviewFragment fragment;
    public final Context context;

    public DisplayOrientationListener(VideoPreviewFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Configuration orientation 2 is ORIENTATION_LANDSCAPE, so portrait changes, tablets and a
        // paused fragment leave the margins untouched.
        if (context.getResources().getConfiguration().orientation == 2 && !DeviceUtils.isTablet(this.context) && fragment.isResumed()) {
            fragment.updateLayoutMargins();
        }
    }
}
