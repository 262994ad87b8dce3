/*
 * Picks one animation per apply() call from the ordinal of the configured type, and keeps one
 * lazily created animation object per kind in an AnimatorCache so later calls reuse it. Each
 * animated branch reads start, end, radius and similar values from the spec, reconfigures the
 * cached animation, applies the spec's duration, then either moves it to fraction when seeking is
 * true or starts it, and records it in currentAnimation. Several branches pick their ends by the
 * reverse flag and convert them with DeviceUtils. seeking and fraction must be set before apply()
 * is called.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.app.d_2;

import java.util.Iterator;

import animation.BaseAnimation;
import animation.CoordinateAnimation;
import animation.RectAnimation;
import animation.SlideAnimation;
import animation.CircleAnimation;
import animation.FadeAnimation;
import animation.MoveAnimation;
import animation.SizeAnimation;
import animation.SizeProperty;

import cache.AnimatorCache;

import config.AnimationConfig;
import config.Orientation;

import util.DeviceUtils;

public final class AnimationDispatcher {

    /**
     * Holds one animation object per kind, each created on first use in apply() and reused
     * afterwards, so repeated calls reconfigure rather than rebuild.
     */
    public final AnimatorCache animatorCache;
    /**
     * Passed to the cache as well; ordinal 0 calls its x directly.
     */
    public final d_2 context;
    /**
     * Read afresh on every apply(), so changes made between calls take effect on the next call.
     */
    public final AnimationConfig spec;

    /**
     * When true, apply() moves the chosen animation to fraction instead of starting playback.
     */
    public boolean seeking;
    /**
     * Progress used only while seeking; the size branch multiplies it by the duration, so 0.5 of
     * 400 ms gives a play time of 200 ms.
     */
    public float fraction;
    /**
     * Last animation positioned or started by apply(); ordinal 0 leaves it as it was.
     */
    public BaseAnimation currentAnimation;

    /**
     * Creates the cache from the same dispatcher that is kept as context; nothing is animated
     * until apply().
     */
    public AnimationDispatcher(AnimationConfig animationSpec, d_2 commandDispatcher) {
        super();
        this.animatorCache = new AnimatorCache(commandDispatcher);
        context = commandDispatcher;
        spec = animationSpec;
    }

    /**
     * Ordinals 0 to 9 each have a case, handled out of numeric order; any higher ordinal passes
     * through the switch without effect.
     */
    public final void apply() {
        // Dispatch on the ordinal of the configured animation type
        switch (spec.getType().ordinal()) {
            // Animates nothing: passes null to the context's x and leaves currentAnimation
            // untouched.
            case 0:
                this.context.x(null);
                break;

            case 1: {
                // Ends are used as given, without the DeviceUtils conversion that ordinals 8, 6,
                // 3, 7 and 4 apply.
                final int toPixels = spec.startValue;
                final int toPixels2 = spec.endValue;
                final long duration = spec.duration;
                if (animatorCache.coordinateAnimation == null) {
                    // Mode 0; ordinals 4 and 8 use separate cached coordinate animations with
                    // modes 1 and 2, so the three never share animator state.
                    animatorCache.coordinateAnimation = new CoordinateAnimation((d_2) animatorCache.listener, 0);
                }
                final CoordinateAnimation coordinateAnimation = (CoordinateAnimation) animatorCache.coordinateAnimation;
                // Holders are rebuilt only when an animator already exists and the ends differ;
                // when animator is null this branch does not store the new ends.
                if (coordinateAnimation.animator != null && coordinateAnimation.hasChanged(toPixels, toPixels2)) {
                    coordinateAnimation.startValue = toPixels;
                    coordinateAnimation.endValue = toPixels2;
                    PropertyValuesHolder startHolder = coordinateAnimation.createValueHolder(false);
                    PropertyValuesHolder endHolder = coordinateAnimation.createValueHolder(true);
                    ((ValueAnimator) coordinateAnimation.animator).setValues(startHolder, endHolder);
                }
                // Duration is applied on every call, even when the holders were left unchanged.
                coordinateAnimation.setDuration(duration);

                // Seeking positions the animation at fraction without starting playback.
                if (seeking) {
                    coordinateAnimation.seek(fraction);
                } else {
                    coordinateAnimation.start();
                }
                currentAnimation = coordinateAnimation;
                break;
            }

            case 8: {
                final int toPixels;
                // Without reverse the motion runs from startPos to pivot, with reverse from pivot
                // to endPos, so pivot is where the two directions meet; ordinals 6, 3, 7 and 4
                // choose their ends the same way.
                if (!spec.reverse) {
                    toPixels = spec.startPos;
                } else {
                    toPixels = spec.pivot;
                }
                final int toPixels2;
                if (!spec.reverse) {
                    toPixels2 = spec.pivot;
                } else {
                    toPixels2 = spec.endPos;
                }

                // Both ends are converted through DeviceUtils with the spec only after the
                // direction is chosen.
                final int startPos = DeviceUtils.toPixels(spec, toPixels);
                final int endPos = DeviceUtils.toPixels(spec, toPixels2);
                final long duration = spec.duration;
                if (animatorCache.coordinateReverseAnimation == null) {
                    animatorCache.coordinateReverseAnimation = new CoordinateAnimation((d_2) animatorCache.listener, 2);
                }
                final CoordinateAnimation coordinateAnimation = (CoordinateAnimation) animatorCache.coordinateReverseAnimation;
                if (coordinateAnimation.animator != null && coordinateAnimation.hasChanged(startPos, endPos)) {
                    coordinateAnimation.startValue = startPos;
                    coordinateAnimation.endValue = endPos;
                    // Two holders run on one animator in opposite directions: with ends 10 and 40,
                    // ANIMATION_COORDINATE goes 10 to 40 while ANIMATION_COORDINATE_REVERSE goes
                    // 40 to 10 over the same time.
                    PropertyValuesHolder holder = PropertyValuesHolder.ofInt("ANIMATION_COORDINATE", startPos, endPos);
                    holder.setEvaluator(new IntEvaluator());
                    PropertyValuesHolder reverseHolder = PropertyValuesHolder.ofInt("ANIMATION_COORDINATE_REVERSE", endPos,
                            startPos);
                    reverseHolder.setEvaluator(new IntEvaluator());
                    ((ValueAnimator) coordinateAnimation.animator).setValues(holder, reverseHolder);
                }
                coordinateAnimation.setDuration(duration);
                if (seeking) {
                    coordinateAnimation.seek(fraction);
                } else {
                    coordinateAnimation.start();
                }

                currentAnimation = coordinateAnimation;
                break;
            }


            case 5: {

                // All four values come straight from the spec without conversion; if any one
                // differs from the cached animation, all six holders are rebuilt.
                final int width = spec.startValue;
                final int height = spec.endValue;
                final int dpToPixels = spec.cornerRadius;
                final int dpToPixels2 = spec.radius;
                final long duration = spec.duration;
                if (animatorCache.rectAnimation == null) {
                    animatorCache.rectAnimation = new RectAnimation((d_2) animatorCache.listener);
                }
                final RectAnimation rectAnimation = (RectAnimation) animatorCache.rectAnimation;
                if (rectAnimation.animator != null && (rectAnimation.startValue != width || rectAnimation.endValue != height
                        || rectAnimation.radius != dpToPixels2 || rectAnimation.cornerRadius != dpToPixels)) {
                    rectAnimation.startValue = width;
                    rectAnimation.endValue = height;
                    rectAnimation.radius = dpToPixels2;
                    rectAnimation.cornerRadius = dpToPixels;
                    // Start and end pairs for the main value, radius and corner radius are set on
                    // the single animator together, so they progress in step.
                    PropertyValuesHolder startHolder = rectAnimation.createValueHolder(false);
                    PropertyValuesHolder endHolder = rectAnimation.createValueHolder(true);
                    PropertyValuesHolder radiusStartHolder = rectAnimation.createRadiusHolder(false);
                    PropertyValuesHolder radiusEndHolder = rectAnimation.createRadiusHolder(true);
                    PropertyValuesHolder cornerStartHolder = rectAnimation.createCornerRadiusHolder(false);
                    PropertyValuesHolder cornerEndHolder = rectAnimation.createCornerRadiusHolder(true);
                    ((ValueAnimator) rectAnimation.animator).setValues(startHolder, endHolder, radiusStartHolder,
                            radiusEndHolder, cornerStartHolder, cornerEndHolder);
                }
                rectAnimation.setDuration(duration);
                if (seeking) {
                    rectAnimation.seek(fraction);
                } else {
                    rectAnimation.start();
                }
                currentAnimation = rectAnimation;
                break;
            }

            case 2: {
                final int width = spec.startValue;
                final int height = spec.endValue;
                final int radius = spec.radius;
                // Scale, start, end and radius go to configure on every call, not only when they
                // change.
                final float fraction5 = spec.scale;
                final long duration = spec.duration;
                if (animatorCache.circleAnimation == null) {
                    animatorCache.circleAnimation = new CircleAnimation((d_2) animatorCache.listener);
                }
                final CircleAnimation circleAnimation = (CircleAnimation) animatorCache.circleAnimation;
                circleAnimation.configure(fraction5, width, height, radius);
                circleAnimation.setDuration(duration);
                if (seeking) {
                    circleAnimation.seek(fraction);
                } else {
                    circleAnimation.start();
                }
                currentAnimation = circleAnimation;
                break;
            }

            case 9: {

                // Same pattern as the circle branch, with its own cached slide animation and
                // arguments in the same order.
                final int height = spec.startValue;
                final int width   = spec.endValue;
                final int radius = spec.radius;
                final float mScale = spec.scale;
                final long duration = spec.duration;
                if (animatorCache.slideAnimation == null) {
                    animatorCache.slideAnimation = new SlideAnimation((d_2) animatorCache.listener);
                }
                final SlideAnimation slideAnimation = (SlideAnimation) animatorCache.slideAnimation;
                slideAnimation.configure(mScale, height, width, radius);
                slideAnimation.setDuration(duration);
                if (seeking) {
                    slideAnimation.seek(fraction);
                } else {
                    slideAnimation.start();
                }
                currentAnimation = slideAnimation;
                break;
            }

            case 6: {
                final int toPixels4;
                if (!spec.reverse) {
                    toPixels4 = spec.startPos;
                } else {
                    toPixels4 = spec.pivot;
                }
                final int toPixels5;
                if (!spec.reverse) {
                    toPixels5 = spec.pivot;
                } else {
                    toPixels5 = spec.endPos;
                }
                // The converted ends go to configure, while up is worked out from the unconverted
                // values.
                final int startAlpha = DeviceUtils.toPixels(spec, toPixels4);
                final int width2 = DeviceUtils.toPixels(spec, toPixels5);
                // True when the chosen end lies beyond the chosen start: startPos 0 and pivot 3
                // without reverse give true, while pivot 3 and endPos 1 with reverse give false.
                final boolean up = toPixels5 > toPixels4;
                final int radius = spec.radius;
                final long duration = spec.duration;
                if (animatorCache.fadeAnimation == null) {
                    animatorCache.fadeAnimation = new FadeAnimation((d_2) animatorCache.listener);
                }
                final FadeAnimation fadeAnimation = (FadeAnimation) animatorCache.fadeAnimation;
                fadeAnimation.configure(startAlpha, width2, radius, up);
                fadeAnimation.setDuration(duration);
                if (seeking) {
                    // This type is positioned through seekTo rather than seek.
                    fadeAnimation.seekTo(fraction);
                } else {
                    fadeAnimation.start();
                }
                currentAnimation = fadeAnimation;
                break;
            }

            case 3: {
                final int toPixels4;
                if (!spec.reverse) {
                    toPixels4 = spec.startPos;
                } else {
                    toPixels4 = spec.pivot;
                }
                final int toPixels5;
                if (!spec.reverse) {
                    toPixels5 = spec.pivot;
                } else {
                    toPixels5 = spec.endPos;
                }
                final int startPos = DeviceUtils.toPixels(spec, toPixels4);
                final int endPos = DeviceUtils.toPixels(spec, toPixels5);
                // Direction flag worked out exactly as in the fade branch.
                final boolean up = toPixels5 > toPixels4;
                final int radius = spec.radius;
                final long duration = spec.duration;
                if (animatorCache.moveAnimation == null) {
                    animatorCache.moveAnimation = new MoveAnimation((d_2) animatorCache.listener);
                }
                // The chain sets the ends, radius, direction and duration; whatever it returns is
                // the object that is seeked or started and stored below.
                final MoveAnimation moveAnimation = ((MoveAnimation) animatorCache.moveAnimation).configure(startPos, endPos, radius, up).withDuration(duration);
                if (seeking) {
                    // Seeking goes through withProgress for this type.
                    moveAnimation.withProgress(fraction);
                } else {
                    moveAnimation.start();
                }

                currentAnimation = moveAnimation;
                break;
            }


            case 7: {
                final int toPixels4;
                if (!spec.reverse) {
                    toPixels4 = spec.startPos;
                } else {
                    toPixels4 = spec.pivot;
                }
                final int toPixels5;
                if (!spec.reverse) {
                    toPixels5 = spec.pivot;
                } else {
                    toPixels5 = spec.endPos;
                }

                final int width3 = DeviceUtils.toPixels(spec, toPixels4);
                final int height3 = DeviceUtils.toPixels(spec, toPixels5);
                // The base size n is spec.width for horizontal orientation and spec.height
                // otherwise.
                final int mHeight = spec.width;
                final int mWidth = spec.height;
                final int n;

                int maxWidth = spec.radius;
                if (spec.getOrientation() == Orientation.HORIZONTAL) {
                    n = mHeight;
                } else {
                    n = mWidth;
                }
                // Example: horizontal with spec.width 20 and radius 6 gives height4 = 20 + 18 = 38
                // and width4 = 20 + 6 = 26.
                final int height4 = n + maxWidth * 3;
                final int width4 = n + maxWidth;

                final long duration = spec.duration;
                boolean mShouldTriggerAnimation = false;
                if (animatorCache.sizeAnimation == null) {
                    animatorCache.sizeAnimation = new SizeAnimation((d_2) animatorCache.listener);
                }
                final SizeAnimation sizeAnimation = (SizeAnimation) animatorCache.sizeAnimation;
                // Duration is set before any rebuild because the child animators below read
                // sizeAnimation.duration.
                sizeAnimation.setDuration(duration);
                // A new AnimatorSet is built only when one of the five stored values differs;
                // otherwise the previous set, with the child timings it was built with, is reused.
                if (sizeAnimation.width != width3 || sizeAnimation.height != height3 || sizeAnimation.expandedWidth != height4 || sizeAnimation.expandedHeight != width4 || sizeAnimation.radius != maxWidth) {
                    mShouldTriggerAnimation = true;
                }
                if (mShouldTriggerAnimation) {
                    final int n2 = width3;
                    final int n3 = height3;
                    final int n4 = height4;
                    final int expandedWidth = n4;
                    final int expandedHeight = width4;
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    sizeAnimation.animator = animatorSet;
                    sizeAnimation.width = n2;
                    sizeAnimation.height = n3;
                    sizeAnimation.expandedWidth = expandedWidth;
                    sizeAnimation.expandedHeight = expandedHeight;
                    sizeAnimation.radius = maxWidth;
                    // Truncated to int: radius 6 gives 4 and radius 5 gives 3.
                    final int finalRadius = (int) (maxWidth / 1.5);
                    final long mDuration = sizeAnimation.duration;
                    // Integer halving: 400 ms gives 200 ms and 401 ms also gives 200 ms.
                    final long mDurationFastHalf = mDuration / 2;
                    // The Width child runs the whole duration, and the Height and Radius children
                    // each run half. With the example above, Height goes 38 to 26 and radius 6 to
                    // 4 alongside Width, and the second pair, scheduled after the first Height
                    // child, brings Height back 26 to 38 and radius 4 to 6.
                    ValueAnimator animator = sizeAnimation.createAnimator(width3, height3, mDuration, SizeProperty.Width);
                    ValueAnimator animator2 = sizeAnimation.createAnimator(height4, width4, mDurationFastHalf, SizeProperty.Height);
                    ValueAnimator animator3 = sizeAnimation.createAnimator(maxWidth, finalRadius, mDurationFastHalf, SizeProperty.Radius);
                    ValueAnimator animator4 = sizeAnimation.createAnimator(width4, height4, mDurationFastHalf, SizeProperty.Height);
                    ValueAnimator animator5 = sizeAnimation.createAnimator(finalRadius, maxWidth, mDurationFastHalf, SizeProperty.Radius);
                    ((AnimatorSet) sizeAnimation.animator).play(animator2).with(animator3).with(animator).before(animator4).before(animator5);
                }
                if (seeking) {
                    // The children are positioned one by one rather than through the set, with n6
                    // as the time elapsed in the whole sequence: a duration of 400 and a fraction
                    // of 0.75 give 300.
                    final float fraction2 = fraction;
                    final Animator animatorSet2 = sizeAnimation.animator;
                    // No set exists before the first rebuild, and in that case seeking does
                    // nothing.
                    if (animatorSet2 != null) {
                        final long n6 = (long) (fraction2 * sizeAnimation.duration);
                        final Iterator<Animator> iterator = ((AnimatorSet) animatorSet2).getChildAnimations().iterator();
                        // once a full-length child has been seen, later children are offset by their own duration
                        boolean b3 = false;
                        while (iterator.hasNext()) {
                            final ValueAnimator valueAnimator = (ValueAnimator) iterator.next();
                            final long duration2 = valueAnimator.getDuration();
                            long n7;
                            // After the flag is set, the offset counts from the half-way mark for
                            // the half-length children: 300 - 200 gives 100.
                            if (b3) {
                                n7 = n6 - duration2;
                            } else {
                                n7 = n6;
                            }
                            // A negative offset means the child has not begun: with a fraction of
                            // 0.25, 100 - 200 gives -100, so the child is skipped and keeps its
                            // current value.
                            if (n7 < 0L) {
                                continue;
                            }
                            // Clamps a finished child to its end: a 200 ms child seen before the
                            // flag gets min(300, 200) = 200.
                            if (n7 >= duration2) {
                                n7 = duration2;
                            }
                            // Only children that have values set are moved.
                            if (valueAnimator.getValues() != null && valueAnimator.getValues().length > 0) {
                                valueAnimator.setCurrentPlayTime(n7);
                            }
                            // Only a child at least as long as the whole animation, here the Width
                            // child, sets the flag.
                            if (!b3 && duration2 >= sizeAnimation.duration) {
                                b3 = true;
                            }
                        }
                    }
                } else {
                    // Playback starts the whole set, including any rebuild made above.
                    sizeAnimation.start();
                }
                currentAnimation = sizeAnimation;
                break;
            }

            case 4: {
                final int toPixels;
                // Ends are chosen and converted as in ordinal 8, but this mode-1 animation gets a
                // single forward holder and no reverse one.
                if (!spec.reverse) {
                    toPixels = spec.startPos;
                } else {
                    toPixels = spec.pivot;
                }
                final int toPixels2;
                if (!spec.reverse) {
                    toPixels2 = spec.pivot;
                } else {
                    toPixels2 = spec.endPos;
                }

                final int startPos = DeviceUtils.toPixels(spec, toPixels);
                final int endPos = DeviceUtils.toPixels(spec, toPixels2);
                final long duration = spec.duration;
                if (animatorCache.coordinateAltAnimation == null) {
                    animatorCache.coordinateAltAnimation = new CoordinateAnimation((d_2) animatorCache.listener, 1);
                }
                final CoordinateAnimation coordinateAnimation = (CoordinateAnimation) animatorCache.coordinateAltAnimation;
                if (coordinateAnimation.animator != null && coordinateAnimation.hasChanged(startPos, endPos)) {
                    coordinateAnimation.startValue = startPos;
                    coordinateAnimation.endValue = endPos;
                    PropertyValuesHolder holder = PropertyValuesHolder.ofInt("ANIMATION_COORDINATE", startPos, endPos);
                    holder.setEvaluator(new IntEvaluator());
                    ((ValueAnimator) coordinateAnimation.animator).setValues(holder);
                }
                coordinateAnimation.setDuration(duration);
                if (seeking) {
                    coordinateAnimation.seek(fraction);
                } else {
                    coordinateAnimation.start();
                }
                currentAnimation = coordinateAnimation;
                break;
            }

        }
    }
}
