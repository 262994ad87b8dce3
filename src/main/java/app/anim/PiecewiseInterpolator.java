package app.anim;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    /**
     * Needs at least two values; 5 values give step 0.25.
     */
    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        step = 1.0F / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float f) {
        if (f >= 1.0F) return 1.0F;
        if (f <= 0.0F) return 0.0F;

        // Interpolates between the two table entries surrounding f
        float[] values = this.values;
        // The length - 2 clamp keeps min + 1 in range; with 5 values, f = 0.6 gives min 2 and
        // fraction 0.4.
        int min = Math.min((int) ((values.length - 1) * f), values.length - 2);
        float step = this.step;
        float start = values[min];
        return (values[min + 1] - start) * ((f - min * step) / step) + start;
    }
}
