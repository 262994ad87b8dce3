/*
 * Animates the error view's card between two sizes as a ValueAnimator runs. It also slides the
 * card's left margin from zero to endMargin and shrinks the corner radius from startRadius toward
 * zero. Each update reads the animated fraction, rewrites the card's LinearLayout params and
 * applies them again, so the card must sit directly inside a LinearLayout.
 */
package com.eldalix.android.obvera3g.view;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

public final class CardRadiusAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final VideoErrorView errorView;
    public final int startWidth;
    public final int startHeight;
    public final int endWidth;
    public final int endHeight;
    public final float endMargin;
    public final float startRadius;

    /**
     * Parameters come in the order start width, end width, start height, end height, which differs
     * from the field order.
     */
    public CardRadiusAnimator(VideoErrorView videoErrorView, int startWidth, int endWidth, int startHeight, int endHeight, float endMargin, float startRadius) {
        this.errorView = videoErrorView;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.endMargin = endMargin;
        this.startRadius = startRadius;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        VideoErrorView videoErrorView = errorView;
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoErrorView.binding.card.getLayoutParams();
        // Linear interpolation, truncated to int: startWidth 100, endWidth 300, fraction 0.5 gives
        // 200.
        layoutParams.width = (int) ((endWidth - startWidth) * floatValue + startWidth);
        layoutParams.height = (int) ((endHeight - startHeight) * floatValue + startHeight);
        layoutParams.leftMargin = (int) (endMargin * floatValue);
        videoErrorView.binding.card.setLayoutParams(layoutParams);
        float radius = startRadius - floatValue * startRadius;
        // The radius is clamped to at least 1. With startRadius 20 at fraction 1 the formula gives
        // 0, so 1 is used.
        if (radius > 1) {
            videoErrorView.binding.card.setRadius(radius);
        } else {
            videoErrorView.binding.card.setRadius(1.0f);
        }
    }
}
