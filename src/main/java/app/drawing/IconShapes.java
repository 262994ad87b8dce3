/*
 * Keeps the reusable drawing state for one figure: a shared Paint, one replaceable gradient, a
 * fixed 204 by 256 frame, and numbered rectangles, paths and five gradient caches that start
 * empty. Everything is static, so all callers share the same objects, and each draw overwrites the
 * rectangles and paths left by the previous one. The getters hand back the live objects rather
 * than copies, and the gradient setter swaps the stops that callers pass to the caches.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class IconShapes
{
    /**
     * Shared by every step of a draw; any style, color or shader set on it stays until a later
     * step changes it.
     */
    public static final Paint paint = new Paint();
    /**
     * Stays null until setGradient runs; a cache given null stops fails as soon as it reads their
     * colors, so set it before drawing.
     */
    public static GradientStops gradient = null;
    /**
     * The one rectangle built with a size; every other rectangle here starts at zero size.
     */
    public static final RectF bounds1 = new RectF(0, 0, 204, 256);
    public static final RectF bounds2 = new RectF();
    public static final RectF bounds3 = new RectF();
    public static final Path path1 = new Path();
    /**
     * Each cache keeps its last shader and rebuilds it only when the end points change or the
     * stops differ by content; its first call always builds, because its shader starts null.
     */
    public static final GradientCache gradientCache1 = new GradientCache();
    public static final RectF bounds4 = new RectF();
    public static final Path path2 = new Path();
    public static final GradientCache gradientCache2 = new GradientCache();
    public static final RectF bounds5 = new RectF();
    public static final Path path3 = new Path();
    public static final RectF bounds6 = new RectF();
    public static final Path path4 = new Path();
    public static final GradientCache gradientCache3 = new GradientCache();
    public static final RectF bounds7 = new RectF();
    public static final Path path5 = new Path();
    public static final GradientCache gradientCache4 = new GradientCache();
    public static final RectF bounds8 = new RectF();
    public static final Path path6 = new Path();
    public static final RectF bounds9 = new RectF();
    public static final Path path7 = new Path();
    public static final GradientCache gradientCache5 = new GradientCache();
    public static final RectF bounds10 = new RectF();
    public static final Path path8 = new Path();
    public static final RectF bounds11 = new RectF();
    public static final Path path9 = new Path();
    public static final RectF bounds12 = new RectF();
    public static final Path path10 = new Path();
    public static final RectF bounds13 = new RectF();
    public static final Path path11 = new Path();
    public static final RectF bounds14 = new RectF();
    public static final RectF bounds15 = new RectF();
    public static final Path path12 = new Path();
    public static final RectF bounds16 = new RectF();
    public static final Path path13 = new Path();
    public static final RectF bounds17 = new RectF();
    public static final RectF bounds18 = new RectF();
    public static final Path path14 = new Path();
    public static final RectF bounds19 = new RectF();
    public static final Path path15 = new Path();

    /**
     * Returns the shared instance itself, so changes made through it reach every other user of
     * this class.
     */
    public static Paint getPaint() { return paint; }

    public static RectF getBounds1() { return bounds1; }
    public static RectF getBounds2() { return bounds2; }
    public static RectF getBounds3() { return bounds3; }
    public static Path getPath1() { return path1; }
    /**
     * Gives callers the cache object, so its remembered shader and end points carry over between
     * draws.
     */
    public static GradientCache getGradientCache1() { return gradientCache1; }
    public static RectF getBounds14() { return bounds14; }
    public static Path getPath12() { return path12; }
    public static RectF getBounds15() { return bounds15; }
    public static Path getPath14() { return path14; }
    public static RectF getBounds18() { return bounds18; }
    public static RectF getBounds17() { return bounds17; }
    public static Path getPath13() { return path13; }
    public static RectF getBounds16() { return bounds16; }
    public static Path getPath15() { return path15; }
    public static RectF getBounds19() { return bounds19; }

    public static RectF getBounds4() { return bounds4; }
    public static Path getPath2() { return path2; }
    public static GradientCache getGradientCache2() { return gradientCache2; }
    public static RectF getBounds5() { return bounds5; }
    public static Path getPath3() { return path3; }

    public static RectF getBounds6() { return bounds6; }
    public static Path getPath4() { return path4; }
    public static GradientCache getGradientCache3() { return gradientCache3; }
    public static RectF getBounds7() { return bounds7; }
    public static Path getPath5() { return path5; }
    public static GradientCache getGradientCache4() { return gradientCache4; }
    public static RectF getBounds8() { return bounds8; }
    public static Path getPath6() { return path6; }
    public static RectF getBounds9() { return bounds9; }
    public static Path getPath7() { return path7; }
    public static GradientCache getGradientCache5() { return gradientCache5; }
    public static RectF getBounds10() { return bounds10; }
    public static Path getPath8() { return path8; }
    public static RectF getBounds11() { return bounds11; }
    public static Path getPath9() { return path9; }
    public static RectF getBounds12() { return bounds12; }
    public static Path getPath10() { return path10; }
    public static RectF getBounds13() { return bounds13; }
    public static Path getPath11() { return path11; }

    public static GradientStops getGradient() { return gradient; }
    /**
     * Stops equal in content to the previous ones let the caches keep their shaders; different
     * ones make a cache rebuild the next time it is called with them.
     */
    public static void setGradient(GradientStops gradient) { IconShapes.gradient = gradient; }
}
