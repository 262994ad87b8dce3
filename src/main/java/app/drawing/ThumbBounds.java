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

    // Names PaintCodeBabyView draws with (the same objects).
    public static final RectF originalFrame = frame;
    public static final RectF resizedFrame = bounds1;
    public static final RectF clipFrame = bounds2;
    public static final RectF innerFrame = bounds3;
}
