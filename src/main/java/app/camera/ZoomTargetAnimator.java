/*
 * Animates from targetX to targetY over 500 ms for a ZoomCameraPreview, keeping start and target
 * coordinates in fields for the update handler. Each animateZoom call clears pending and stops the
 * touch animation and any run in progress before starting again, so the latest request replaces
 * the earlier one.
 */
package app.camera;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import animation.AnimatorUpdateHandler;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;

/**
 * 500 ms decelerating animator. Calling animateZoom() starts it, and updates go to an AnimatorUpdateHandler
 * holding this animator.
 */
public final class ZoomTargetAnimator extends ValueAnimator {
    public static final int IDLE_STATE = 0;
    public final ZoomCameraPreview preview;
    public boolean pending;
    public float startX;
    public float startY;
    public float targetX;
    public float targetY;

    public ZoomTargetAnimator(ZoomCameraPreview zoomCameraPreview) {
        this.preview = zoomCameraPreview;
        setInterpolator(new DecelerateInterpolator());
        setDuration(500);
        addUpdateListener(new AnimatorUpdateHandler(this, 6));
    }

    public final void animateZoom(float startX, float startY, float targetX, float targetY) {
        this.pending = false;
        this.targetX = targetX;
        this.targetY = targetY;
        // The animated values are the two target arguments; the start coordinates are stored only
        // in fields.
        super.setFloatValues(targetX, targetY);
        this.startX = startX;
        this.startY = startY;
        if (this.preview.touchHelper.isRunning()) {
            this.preview.touchHelper.cancel();
        }
        if (isRunning()) {
            cancel();
        }
        start();
    }
}
