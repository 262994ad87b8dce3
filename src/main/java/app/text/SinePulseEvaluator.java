/*
 * Maps animation progress to one sine hump scaled by end minus start: positive for the first half
 * of the fraction and clamped to 0 for the second.
 */
package app.text;

import android.animation.TypeEvaluator;

public final class SinePulseEvaluator implements TypeEvaluator {

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Number startNumber = (Number) startValue;
        Number endNumber = (Number) endValue;
        // With start 5 and end 15, fraction 0.25 gives 10.0 and fraction 0.75 gives 0; the start
        // value is never added back.
        return Double.valueOf(Math.max(0.0d, Math.sin(((double) fraction) * 3.141592653589793d * 2.0d)) * ((double) (endNumber.floatValue() - startNumber.floatValue())));
    }
}
