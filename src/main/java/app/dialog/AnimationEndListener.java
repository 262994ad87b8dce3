/*
 * Bridges an Animator to an AnimatedView. Only the end event does anything, and the action fixed
 * at construction picks whether the view finishes showing or is dismissed.
 */
package app.dialog;

import android.animation.Animator;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final AnimatedView view;
    /**
     * Action 0 finishes showing and 1 runs the dismiss action. Any other value is handled like 0.
     */
    public final int action;

    public AnimationEndListener(AnimatedView animatedView, int action) {
        this.action = action;
        this.view = animatedView;
    }

    /**
     * The framework still calls onAnimationEnd after a cancel, so cancelling does not skip the
     * action.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        AnimatedView animatedView = this.view;
        switch (action) {
            case 0:
                AnimatedView.finishShow(animatedView);
                return;
            case 1:
                // dismissAction is read when the animation ends, not at construction, so a change
                // made while it runs is seen.
                animatedView.dismissAction.dismiss();
                return;
            default:
                AnimatedView.finishShow(animatedView);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
