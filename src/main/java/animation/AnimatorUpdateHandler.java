/*
 * Applies each animation frame to the static zoom and pan of ZoomCameraPreview, then marks the
 * preview dirty and re-applies them. Kind 5 adds fling velocity multiplied by the time between
 * frames. Every other kind treats the value as a zoom level and shifts the pan to hold a focus
 * point. lastValue carries state from frame to frame, so each handler serves one animator.
 */
package animation;

import android.animation.ValueAnimator;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;

import app.camera.ZoomAnimator;
import app.camera.ZoomTargetAnimator;

/**
 * Frame updates of the video preview's zoom animators, by kind.
 * 5: fling (ZoomAnimator) - the animated value is time in seconds (0 to 0.5, decelerating); the
 * pan moves by the fling velocity (startValue, endValue in px/s) times the time since the last
 * frame. 6: double-tap zoom (ZoomTargetAnimator) - the animated value is the zoom; the tapped
 * point (startX, startY) stays where it is on the screen.
 */
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final Object animator;
    public final int kind;
    /** Animated value of the previous frame. */
    public float lastValue;

    public AnimatorUpdateHandler(Object animator, int kind) {
        this.animator = animator;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        switch (kind) {
            case 5: {
                ZoomAnimator fling = (ZoomAnimator) animator;
                ZoomCameraPreview preview = fling.preview;
                // A play time of 0, or a value lower than the previous one, means the animator has
                // restarted, so the last value resets to 0. Without this a restarted fling would
                // get a negative dt and jump backwards.
                if (valueAnimator.getCurrentPlayTime() == 0 || value < lastValue) {
                    lastValue = 0.0f;
                }
                // Example: frames at 0.10 s and 0.12 s with a velocity of 1000 px/s give dt =
                // 0.02, which moves the pan by 20 px.
                float dt = value - lastValue;
                lastValue = value;
                // An axis that cannot scroll keeps its pan, so a fling never shifts the image
                // along an axis where it fits the view.
                if (preview.canScrollHorizontally()) {
                    ZoomCameraPreview.panX += fling.startValue * dt;
                }
                if (preview.canScrollVertically()) {
                    ZoomCameraPreview.panY += fling.endValue * dt;
                }
                preview.dirty = true;
                preview.applyZoomAndPan();
                return;
            }
            // Every kind other than 5 lands here, so the animator must be a ZoomTargetAnimator.
            default: {
                ZoomTargetAnimator zoomer = (ZoomTargetAnimator) animator;
                ZoomCameraPreview preview = zoomer.preview;
                float previousZoom = ZoomCameraPreview.zoom;
                // The zoom is clamped between fitScale and 4.0: a value of 5.0 becomes 4.0, and a
                // value below fitScale becomes fitScale.
                float newZoom = Math.max(ZoomCameraPreview.fitScale, Math.min(value, 4.0f));
                ZoomCameraPreview.zoom = newZoom;
                // zoomDelta is old minus new, so zooming in makes it negative.
                float zoomDelta = previousZoom - newZoom;
                // Same focus rule as a pinch (ZoomScaleListener).
                if (preview.canScrollHorizontally()) {
                    // Example: with a width of 1000 and startX = 300 the offset is 200
                    // (getWidth()/2 is integer division). Zooming from 1.0 to 1.5 gives zoomDelta
                    // = -0.5, so 200 * -0.5 * 2 = -200 is subtracted and panX grows by 200.
                    ZoomCameraPreview.panX -= (preview.getWidth() / 2 - zoomer.startX) * zoomDelta * 2.0f;
                } else {
                    // When the image cannot scroll horizontally, the pan is pinned to the view's
                    // centre instead.
                    ZoomCameraPreview.panX = (float) (preview.getWidth() / 2);
                }
                if (preview.canScrollVertically()) {
                    ZoomCameraPreview.panY -= (preview.getHeight() / 2 - zoomer.startY) * zoomDelta * 2.0f;
                } else {
                    ZoomCameraPreview.panY = (float) (preview.getHeight() / 2);
                }
                // Zooming back out ends centred.
                if (zoomer.pending && valueAnimator.getAnimatedFraction() >= 1.0f) {
                    // This snap happens only on the final frame (fraction 1) with pending set.
                    // Clearing pending makes it happen once.
                    ZoomCameraPreview.panX = preview.getWidth() / 2f;
                    ZoomCameraPreview.panY = preview.getHeight() / 2f;
                    zoomer.pending = false;
                }
                preview.dirty = true;
                preview.applyZoomAndPan();
            }
        }
    }
}
