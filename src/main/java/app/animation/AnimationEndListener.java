/*
 * Animation listener that, when its animation finishes, calls applyVisibility on an
 * ActivityLogFragment with a visibility flag fixed at construction; start and repeat events do
 * nothing.
 */
package app.animation;

import android.view.animation.Animation;

import app.ui.ActivityLogFragment;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final ActivityLogFragment callback;

    /**
     * Value handed to applyVisibility once the animation ends.
     */
    public final boolean visible;

    public AnimationEndListener(final ActivityLogFragment callback, final boolean visible) {
        this.callback = callback;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.callback.applyVisibility(this.visible);
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

}
