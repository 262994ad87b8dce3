/*
 * Holds the shared drawing state for one figure: a Paint, four replaceable gradients, a fixed 258
 * by 144 frame, and numbered rectangles, paths and seven gradient caches that start empty. All of
 * it is static, so every caller works on the same objects and each draw overwrites what the
 * previous one left in them. The getters return those live objects, and the four setters swap the
 * stops that are passed to the caches, which rebuild their shaders only when stops or end points
 * change.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PanelShapes
{
    /**
     * A single Paint carries its settings from one drawing step to the next, so a step sees
     * whatever the previous step left on it unless it resets it.
     */
    public static final Paint paint = new Paint();
    /**
     * All four start null and must be set before any cache builds a shader from them, since the
     * cache reads their colors and positions arrays.
     */
    public static GradientStops gradientA = null, gradientB = null, gradientC = null, gradientD = null;
    /**
     * Built with its size; every other rectangle here starts as a zero rectangle.
     */
    public static final RectF bounds1 = new RectF(0, 0, 258, 144);
    public static final RectF bounds2 = new RectF();
    public static final RectF bounds3 = new RectF();
    public static final Path path1 = new Path();
    /**
     * Seven caches in all, each with its own remembered stops, end points and shader, so one cache
     * rebuilding does not disturb another.
     */
    public static final GradientCache gradientCache1 = new GradientCache();
    public static final RectF bounds4 = new RectF();
    public static final Path path2 = new Path();
    public static final GradientCache gradientCache2 = new GradientCache();
    public static final RectF bounds5 = new RectF();
    public static final Path path3 = new Path();
    public static final RectF bounds6 = new RectF();
    public static final Path path4 = new Path();
    public static final RectF bounds7 = new RectF();
    public static final Path path5 = new Path();
    public static final RectF bounds8 = new RectF();
    public static final Path path6 = new Path();
    public static final GradientCache gradientCache3 = new GradientCache();
    public static final RectF bounds9 = new RectF();
    public static final Path path7 = new Path();
    public static final RectF bounds10 = new RectF();
    public static final Path path8 = new Path();
    public static final GradientCache gradientCache4 = new GradientCache();
    public static final RectF bounds11 = new RectF();
    public static final Path path9 = new Path();
    public static final RectF bounds12 = new RectF();
    public static final Path path10 = new Path();
    public static final GradientCache gradientCache5 = new GradientCache();
    public static final RectF bounds13 = new RectF();
    public static final Path path11 = new Path();
    public static final GradientCache gradientCache6 = new GradientCache();
    public static final RectF bounds14 = new RectF();
    public static final Path path12 = new Path();
    public static final RectF bounds15 = new RectF();
    public static final Path path13 = new Path();
    public static final RectF bounds16 = new RectF();
    public static final Path path14 = new Path();
    public static final RectF bounds17 = new RectF();
    public static final Path path15 = new Path();
    public static final GradientCache gradientCache7 = new GradientCache();
    public static final RectF bounds18 = new RectF();
    public static final Path path16 = new Path();
    public static final RectF bounds19 = new RectF();
    public static final Path path17 = new Path();
    public static final RectF bounds20 = new RectF();
    public static final Path path18 = new Path();
    public static final RectF bounds21 = new RectF();
    public static final Path path19 = new Path();
    public static final RectF bounds22 = new RectF();
    public static final Path path20 = new Path();
    public static final RectF bounds23 = new RectF();
    public static final Path path21 = new Path();

    /**
     * Hands out the shared Paint itself; a caller changing it changes it for every later user.
     */
    public static Paint getPaint() { return paint; }

    /**
     * Returns the fixed frame; resizing it through this reference changes the size every later
     * caller sees.
     */
    public static RectF getBounds1() { return bounds1; }
    public static RectF getBounds2() { return bounds2; }
    public static RectF getBounds3() { return bounds3; }
    public static Path getPath1() { return path1; }
    /**
     * The first cache starts with no shader, so its first createShader call always builds one.
     */
    public static GradientCache getGradientCache1() { return gradientCache1; }
    public static RectF getBounds14() { return bounds14; }
    public static Path getPath12() { return path12; }
    public static RectF getBounds15() { return bounds15; }
    public static Path getPath13() { return path13; }
    public static RectF getBounds16() { return bounds16; }
    public static Path getPath14() { return path14; }

    public static RectF getBounds4() { return bounds4; }
    public static Path getPath2() { return path2; }
    public static GradientCache getGradientCache2() { return gradientCache2; }
    public static RectF getBounds5() { return bounds5; }
    public static Path getPath3() { return path3; }

    public static RectF getBounds6() { return bounds6; }
    public static Path getPath4() { return path4; }
    public static RectF getBounds7() { return bounds7; }
    public static Path getPath5() { return path5; }
    public static RectF getBounds8() { return bounds8; }
    public static Path getPath6() { return path6; }
    public static GradientCache getGradientCache3() { return gradientCache3; }
    public static RectF getBounds9() { return bounds9; }
    public static Path getPath7() { return path7; }
    public static RectF getBounds10() { return bounds10; }
    public static Path getPath8() { return path8; }
    public static GradientCache getGradientCache4() { return gradientCache4; }
    /**
     * Returns bounds11 even though its name differs in form from the other rectangle getters.
     */
    public static RectF getBounds11Rect() { return bounds11; }
    public static Path getPath9() { return path9; }
    public static RectF getBounds12() { return bounds12; }
    public static Path getPath10() { return path10; }
    public static GradientCache getGradientCache5() { return gradientCache5; }
    public static RectF getBounds13() { return bounds13; }
    public static Path getPath11() { return path11; }
    public static RectF getBounds17() { return bounds17; }
    public static Path getPath15() { return path15; }
    public static GradientCache getGradientCache7() { return gradientCache7; }
    public static RectF getBounds18() { return bounds18; }
    public static Path getPath16() { return path16; }
    public static RectF getBounds19() { return bounds19; }
    public static Path getPath17() { return path17; }
    public static RectF getBounds20() { return bounds20; }
    public static Path getPath18() { return path18; }
    public static RectF getBounds21() { return bounds21; }
    public static Path getPath19() { return path19; }
    public static RectF getBounds22() { return bounds22; }
    public static Path getPath20() { return path20; }
    public static RectF getBounds23() { return bounds23; }
    public static Path getPath21() { return path21; }

    /**
     * Returns the sixth cache; like the others it is the stored object, so its remembered shader
     * persists across calls.
     */
    public static GradientCache getGradientCache6() { return gradientCache6; }

    /**
     * Returns the current stops, or null if the matching setter has not run.
     */
    public static GradientStops getGradientA() { return gradientA; }
    public static GradientStops getGradientB() { return gradientB; }
    public static GradientStops getGradientC() { return gradientC; }
    public static GradientStops getGradientD() { return gradientD; }
    /**
     * Setting stops equal in content to the last ones lets a cache keep its shader; different ones
     * make it rebuild when next called with them.
     */
    public static void setGradientA(GradientStops gradientA) { PanelShapes.gradientA = gradientA; }
    public static void setGradientB(GradientStops gradientB) { PanelShapes.gradientB = gradientB; }
    public static void setGradientC(GradientStops gradientC) { PanelShapes.gradientC = gradientC; }
    /**
     * Each setter replaces only its own field; the other three gradients keep their stops.
     */
    public static void setGradientD(GradientStops gradientD) { PanelShapes.gradientD = gradientD; }
}
