/*
 * Decelerating 500 ms animator from 0 to 0.5 bound to a ZoomCameraPreview, with each frame handled
 * by an AnimatorUpdateHandler holding this animator. startValue and endValue are not set here.
 */
package app.camera;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import animation.AnimatorUpdateHandler;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;

public final class ZoomAnimator extends ValueAnimator {
    public static final int IDLE_STATE = 0;
    public final ZoomCameraPreview preview;
    public float startValue;
    public float endValue;

    public ZoomAnimator(ZoomCameraPreview zoomCameraPreview) {
        super.setFloatValues(0.0f, 0.5f);
        this.preview = zoomCameraPreview;
        setInterpolator(new DecelerateInterpolator());
        setDuration(500);
        addUpdateListener(new AnimatorUpdateHandler(this, 5));
    }
}
