package app.anim;

/**
 * Standard ease (fast out, slow in): the cubic Bezier curve (0.4, 0) (0.2, 1), sampled into a
 * 201-entry table that PiecewiseInterpolator reads.
 */
public final class EaseInterpolator extends PiecewiseInterpolator {
    public static final float[] VALUES = buildTable(201, 0.4f, 0.0f, 0.2f, 1.0f);

    public EaseInterpolator() {
        super(VALUES);
    }

    /**
     * For each of count evenly spaced x in [0, 1], finds the curve parameter t whose x(t) matches
     * (bisection) and stores y(t).
     */
    public static float[] buildTable(int count, float x1, float y1, float x2, float y2) {
        float[] table = new float[count];
        for (int i = 0; i < count; i++) {
            double x = (double) i / (count - 1);
            double lo = 0.0, hi = 1.0, t = x;
            for (int step = 0; step < 30; step++) {
                t = (lo + hi) / 2;
                if (bezier(t, x1, x2) < x) {
                    lo = t;
                } else {
                    hi = t;
                }
            }
            table[i] = (float) bezier(t, y1, y2);
        }
        table[0] = 0.0f;
        table[count - 1] = 1.0f;
        return table;
    }

    /** One coordinate of a cubic Bezier from 0 to 1 with inner control points p1 and p2. */
    public static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
