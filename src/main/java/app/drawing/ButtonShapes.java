/*
 * Keeps one shared Paint, a fixed 78 by 50 frame, and empty rectangles and paths in static fields,
 * so drawing code can refill them on each pass instead of allocating new objects. The named fields
 * further down are aliases of the numbered ones, not copies, so a change made through either name
 * shows in both.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ButtonShapes
{
    /**
     * One Paint for every caller; whatever style or color the last drawing step set stays on it
     * until something changes it.
     */
    public static final Paint paint = new Paint();
    /**
     * The only rectangle given a size; the other rectangles here start as zero rectangles.
     */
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

    // Names PaintCodeZzzView draws with (the same objects, in drawing order).
    public static final RectF originalFrame = bounds1;
    public static final RectF resizedFrame = bounds2;
    public static final RectF middleZRect = bounds3;
    public static final Path middleZPath = path1;
    public static final RectF middleZStrokeRect = bounds4;
    public static final Path middleZStrokePath = path2;
    public static final RectF smallZRect = bounds5;
    public static final Path smallZPath = path3;
    public static final RectF smallZStrokeRect = bounds6;
    public static final Path smallZStrokePath = path4;
    public static final RectF largeZRect = bounds7;
    public static final Path largeZPath = path5;
    public static final RectF largeZStrokeRect = bounds8;
    public static final Path largeZStrokePath = path6;
}
