/*
 * Mixes two ARGB colors half and half per channel, truncating each average toward zero; alpha 255
 * and 0 give 127, and swapping the arguments gives the same color.
 */
package app.drawing;

import android.graphics.Color;

public abstract class ColorMixer extends Color
{
    public static int blendColors(int color1, int color2)
    {
        float ratio = 0.5f;
        float inverseRatio = 1f - ratio;

        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }
}
