/*
 * Runs on each ValueAnimator frame to grow or shrink the error view's card. It rounds width and
 * height between their start and end values, moves the left margin from zero to endMargin, and
 * fades the corner radius from startRadius toward zero.
 */
package com.eldalix.android.obvera3g.view;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

public final class CardTransformAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final VideoErrorView errorView;
    public final int startWidth;
    public final int endWidth;
    public final int endHeight;
    public final int endMargin;
    public final float startRadius;

    public CardTransformAnimator(VideoErrorView videoErrorView, int startWidth, int endWidth, int endHeight, int endMargin, float startRadius) {
        this.errorView = videoErrorView;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.endHeight = endHeight;
        this.endMargin = endMargin;
        this.startRadius = startRadius;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        VideoErrorView videoErrorView = this.errorView;
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoErrorView.binding.card.getLayoutParams();
        int endWidth = this.endWidth;
        int startWidth = this.startWidth;
        // Math.round keeps the size on the nearest pixel: 100 to 301 at fraction 0.5 gives
        // round(100.5) + 100 = 201.
        layoutParams.width = Math.round((endWidth - startWidth) * floatValue) + startWidth;
        int endHeight = this.endHeight;
        // Height also starts from startWidth, so at fraction 0 the card is startWidth by
        // startWidth.
        layoutParams.height = Math.round((endHeight - startWidth) * floatValue) + startWidth;
        layoutParams.leftMargin = (int) (this.endMargin * floatValue);
        videoErrorView.binding.card.setLayoutParams(layoutParams);
        float radius = (this.startRadius - (floatValue * startRadius));
        // Radii below 1 are not applied, so the card keeps whatever radius was set last. For
        // example, startRadius 20 at fraction 0.97 gives 0.6 and is skipped.
        if (radius >= 1.0f) {
            videoErrorView.binding.card.setRadius(radius);
        }
    }
}
