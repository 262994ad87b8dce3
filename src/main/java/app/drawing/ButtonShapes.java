package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Shared static rects and paths with no accessors or gradients. Only bounds1 is sized, 78 by 50,
 * and the Paint is shared by every shape drawn with it.
 */
public abstract class ButtonShapes
{
    public static final Paint paint = new Paint();
    public static final RectF bounds1 = new RectF(0, 0, 78, 50);
    public static final RectF bounds2 = new RectF();
    public static final RectF bounds3 = new RectF();
    public static final Path path1 = new Path();
    public static final RectF bounds4 = new RectF();
    public static final Path path2 = new Path();
    public static final RectF bounds5 = new RectF();
    public static final Path path3 = new Path();
    public static final RectF bounds6 = new RectF();
    public static final Path path4 = new Path();
    public static final RectF bounds7 = new RectF();
    public static final Path path5 = new Path();
    public static final RectF bounds8 = new RectF();
    public static final Path path6 = new Path();
}
