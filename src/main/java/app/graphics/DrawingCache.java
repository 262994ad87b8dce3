/*
 * Keeps one process-wide set of drawing objects: a Paint, 13 GradientCache instances, 44 numbered
 * RectF objects plus a fixed frame rectangle, 43 Path objects, 2 RadialGradientCache instances and
 * 9 GradientStops slots, all reachable through static getters. Everything except the GradientStops
 * slots is created once, while the class is initialized, and the getters hand back that same
 * instance on every call. Any caller that mutates one of these objects therefore changes it for
 * every other caller. The GradientStops slots start null and change only through their setters.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.drawing.GradientCache;

/**
 * Declared abstract with only static fields and methods, so its state lives in the class itself
 * rather than in any object; a subclass would share the same fields.
 */
public abstract class DrawingCache
{
    /**
     * The GradientCache fields are final and assigned only in the static block, so each name
     * refers to one object for the life of the process. Their numbers do not match the creation
     * order of neighbouring objects: gradient4, for example, is created right after path5.
     */
    public static final GradientCache gradient1;

    public static final GradientCache gradient10;

    public static final GradientCache gradient11;

    public static final GradientCache gradient12;

    public static final GradientCache gradient13;

    public static final GradientCache gradient2;

    public static final GradientCache gradient3;

    public static final GradientCache gradient4;

    public static final GradientCache gradient5;

    public static final GradientCache gradient6;

    public static final GradientCache gradient7;

    public static final GradientCache gradient8;

    public static final GradientCache gradient9;

    /**
     * The only rectangle given bounds at creation: left 0, top 0, right 163, bottom 181, so width
     * 163 and height 181. Being a mutable RectF, it moves for everyone if any caller calls set()
     * on it.
     */
    public static final RectF frameRect;

    /**
     * The Path fields start empty; the references are fixed, but segments added by one caller
     * remain until some caller resets the path, as nothing in this class clears them.
     */
    public static final Path path1;

    public static final Path path10;

    public static final Path path11;

    public static final Path path12;

    public static final Path path13;

    public static final Path path14;

    public static final Path path15;

    public static final Path path16;

    public static final Path path17;

    public static final Path path18;

    public static final Path path19;

    public static final Path path2;

    public static final Path path20;

    public static final Path path21;

    public static final Path path22;

    public static final Path path23;

    public static final Path path24;

    public static final Path path25;

    public static final Path path26;

    public static final Path path27;

    public static final Path path28;

    public static final Path path29;

    public static final Path path3;

    public static final Path path30;

    public static final Path path31;

    public static final Path path32;

    public static final Path path33;

    public static final Path path34;

    public static final Path path35;

    public static final Path path36;

    public static final Path path37;

    public static final Path path38;

    public static final Path path39;

    public static final Path path4;

    public static final Path path40;

    public static final Path path41;

    public static final Path path42;

    public static final Path path43;

    public static final Path path5;

    public static final Path path6;

    public static final Path path7;

    public static final Path path8;

    public static final Path path9;

    /**
     * A single Paint shared by every getPaint() caller, so any colour, style or shader set on it
     * stays set for the next user. Its initializer runs before the static block because it appears
     * earlier in the class.
     */
    public static final Paint paint = new Paint();

    /**
     * The nine GradientStops slots are the only non-final fields. Each holds null until its setter
     * runs, so getStops1() returns null before setStops1() is called, and dereferencing that
     * result throws NullPointerException.
     */
    public static GradientStops stops1 = null;

    public static GradientStops stops2 = null;

    public static GradientStops stops3 = null;

    public static GradientStops stops4 = null;

    public static GradientStops stops5 = null;

    public static GradientStops stops6 = null;

    public static GradientStops stops7 = null;

    public static GradientStops stops8 = null;

    public static GradientStops stops9 = null;

    /**
     * Created by their own initializers during class initialization, ahead of the static block,
     * and never replaced because the fields are final.
     */
    public static final RadialGradientCache radial1 = new RadialGradientCache();

    public static final RadialGradientCache radial2 = new RadialGradientCache();

    /**
     * The numbered RectF fields are created with the no-argument constructor, so each starts as
     * 0,0,0,0 until a caller sets it.
     */
    public static final RectF rect1;

    public static final RectF rect10;

    public static final RectF rect11;

    public static final RectF rect12;

    public static final RectF rect13;

    public static final RectF rect14;

    public static final RectF rect15;

