package app.drawing;

import android.graphics.LinearGradient;
import android.graphics.Shader;


/**
 * Holds one LinearGradient and the inputs that built it. A call with equal stops and exactly equal
 * float endpoints returns the held instance.
 */
public final class GradientCache
{
    public LinearGradient gradient;
    public Object key;
    public float startX, startY, endX, endY;

    /**
     * On first use gradient is null, so the short-circuit skips the key cast. Later calls cast key
     * to this overload's type, so one cache must stick to one key type.
     */
    public final LinearGradient createShader(GradientStops gradientStops, float startX, float startY, float endX, float endY)
    {
        // Check for a cache miss.
        if(gradient == null ||
            this.startX != startX || this.startY != startY || this.endX != endX || this.endY != endY ||
            !(((GradientStops)key).equals(gradientStops)))
        {
            // Save the gradient state so we can determine if we need to recreate the gradient later.
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            key = gradientStops;
            gradient = new LinearGradient(startX, startY, endX, endY, gradientStops.colors, gradientStops.positions, Shader.TileMode.CLAMP);
        }

        return gradient;
    }

    public final LinearGradient getOrCreateGradient(app.graphics.GradientStops gradientColors, float startX, float startY, float endX, float endY)
    {
        // Check for a cache miss.
        if(gradient == null ||
            this.startX != startX || this.startY != startY || this.endX != endX || this.endY != endY ||
            !(((app.graphics.GradientStops)key).equals(gradientColors)))
        {
            // Save the gradient state so we can determine if we need to recreate the gradient later.
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            key = gradientColors;
            gradient = new LinearGradient(startX, startY, endX, endY, gradientColors.colors, gradientColors.positions, Shader.TileMode.CLAMP);
        }

        return gradient;
    }
}
