/*
 * Pairs gradient colors with their stop positions, filling in evenly spaced positions when none
 * are given, and compares two sets of stops by array contents.
 */
package app.drawing;

import java.util.Arrays;

public final class GradientStops
{
    public final int[] colors;
    public final float[] positions;

    public GradientStops(int[] colors, float[] positions)
    {
        // Without explicit positions, spread the colors evenly.
        if(positions == null)
        {
            int length = colors.length;
            positions = new float[length];

            for(int i = 0; i < length; i += 1)
            {
                // Divides by the last index, so three colors get 0, 0.5 and 1; a single color
                // gives 0/0 in float, which is NaN.
                positions[i] = (float)i / (length - 1);
            }
        }

        this.colors = colors;
        this.positions = positions;
    }

    @Override
    public final boolean equals(Object other)
    {
        if(!(other instanceof GradientStops)) return false;
        GradientStops stops = (GradientStops)other;
        // Comparing contents lets GradientCache keep its shader when handed a new but equal set of
        // stops.
        return Arrays.equals(colors, stops.colors) && Arrays.equals(positions, stops.positions);
    }
}
