/*
 * Swaps the visibility of two views around an expand or collapse animation. When expanding, the
 * start callback shows collapsingView and hides expandingView at zero alpha before the animation
 * runs. When collapsing, the end callback hides collapsingView and restores expandingView as fully
 * opaque and visible.
 */
package app.expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    public final boolean isExpanding;
    public final View collapsingView;
    public final View expandingView;

    public ExpandAnimatorListener(boolean isExpanding, View collapsingView, View expandingView) {
        this.isExpanding = isExpanding;
        this.collapsingView = collapsingView;
        this.expandingView = expandingView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Each direction acts in only one callback; the other callback does nothing for it.
        if (this.isExpanding) {
            this.collapsingView.setVisibility(View.VISIBLE);
            this.expandingView.setAlpha(0.0f);
            this.expandingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!this.isExpanding) {
            this.collapsingView.setVisibility(View.INVISIBLE);
            this.expandingView.setAlpha(1.0f);
            this.expandingView.setVisibility(View.VISIBLE);
        }
    }
}
