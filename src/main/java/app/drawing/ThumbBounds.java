package app.drawing;

import android.graphics.RectF;

public abstract class ThumbBounds
{
    /**
     * Fixed 269 by 141 frame; bounds1 to bounds3 start as all zeros.
     */
    public static final RectF frame = new RectF(0, 0, 269, 141);

    public static final RectF bounds1 = new RectF();
    public static final RectF bounds2 = new RectF();
    public static final RectF bounds3 = new RectF();
}
