/*
 * Plays a fly-in when the dialog is shown: the fly_in animator set moves the AnimatedView from
 * offset 0 out to its offsetX and offsetY, and an AnimationEndListener with code 0 runs when the
 * set finishes.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;

import java.util.ArrayList;

public final class ShowAnimationListener implements DialogInterface.OnShowListener {
    public final boolean animateOnShow;
    public final AnimatedView view;

    public ShowAnimationListener(AnimatedView animatedView) {
        this.view = animatedView;
        // The only constructor sets this to true, which selects the animated path in onShow.
        this.animateOnShow = true;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        boolean z = this.animateOnShow;
        AnimatedView animatedView = this.view;
        if (!z) {
            // Without animation, the final state is set directly: baseY becomes 255 and
            // currentOffsetY copies offsetY. The view is redrawn and finishShow is called here,
            // because no end listener will call it.
            animatedView.baseY = 255;
            animatedView.currentOffsetY = animatedView.offsetY;
            animatedView.invalidate();
            AnimatedView.finishShow(animatedView);
            return;
        }
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(animatedView.getContext(), AnimationRes.fly_in);
        ArrayList<Animator> childAnimations = animatorSet.getChildAnimations();
        ObjectAnimator objectAnimator = (ObjectAnimator) childAnimations.get(0);
        ObjectAnimator objectAnimator2 = (ObjectAnimator) childAnimations.get(1);
        objectAnimator.setFloatValues(new float[]{0.0f, animatedView.offsetX});
        objectAnimator2.setFloatValues(new float[]{0.0f, animatedView.offsetY});
        animatorSet.addListener(new AnimationEndListener(animatedView, 0));
        animatorSet.setTarget(animatedView);
        animatorSet.start();
    }
}
