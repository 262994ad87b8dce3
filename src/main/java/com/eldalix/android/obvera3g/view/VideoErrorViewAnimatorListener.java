/*
 * Applies a VideoErrorView's state changes at the start or end of one of its animations, with the
 * stage number given at construction picking which step runs. At the start of stage 2 it copies
 * the view's title, message, progress and action-button flags into the bound widgets, chooses a
 * layout and marks the view shown; at the end of stage 2 it clears showAnimator. At the end of
 * stage 1 it puts the card click listener back. At the end of stage 0 it removes that listener and
 * resets the container and card layout. Any other stage ends by marking the view hidden and
 * clearing hideAnimator.
 */
package com.eldalix.android.obvera3g.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldalix.android.obvera3g.service.MonitorService;

public final class VideoErrorViewAnimatorListener implements Animator.AnimatorListener {
    public final VideoErrorView errorView;
    /**
     * Picks the branch in both callbacks: only stage 2 acts at start, and stages 0, 1 and 2 each
     * have their own end step, with every other value falling to the default hide step.
     */
    public final int stage;

    public VideoErrorViewAnimatorListener(VideoErrorView errorView, int stage) {
        this.stage = stage;
        this.errorView = errorView;
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override public final void onAnimationEnd(final Animator animation) {
        final VideoErrorView view2;
        switch (stage) {
            default:
                view2 = this.errorView;
                view2.isShown = false;
                view2.hideAnimator = null;
                return;
            case 2:
                view2 = this.errorView;
                view2.showAnimator = null;
                return;
            case 1:
                view2 = this.errorView;
                view2.binding.errorCard.setOnClickListener(view2.cardClickListener);
                return;
            case 0:
                this.errorView.binding.errorCard.setOnClickListener(null);
                final ViewGroup.LayoutParams layoutParams = this.errorView.binding.errorContainer.getLayoutParams();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the container fills the width
                // and wraps its content height.
                layoutParams.width = -1;
                layoutParams.height = -2;
                this.errorView.binding.errorContainer.setLayoutParams(layoutParams);
                final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.errorView.binding.errorCard.getLayoutParams();
                // The cast to LinearLayout.LayoutParams holds only while the card sits directly in
                // a LinearLayout.
                layoutParams2.leftMargin = 0;
                this.errorView.binding.errorCard.setLayoutParams(layoutParams2);
                // Gravity value 1 is CENTER_HORIZONTAL.
                this.errorView.setGravity(1);
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    @Override public final void onAnimationStart(final Animator animation) {


        switch (stage) {
            case 2:
                final VideoErrorView view3 = this.errorView;
                view3.binding.titleText.setText(view3.title);
                final VideoErrorView view4 = this.errorView;
                view4.binding.messageText.setText(view4.message);
                if (this.errorView.showProgress) {
                    this.errorView.binding.progressBar.setVisibility(View.VISIBLE);
                    this.errorView.binding.errorIcon.setVisibility(View.GONE);
                } else {
                    this.errorView.binding.progressBar.setVisibility(View.GONE);
                    this.errorView.binding.errorIcon.setVisibility(View.VISIBLE);
                }
                if (this.errorView.showActionButton) {
                    this.errorView.binding.actionButton.setVisibility(View.VISIBLE);
                    // The compact layout is considered only when the action button shows, and then
                    // follows the global MonitorService state; without the button the full layout
                    // is always used.
                    if (MonitorService.state.compact) {
                        VideoErrorView.applyCompactLayout(this.errorView, false);
                    } else {
                        VideoErrorView.applyFullLayout(this.errorView, false);
                    }
                } else {
                    this.errorView.binding.actionButton.setVisibility(View.GONE);
                    VideoErrorView.applyFullLayout(this.errorView, false);
                }
                // Shown is set when the show animation starts, while the default branch clears it
                // only when the hide animation ends.
                this.errorView.isShown = true;
        }
    }
}