    public static final RectF rect16;

    public static final RectF rect17;

    public static final RectF rect18;

    public static final RectF rect19;

    public static final RectF rect2;

    public static final RectF rect20;

    public static final RectF rect21;

    public static final RectF rect22;

    public static final RectF rect23;

    public static final RectF rect24;

    public static final RectF rect25;

    public static final RectF rect26;

    public static final RectF rect27;

    public static final RectF rect28;

    public static final RectF rect29;

    public static final RectF rect3;

    public static final RectF rect30;

    public static final RectF rect31;

    public static final RectF rect32;

    public static final RectF rect33;

    public static final RectF rect34;

    public static final RectF rect35;

    public static final RectF rect36;

    public static final RectF rect37;

    public static final RectF rect38;

    public static final RectF rect39;

    public static final RectF rect4;

    public static final RectF rect40;

    public static final RectF rect41;

    public static final RectF rect42;

    public static final RectF rect43;

    public static final RectF rect44;

    public static final RectF rect5;

    public static final RectF rect6;

    public static final RectF rect7;

    public static final RectF rect8;

    public static final RectF rect9;

    static {
        // Java requires each blank static final field to be assigned exactly once before class
        // initialization ends, which is why the Path, RectF and GradientCache fields get their
        // objects here. This block runs once, on the first active use of the class.
        frameRect = new RectF(0.0f, 0.0f, 163.0f, 181.0f);
        // rect1 stands alone; from rect2 on, each rectangle is immediately followed by a path, and
        // 13 of those paths are followed by a GradientCache. Path1, for example, comes after rect2
        // and before gradient1.
        rect1 = new RectF();
        rect2 = new RectF();
        path1 = new Path();
        gradient1 = new GradientCache();
        rect3 = new RectF();
        path2 = new Path();
        gradient2 = new GradientCache();
        rect4 = new RectF();
        path3 = new Path();
        gradient3 = new GradientCache();
        rect5 = new RectF();
        path4 = new Path();
        rect6 = new RectF();
        path5 = new Path();
        gradient4 = new GradientCache();
        rect7 = new RectF();
        path6 = new Path();
        gradient5 = new GradientCache();
        rect8 = new RectF();
        path7 = new Path();
        gradient6 = new GradientCache();
        rect9 = new RectF();
        path8 = new Path();
        gradient7 = new GradientCache();
        rect10 = new RectF();
        path9 = new Path();
        rect11 = new RectF();
        path10 = new Path();
        gradient8 = new GradientCache();
        rect12 = new RectF();
        path11 = new Path();
        gradient9 = new GradientCache();
        rect13 = new RectF();
        path12 = new Path();
        gradient10 = new GradientCache();
        rect14 = new RectF();
        path13 = new Path();
        gradient11 = new GradientCache();
        rect15 = new RectF();
        path14 = new Path();
        gradient12 = new GradientCache();
        rect16 = new RectF();
        path15 = new Path();
        gradient13 = new GradientCache();
        // From rect17 and path16 to the end, no further GradientCache objects are created;
        // gradient13, made after path15, is the last.
        rect17 = new RectF();
        path16 = new Path();
        rect18 = new RectF();
        path17 = new Path();
        rect19 = new RectF();
        path18 = new Path();
        rect20 = new RectF();
        path19 = new Path();
        rect21 = new RectF();
        path20 = new Path();
        rect22 = new RectF();
        path21 = new Path();
        rect23 = new RectF();
        path22 = new Path();
        rect24 = new RectF();
        path23 = new Path();
        rect25 = new RectF();
        path24 = new Path();
        rect26 = new RectF();
        path25 = new Path();
        rect27 = new RectF();
        path26 = new Path();
        rect28 = new RectF();
        path27 = new Path();
        rect29 = new RectF();
        path28 = new Path();
        rect30 = new RectF();
        path29 = new Path();
        rect31 = new RectF();
        path30 = new Path();
        rect32 = new RectF();
        path31 = new Path();
        rect33 = new RectF();
        path32 = new Path();
        rect34 = new RectF();
        path33 = new Path();
        rect35 = new RectF();
        path34 = new Path();
        rect36 = new RectF();
        path35 = new Path();
        rect37 = new RectF();
        path36 = new Path();
        rect38 = new RectF();
        path37 = new Path();
        rect39 = new RectF();
        path38 = new Path();
        rect40 = new RectF();
        path39 = new Path();
        rect41 = new RectF();
        path40 = new Path();
        rect42 = new RectF();
        path41 = new Path();
        rect43 = new RectF();
        path42 = new Path();
        rect44 = new RectF();
        path43 = new Path();
    }

