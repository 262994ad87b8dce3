/*
 * Turns touch gestures into behaviour for one of two views, chosen by mode. In mode 0 the view is
 * an AnimatedView: a down event is always consumed, and a single tap clicks clickTarget when it
 * lands inside it, then plays the fly-out if a dismiss callback is set. In mode 1 the view is a
 * ZoomCameraPreview: double tap toggles zoom, fling starts touchHelper, scroll pans, and a
 * confirmed tap fires the click listener. Callbacks and modes with no branch fall back to
 * SimpleOnGestureListener, and each cast assumes the view matches the mode.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.camera.ZoomAnimator;
import app.camera.ZoomTargetAnimator;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;

import java.util.ArrayList;

public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    /**
     * Every callback switches on this field; only 0 and 1 have their own handling, and any other
     * value gets the default listener behaviour.
     */
    public int mode;
    public final View view;

    public GestureHandler(int mode, View view2) {
        this.mode = mode;
        this.view = view2;
    }

    public GestureHandler(AnimatedView animatedView) {
        this(0, animatedView);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.mode) {
            case 1:
                // Zoom, panX and panY are static on ZoomCameraPreview, so all previews share them.
                float f = ZoomCameraPreview.zoom;
                View view2 = this.view;
                // The comparison is exact: only a zoom of exactly 1.0 zooms in, to 3.0 around the
                // tap point. Any other zoom, such as 1.5, animates back to 1.0.
                if (f == 1.0f) {
                    ((ZoomCameraPreview) view2).frameHelper.animateZoom(motionEvent.getX(), motionEvent.getY(), ZoomCameraPreview.zoom, 3.0f);
                } else {
                    ZoomTargetAnimator zoomTargetAnimator2 = ((ZoomCameraPreview) view2).frameHelper;
                    View view3 = zoomTargetAnimator2.preview;
                    // Zooming out pivots on the preview centre, found by integer division; a
                    // 1080x1920 preview gives 540, 960.
                    zoomTargetAnimator2.animateZoom(view3.getWidth() / 2, view3.getHeight() / 2, f, 1.0f);
                    zoomTargetAnimator2.pending = true;
                }
                ((ZoomCameraPreview) view2).dirty = true;
                return true;
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float startValue, float f2) {
        switch (this.mode) {
            case 1:
                // Velocities are truncated toward zero, so -1523.7 becomes -1523. The x velocity
                // is stored as startValue and the y velocity as endValue.
                int i = (int) startValue;
                int i2 = (int) f2;
                ZoomCameraPreview zoomCameraPreview = (ZoomCameraPreview) this.view;
                ZoomAnimator zoomAnimator = zoomCameraPreview.touchHelper;
                if (zoomAnimator.isRunning()) {
                    zoomAnimator.cancel();
                }
                zoomAnimator.startValue = i;
                zoomAnimator.endValue = i2;
                ZoomCameraPreview zoomCameraPreview2 = zoomAnimator.preview;
                // Any running frameHelper zoom is cancelled as well, so a fling takes over from a
                // double-tap zoom that is still running.
                if (zoomCameraPreview2.frameHelper.isRunning()) {
                    zoomCameraPreview2.frameHelper.cancel();
                }
                if (zoomAnimator.isRunning()) {
                    zoomAnimator.cancel();
                }
                zoomAnimator.start();
                return true;
            default:
                return super.onFling(motionEvent, motionEvent2, startValue, f2);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float f2) {
        switch (this.mode) {
            case 1:
                ZoomCameraPreview zoomCameraPreview = (ZoomCameraPreview) this.view;
                zoomCameraPreview.dirty = true;
                boolean z = false;
                // While a pinch is in progress no panning happens, and returning false reports the
                // scroll as unhandled.
                if (!zoomCameraPreview.scGestureDetector.isInProgress()) {
                    Animator animator = zoomCameraPreview.touchHelper;
                    if (animator.isRunning()) {
                        // A running fling animation is stopped so the finger drives the pan
                        // directly.
                        animator.cancel();
                    }
                    if (zoomCameraPreview.canScrollHorizontally()) {
                        // The distance is the previous position minus the current one. Dragging 10
                        // px to the right gives distanceX -10, which raises panX by 10. An axis
                        // that can't scroll keeps its pan.
                        ZoomCameraPreview.panX -= distanceX;
                    }
                    if (zoomCameraPreview.canScrollVertically()) {
                        ZoomCameraPreview.panY -= f2;
                    }
                    zoomCameraPreview.applyZoomAndPan();
                    z = true;
                }
                return z;
            default:
                return super.onScroll(motionEvent, motionEvent2, distanceX, f2);
        }
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
        switch (this.mode) {
            case 1:
                super.onShowPress(motionEvent);
                return;
            default:
                super.onShowPress(motionEvent);
                return;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.mode) {
            case 1:
                ZoomCameraPreview zoomCameraPreview = (ZoomCameraPreview) this.view;
                // The listener receives the preview itself; when none is set, the tap only goes to
                // the default handler.
                View.OnClickListener onClickListener = zoomCameraPreview.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(zoomCameraPreview);
                }
                return super.onSingleTapConfirmed(motionEvent);
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                // Raw coordinates are checked against the target's global visible rectangle. A tap
                // that misses clickTarget still reaches the dismiss step below.
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                Rect rect = new Rect();
                AnimatedView animatedView = (AnimatedView) this.view;
                animatedView.clickTarget.getGlobalVisibleRect(rect);
                if (rect.contains(rawX, rawY)) {
                    animatedView.clickTarget.performClick();
                }
                if (animatedView.dismissCallback != null) {
                    // Fly-out needs its first two child animators to be ObjectAnimators. They run
                    // from the current offsetX and offsetY back to 0, the reverse of the fly-in,
                    // and AnimationEndListener gets code 1 where the show path passes 0.
                    AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(animatedView.getContext(), AnimationRes.fly_out);
                    ArrayList childAnimations = animatorSet.getChildAnimations();
                    ObjectAnimator objectAnimator = (ObjectAnimator) childAnimations.get(0);
                    ObjectAnimator objectAnimator2 = (ObjectAnimator) childAnimations.get(1);
                    objectAnimator.setFloatValues(new float[]{animatedView.offsetX, 0.0f});
                    objectAnimator2.setFloatValues(new float[]{animatedView.offsetY, 0.0f});
                    animatorSet.addListener(new AnimationEndListener(animatedView, 1));
                    animatorSet.setTarget(animatedView);
                    animatorSet.start();
                }
                // The tap counts as handled whether or not it hit clickTarget.
                return true;
            default:
                return super.onSingleTapUp(motionEvent);
        }
    }
}
