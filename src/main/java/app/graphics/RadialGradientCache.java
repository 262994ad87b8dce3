/*
 * Returns a RadialGradient for the given stops, centre and radius, and keeps the last one built.
 * Repeated calls with the same arguments, compared field by field and stops by content, return the
 * same shader without allocating; any changed argument is recorded and a replacement is built.
 */
package app.graphics;

import android.graphics.RadialGradient;
import android.graphics.Shader;

public final class RadialGradientCache {

    /**
     * The first coordinate pair passed to gradient is stored in originX and originY, and the
     * second pair in centerX and centerY.
     */
    public float centerX;
    public float centerY;
    public float originX;
    public float originY;
    /**
     * Only ever set to 0 in this class, so the cache check and the branch test both compare
     * against 0.
     */
    public float offset;
    public float radius;

    public GradientStops stops;
    public RadialGradient gradient;

    /**
     * Inside this method the coordinate and radius names refer to the parameters, while offset
     * refers to the field.
     */
    public final RadialGradient gradient(final GradientStops stops, final float centerX, final float centerY, final float originX, final float originY, final float radius) {
        if (gradient == null
                || this.originX != centerX
                || this.originY != centerY
                || this.offset != 0.0F
                || this.centerX != originX
                || this.centerY != originY
                || this.radius != radius
                || !this.stops.equals(stops)) {
            this.originX = centerX;
            this.originY = centerY;
            this.offset = 0.0F;
            this.centerX = originX;
            this.centerY = originY;
            this.radius = radius;
            this.stops = stops;

            // stops must be non-null, with positions at least as long as colors, or these lookups
            // and the loops throw.
            final int[] colors = stops.colors;
            final int length = colors.length;
            final float[] stopPositions = new float[length];
            final float[] positions = stops.positions;

            // With offset at 0, this branch runs only for a negative radius.
            if (offset > radius) {
                final float k = radius / offset;
                final int[] newColors = new int[length];
                
                // Negative radius: stops are reversed and drawn around the origin
                for (int j = 0; j < length; j++) {
                    final int i = length - j - 1;
                    newColors[j] = colors[i];
                    stopPositions[j] = (1f - k) + k * (1f - positions[i]);
                }
                
                gradient = new RadialGradient(originX, originY, offset, newColors, stopPositions, Shader.TileMode.CLAMP);
            } else {
                // For a positive radius k is 0, so the positions pass through unchanged: {0, 0.4,
                // 1} stays {0, 0.4, 1}.
                final float k = offset / radius;
                
                for (int i = 0; i < length; i++) {
                    stopPositions[i] = k + (1f - k) * positions[i];
                }
                
                // Centred on the first coordinate pair; CLAMP paints the area beyond the radius in
                // the last color.
                gradient = new RadialGradient(centerX, centerY, radius, stops.colors, stopPositions, Shader.TileMode.CLAMP);
            }
        }

        return gradient;
    }
}