    /**
     * Returns the shared Paint itself, not a copy, so changes a caller makes are visible through
     * this getter afterwards.
     */
    public static Paint getPaint() {
        return paint;
    }

    /**
     * Like the other GradientCache getters, this returns the final field directly. The result is
     * never null, because class initialization assigns it before any static method of the class
     * can run.
     */
    public static GradientCache getGradient1() {
        return gradient1;
    }

    public static GradientCache getGradient2() {
        return gradient2;
    }

    public static GradientCache getGradient3() {
        return gradient3;
    }

    public static GradientCache getGradient4() {
        return gradient4;
    }

    public static GradientCache getGradient5() {
        return gradient5;
    }

    public static GradientCache getGradient6() {
        return gradient6;
    }

    public static GradientCache getGradient7() {
        return gradient7;
    }

    public static GradientCache getGradient8() {
        return gradient8;
    }

    public static GradientCache getGradient9() {
        return gradient9;
    }

    public static GradientCache getGradient10() {
        return gradient10;
    }

    public static GradientCache getGradient11() {
        return gradient11;
    }

    public static GradientCache getGradient12() {
        return gradient12;
    }

    public static GradientCache getGradient13() {
        return gradient13;
    }

    /**
     * Returns whatever setStops1 last stored, or null if it has never been called; each other
     * stops getter follows the same rule for its own slot.
     */
    public static GradientStops getStops1() {
        return stops1;
    }

    public static GradientStops getStops2() {
        return stops2;
    }

    public static GradientStops getStops3() {
        return stops3;
    }

    public static GradientStops getStops4() {
        return stops4;
    }

    public static GradientStops getStops5() {
        return stops5;
    }

    public static GradientStops getStops6() {
        return stops6;
    }

    public static GradientStops getStops7() {
        return stops7;
    }

    public static GradientStops getStops8() {
        return stops8;
    }

    public static GradientStops getStops9() {
        return stops9;
    }

    /**
     * Returns the instance created at declaration, so neither radial getter returns null.
     */
    public static RadialGradientCache getRadial1() {
        return radial1;
    }

    public static RadialGradientCache getRadial2() {
        return radial2;
    }

    /**
     * Returns the live RectF. For example, after getRect1().set(0, 0, 10, 20), every later
     * getRect1() caller sees width 10 and height 20 until someone changes it again.
     */
    public static RectF getRect1() {
        return rect1;
    }

    public static RectF getRect2() {
        return rect2;
    }

    public static RectF getRect3() {
        return rect3;
    }

    public static RectF getRect4() {
        return rect4;
    }

    public static RectF getRect5() {
        return rect5;
    }

    public static RectF getRect6() {
        return rect6;
    }

    public static RectF getRect7() {
        return rect7;
    }

    public static RectF getRect8() {
        return rect8;
    }

    public static RectF getRect9() {
        return rect9;
    }

    public static RectF getRect10() {
        return rect10;
    }

    public static RectF getRect11() {
        return rect11;
    }

    public static RectF getRect12() {
        return rect12;
    }

    public static RectF getRect13() {
        return rect13;
    }

    public static RectF getRect14() {
        return rect14;
    }

    public static RectF getRect15() {
        return rect15;
    }

    public static RectF getRect16() {
        return rect16;
    }

    public static RectF getRect17() {
        return rect17;
    }

    public static RectF getRect18() {
        return rect18;
    }

    public static RectF getRect19() {
        return rect19;
    }

    public static RectF getRect20() {
        return rect20;
    }

    public static RectF getRect21() {
        return rect21;
    }

    /**
     * Hands out the 163 by 181 frame rectangle. Since it is the same object each time, resizing it
     * through one caller resizes it for all later callers, and nothing here restores the original
     * bounds.
     */
    public static RectF getFrameRect() {
        return frameRect;
    }

    public static RectF getRect22() {
        return rect22;
    }

    public static RectF getRect23() {
        return rect23;
    }

    public static RectF getRect24() {
        return rect24;
    }

    public static RectF getRect25() {
        return rect25;
    }

    public static RectF getRect26() {
        return rect26;
    }

    public static RectF getRect27() {
        return rect27;
    }

