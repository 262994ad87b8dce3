/*
 * Holds one fixed 269 by 141 frame and three empty rectangles, shared through static fields.
 */
package app.drawing;

import android.graphics.RectF;

public abstract class BannerBounds
{
    public static final RectF frame = new RectF(0, 0, 269, 141);

    public static final RectF bounds1 = new RectF();
    public static final RectF bounds2 = new RectF();
    public static final RectF bounds3 = new RectF();
}
