/*
 * Pairs gradient colors with their stop positions and gives the pair value equality, so two
 * instances built from equal arrays compare equal.
 */
package app.graphics;

import java.util.Arrays;

public final class GradientStops {
    public final int[] colors;
    public final float[] positions;

    /**
     * Stores the given arrays themselves, not copies.
     */
    public GradientStops(final int[] colors, final float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    @Override
    public final boolean equals(final Object other) {
        // A null argument, or an object of another type, fails instanceof and returns false.
        if (!(other instanceof GradientStops)) {
            return false;
        }
        final GradientStops stops = (GradientStops) other;
        final int[] otherColors = stops.colors;
        return Arrays.equals(colors, otherColors)
                && Arrays.equals(positions, stops.positions);
    }
}