    public static RectF getRect28() {
        return rect28;
    }

    public static RectF getRect29() {
        return rect29;
    }

    public static RectF getRect30() {
        return rect30;
    }

    public static RectF getRect31() {
        return rect31;
    }

    public static RectF getRect32() {
        return rect32;
    }

    public static RectF getRect33() {
        return rect33;
    }

    public static RectF getRect34() {
        return rect34;
    }

    public static RectF getRect35() {
        return rect35;
    }

    public static RectF getRect36() {
        return rect36;
    }

    public static RectF getRect37() {
        return rect37;
    }

    public static RectF getRect38() {
        return rect38;
    }

    public static RectF getRect39() {
        return rect39;
    }

    public static RectF getRect40() {
        return rect40;
    }

    public static RectF getRect41() {
        return rect41;
    }

    public static RectF getRect42() {
        return rect42;
    }

    public static RectF getRect43() {
        return rect43;
    }

    public static RectF getRect44() {
        return rect44;
    }

    /**
     * Returns the shared Path: calling reset() on it empties it for every user, and anything
     * appended stays in place for the next caller.
     */
    public static Path getPath1() {
        return path1;
    }

    public static Path getPath2() {
        return path2;
    }

    public static Path getPath3() {
        return path3;
    }

    public static Path getPath4() {
        return path4;
    }

    public static Path getPath5() {
        return path5;
    }

    public static Path getPath6() {
        return path6;
    }

    public static Path getPath7() {
        return path7;
    }

    public static Path getPath8() {
        return path8;
    }

    public static Path getPath9() {
        return path9;
    }

    public static Path getPath10() {
        return path10;
    }

    public static Path getPath11() {
        return path11;
    }

    public static Path getPath12() {
        return path12;
    }

    public static Path getPath13() {
        return path13;
    }

    public static Path getPath14() {
        return path14;
    }

    public static Path getPath15() {
        return path15;
    }

    public static Path getPath16() {
        return path16;
    }

    public static Path getPath17() {
        return path17;
    }

    public static Path getPath18() {
        return path18;
    }

    public static Path getPath19() {
        return path19;
    }

    public static Path getPath20() {
        return path20;
    }

    public static Path getPath21() {
        return path21;
    }

    public static Path getPath22() {
        return path22;
    }

    public static Path getPath23() {
        return path23;
    }

    public static Path getPath24() {
        return path24;
    }

    public static Path getPath25() {
        return path25;
    }

    public static Path getPath26() {
        return path26;
    }

    public static Path getPath27() {
        return path27;
    }

    public static Path getPath28() {
        return path28;
    }

    public static Path getPath29() {
        return path29;
    }

    public static Path getPath30() {
        return path30;
    }

    public static Path getPath31() {
        return path31;
    }

    public static Path getPath32() {
        return path32;
    }

    public static Path getPath33() {
        return path33;
    }

    public static Path getPath34() {
        return path34;
    }

    public static Path getPath35() {
        return path35;
    }

    public static Path getPath36() {
        return path36;
    }

    public static Path getPath37() {
        return path37;
    }

    public static Path getPath38() {
        return path38;
    }

    public static Path getPath39() {
        return path39;
    }

    public static Path getPath40() {
        return path40;
    }

    public static Path getPath41() {
        return path41;
    }

    public static Path getPath42() {
        return path42;
    }

    public static Path getPath43() {
        return path43;
    }

    /**
     * Stores the reference without copying, so the caller's GradientStops object stays shared with
     * later getStops1() callers; passing null returns the slot to its starting state.
     */
    public static void setStops1(final GradientStops stops) {
        stops1 = stops;
    }

    public static void setStops2(final GradientStops stops) {
        stops2 = stops;
    }

    public static void setStops3(final GradientStops stops) {
        stops3 = stops;
    }

    public static void setStops4(final GradientStops stops) {
        stops4 = stops;
    }

    public static void setStops5(final GradientStops stops) {
        stops5 = stops;
    }

    public static void setStops6(final GradientStops stops) {
        stops6 = stops;
    }

    public static void setStops7(final GradientStops stops) {
        stops7 = stops;
    }

    public static void setStops8(final GradientStops stops) {
        stops8 = stops;
    }

    /**
     * Like the other setters, it performs no check and returns nothing, so a second call simply
     * overwrites the first.
     */
    public static void setStops9(final GradientStops stops) {
        stops9 = stops;
    }
}
