/*
 * Holds one shared Paint and a fixed set of preallocated RectF, Path and gradient cache objects in
 * static fields, so drawing code can reuse the same instances on every pass instead of allocating
 * new ones. Eight GradientStops slots start out null and are the only fields that can be replaced,
 * through their setters. Every other field is final, and each getter hands back the live object
 * rather than a copy. Whatever one caller leaves in a Path, RectF or the Paint is still there for
 * the next caller, so each use must first set the state it depends on.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.drawing.GradientCache;

/**
 * Abstract, with only static members, so it cannot be instantiated directly and all access goes
 * through the class itself.
 */
public abstract class DrawCache {
	/**
	 * The single Paint shared by every user of this class; color, style and shader set by one
	 * drawing step stay in place for the next unless they are set again.
	 */
	public static final Paint paint = new Paint();
	/**
	 * Eight replaceable stop slots, each null until its setter is called, so code reading one
	 * through its getter has to allow for null before then.
	 */
	public static GradientStops stops1 = null;
	public static GradientStops stops2 = null;
	public static GradientStops stops3 = null;
	public static GradientStops stops4 = null;
	public static GradientStops stops5 = null;
	public static GradientStops stops6 = null;
	public static GradientStops stops7 = null;
	public static GradientStops stops8 = null;
	/**
	 * The only rectangle created with a size: left and top at 0, right at 227 and bottom at 135,
	 * giving a 227 by 135 area. Every other RectF here starts at all zeros.
	 */
	public static final RectF rect1 = new RectF(0.0F, 0.0F, 227.0F, 135.0F);
	/**
	 * Scratch rectangles and paths declared side by side; each starts empty and holds only what a
	 * caller puts into it.
	 */
	public static final RectF rect2 = new RectF();
	public static final RectF rect3 = new RectF();
	public static final Path path1 = new Path();
	/**
	 * One of eleven GradientCache instances, created once when the class loads and never replaced,
	 * since the fields are final.
	 */
	public static final GradientCache gradientCache1 = new GradientCache();
	public static final RectF rect4 = new RectF();
	public static final Path path2 = new Path();
	public static final RectF rect5 = new RectF();
	public static final Path path3 = new Path();
	public static final RectF rect6 = new RectF();
	public static final Path path4 = new Path();
	/**
	 * One of four RadialGradientCache instances. Each remembers the last arguments it was given
	 * and rebuilds its RadialGradient only when they change, so feeding one cache a single steady
	 * set of inputs returns the same shader on every call.
	 */
	public static final RadialGradientCache radialCache1 = new RadialGradientCache();
	public static final RectF rect7 = new RectF();
	public static final Path path5 = new Path();
	public static final RadialGradientCache radialCache2 = new RadialGradientCache();
	public static final RectF rect8 = new RectF();
	public static final Path path6 = new Path();
	public static final RadialGradientCache radialCache3 = new RadialGradientCache();
	public static final RectF rect9 = new RectF();
	public static final Path path7 = new Path();
	public static final RadialGradientCache radialCache4 = new RadialGradientCache();
	public static final RectF rect10 = new RectF();
	public static final Path path8 = new Path();
	public static final RectF rect11 = new RectF();
	public static final Path path9 = new Path();
	public static final RectF rect12 = new RectF();
	public static final Path path10 = new Path();
	public static final RectF rect13 = new RectF();
	public static final Path path11 = new Path();
	public static final GradientCache gradientCache2 = new GradientCache();
	public static final RectF rect14 = new RectF();
	public static final Path path12 = new Path();
	public static final GradientCache gradientCache3 = new GradientCache();
	public static final RectF rect15 = new RectF();
	public static final Path path13 = new Path();
	public static final GradientCache gradientCache4 = new GradientCache();
	public static final RectF rect16 = new RectF();
	public static final Path path14 = new Path();
	public static final RectF rect17 = new RectF();
	public static final Path path15 = new Path();
	public static final GradientCache gradientCache5 = new GradientCache();
	public static final RectF rect18 = new RectF();
	public static final Path path16 = new Path();
	public static final GradientCache gradientCache6 = new GradientCache();
	public static final RectF rect19 = new RectF();
	public static final Path path17 = new Path();
	public static final RectF rect20 = new RectF();
	public static final Path path18 = new Path();
	public static final RectF rect21 = new RectF();
	public static final Path path19 = new Path();
	public static final GradientCache gradientCache7 = new GradientCache();
	public static final RectF rect22 = new RectF();
	public static final Path path20 = new Path();
	public static final GradientCache gradientCache8 = new GradientCache();
	public static final RectF rect23 = new RectF();
	public static final Path path21 = new Path();
	public static final GradientCache gradientCache9 = new GradientCache();
	public static final RectF rect24 = new RectF();
	public static final Path path22 = new Path();
	public static final GradientCache gradientCache10 = new GradientCache();
	public static final RectF rect25 = new RectF();
	public static final Path path23 = new Path();
	public static final RectF rect26 = new RectF();
	public static final Path path24 = new Path();
	public static final RectF rect27 = new RectF();
	public static final Path path25 = new Path();
	public static final GradientCache gradientCache11 = new GradientCache();
	public static final RectF rect28 = new RectF();
	public static final Path path26 = new Path();
	public static final RectF rect29 = new RectF();
	public static final Path path27 = new Path();
	public static final RectF rect30 = new RectF();
	public static final Path path28 = new Path();
	public static final RectF rect31 = new RectF();
	public static final Path path29 = new Path();
	public static final RectF rect32 = new RectF();
	public static final Path path30 = new Path();
	public static final RectF rect33 = new RectF();
	public static final Path path31 = new Path();
	public static final RectF rect34 = new RectF();
	public static final Path path32 = new Path();
	public static final RectF rect35 = new RectF();
	public static final Path path33 = new Path();
	public static final RectF rect36 = new RectF();
	public static final Path path34 = new Path();
	public static final RectF rect37 = new RectF();
	public static final Path path35 = new Path();
	public static final RectF rect38 = new RectF();
	public static final Path path36 = new Path();
	public static final RectF rect39 = new RectF();
	public static final Path path37 = new Path();
	public static final RectF rect40 = new RectF();
	public static final Path path38 = new Path();
	public static final RectF rect41 = new RectF();
	public static final Path path39 = new Path();
	public static final RectF rect42 = new RectF();
	public static final Path path40 = new Path();
	public static final RectF rect43 = new RectF();
	/**
	 * Last of 41 paths, while the rectangles run from rect1 to rect43, so the rect and path
	 * numbers do not line up one to one.
	 */
	public static final Path path41 = new Path();

	/**
	 * The getters below come in no numeric order and return the field's own object, so changes a
	 * caller makes to the returned Path or RectF are seen by every other caller.
	 */
	public static Path getPath41() {
		return DrawCache.path41;
	}

	public static Path getPath36() {
		return DrawCache.path36;
	}

	public static RectF getRect43() {
		return DrawCache.rect43;
	}

	public static RectF getRect38() {
		return DrawCache.rect38;
	}

	public static Path getPath40() {
		return DrawCache.path40;
	}

	public static Path getPath28() {
		return DrawCache.path28;
	}

	public static RectF getRect42() {
		return DrawCache.rect42;
	}

	public static RectF getRect30() {
		return DrawCache.rect30;
	}

	public static Path getPath39() {
		return DrawCache.path39;
	}

	public static Path getPath26() {
		return DrawCache.path26;
	}

	/**
	 * Returns null if setStops5 has not yet been called, since the slot starts out null.
	 */
	public static GradientStops getStops5() {
		return DrawCache.stops5;
	}

	/**
	 * Overwrites the shared slot for every reader; passing null puts the slot back in its starting
	 * state.
	 */
	public static void setStops5(GradientStops stops5) {
		DrawCache.stops5 = stops5;
	}

	public static RectF getRect41() {
		return DrawCache.rect41;
	}

	public static RectF getRect28() {
		return DrawCache.rect28;
	}

	public static Path getPath12() {
		return DrawCache.path12;
	}

	public static Path getPath29() {
		return DrawCache.path29;
	}

	/**
	 * Each GradientCache accessor returns one of the eleven final instances, and the same object
	 * comes back on every call.
	 */
	public static GradientCache getGradientCache3() {
		return DrawCache.gradientCache3;
	}

	public static RectF getRect31() {
		return DrawCache.rect31;
	}

	public static RectF getRect14() {
		return DrawCache.rect14;
	}

	public static Path getPath30() {
		return DrawCache.path30;
	}

	public static Path getPath16() {
		return DrawCache.path16;
	}

	public static RectF getRect32() {
		return DrawCache.rect32;
	}

	public static GradientCache getGradientCache6() {
		return DrawCache.gradientCache6;
	}

	public static Path getPath31() {
		return DrawCache.path31;
	}

	public static RectF getRect18() {
		return DrawCache.rect18;
	}

	public static RectF getRect33() {
		return DrawCache.rect33;
	}

	public static GradientStops getStops7() {
		return DrawCache.stops7;
	}

	public static void setStops7(GradientStops stops7) {
		DrawCache.stops7 = stops7;
	}

	public static GradientStops getStops6() {
		return DrawCache.stops6;
	}

	public static void setStops6(GradientStops stops6) {
		DrawCache.stops6 = stops6;
	}

	public static Path getPath32() {
		return DrawCache.path32;
	}

	public static RectF getRect34() {
		return DrawCache.rect34;
	}

	public static GradientStops getStops1() {
		return DrawCache.stops1;
	}

	/**
	 * Accepts any value without checks and keeps the reference, so later changes to the arrays
	 * inside the given GradientStops are seen by anyone who reads this slot.
	 */
	public static void setStops1(GradientStops stops1) {
		DrawCache.stops1 = stops1;
	}

	public static Path getPath33() {
		return DrawCache.path33;
	}

	public static RectF getRect35() {
		return DrawCache.rect35;
	}

	public static GradientStops getStops4() {
		return DrawCache.stops4;
	}

	public static void setStops4(GradientStops stops4) {
		DrawCache.stops4 = stops4;
	}

	public static Path getPath34() {
		return DrawCache.path34;
	}

	public static RectF getRect36() {
		return DrawCache.rect36;
	}

	public static GradientStops getStops2() {
		return DrawCache.stops2;
	}

	public static void setStops2(GradientStops stops2) {
		DrawCache.stops2 = stops2;
	}

	public static Path getPath27() {
		return DrawCache.path27;
	}

	public static Path getPath13() {
		return DrawCache.path13;
	}

	public static RectF getRect29() {
		return DrawCache.rect29;
	}

	public static GradientCache getGradientCache4() {
		return DrawCache.gradientCache4;
	}

	/**
	 * The returned Path keeps whatever contours earlier callers added; calling reset on it before
	 * building a new shape clears them.
	 */
	public static Path getPath1() {
		return DrawCache.path1;
	}

	public static RectF getRect15() {
		return DrawCache.rect15;
	}

	public static GradientCache getGradientCache1() {
		return DrawCache.gradientCache1;
	}

	public static Path getPath20() {
		return DrawCache.path20;
	}

	public static GradientStops getStops8() {
		return DrawCache.stops8;
	}

	/**
	 * Any of the eight slots may be set in any order; nothing in this class ties a slot to a
	 * particular cache or path.
	 */
	public static void setStops8(GradientStops stops8) {
		DrawCache.stops8 = stops8;
	}

	public static RectF getRect3() {
		return DrawCache.rect3;
	}

	public static GradientCache getGradientCache8() {
		return DrawCache.gradientCache8;
	}

	public static GradientStops getStops3() {
		return DrawCache.stops3;
	}

	public static void setStops3(GradientStops stops3) {
		DrawCache.stops3 = stops3;
	}

	public static RectF getRect22() {
		return DrawCache.rect22;
	}

	public static RectF getRect2() {
		return DrawCache.rect2;
	}

	public static Path getPath25() {
		return DrawCache.path25;
	}

	public static Path getPath11() {
		return DrawCache.path11;
	}

	public static Path getPath15() {
		return DrawCache.path15;
	}

	public static GradientCache getGradientCache11() {
		return DrawCache.gradientCache11;
	}

	public static GradientCache getGradientCache2() {
		return DrawCache.gradientCache2;
	}

	public static GradientCache getGradientCache5() {
		return DrawCache.gradientCache5;
	}

	public static RectF getRect27() {
		return DrawCache.rect27;
	}

	public static RectF getRect13() {
		return DrawCache.rect13;
	}

	public static RectF getRect17() {
		return DrawCache.rect17;
	}

	/**
	 * Returns the 227 by 135 rectangle. If a caller changes its bounds, later callers get the
	 * changed bounds, not the size it was created with.
	 */
	public static RectF getRect1() {
		return DrawCache.rect1;
	}

	public static Path getPath37() {
		return DrawCache.path37;
	}

	public static Path getPath14() {
		return DrawCache.path14;
	}

	/**
	 * The same Paint every time, so set the properties a draw needs before that draw, because
	 * earlier callers may have changed them.
	 */
	public static Paint getPaint() {
		return DrawCache.paint;
	}

	public static RectF getRect39() {
		return DrawCache.rect39;
	}

	public static RectF getRect16() {
		return DrawCache.rect16;
	}

	public static Path getPath10() {
		return DrawCache.path10;
	}

	public static Path getPath2() {
		return DrawCache.path2;
	}

	public static RectF getRect12() {
		return DrawCache.rect12;
	}

	public static RectF getRect4() {
		return DrawCache.rect4;
	}

	public static Path getPath9() {
		return DrawCache.path9;
	}

	public static Path getPath38() {
		return DrawCache.path38;
	}

	public static RectF getRect11() {
		return DrawCache.rect11;
	}

	public static RectF getRect40() {
		return DrawCache.rect40;
	}

	public static Path getPath8() {
		return DrawCache.path8;
	}

	public static Path getPath17() {
		return DrawCache.path17;
	}

	public static RectF getRect10() {
		return DrawCache.rect10;
	}

	public static RectF getRect19() {
		return DrawCache.rect19;
	}

	public static Path getPath7() {
		return DrawCache.path7;
	}

	public static Path getPath19() {
		return DrawCache.path19;
	}

	/**
	 * Returns the cache itself; calling its gradient method with new arguments replaces the shader
	 * that every other holder of this cache gets next.
	 */
	public static RadialGradientCache getRadialCache4() {
		return DrawCache.radialCache4;
	}

	public static GradientCache getGradientCache7() {
		return DrawCache.gradientCache7;
	}

	public static RectF getRect9() {
		return DrawCache.rect9;
	}

	public static RectF getRect21() {
		return DrawCache.rect21;
	}

	public static Path getPath6() {
		return DrawCache.path6;
	}

	public static Path getPath22() {
		return DrawCache.path22;
	}

	public static RadialGradientCache getRadialCache3() {
		return DrawCache.radialCache3;
	}

	public static GradientCache getGradientCache10() {
		return DrawCache.gradientCache10;
	}

	public static RectF getRect8() {
		return DrawCache.rect8;
	}

	public static RectF getRect24() {
		return DrawCache.rect24;
	}

	public static Path getPath5() {
		return DrawCache.path5;
	}

	public static Path getPath21() {
		return DrawCache.path21;
	}

	public static RadialGradientCache getRadialCache2() {
		return DrawCache.radialCache2;
	}

	public static GradientCache getGradientCache9() {
		return DrawCache.gradientCache9;
	}

	public static RectF getRect7() {
		return DrawCache.rect7;
	}

	public static RectF getRect23() {
		return DrawCache.rect23;
	}

	public static Path getPath4() {
		return DrawCache.path4;
	}

	public static Path getPath18() {
		return DrawCache.path18;
	}

	public static RadialGradientCache getRadialCache1() {
		return DrawCache.radialCache1;
	}

	public static RectF getRect20() {
		return DrawCache.rect20;
	}

	public static RectF getRect6() {
		return DrawCache.rect6;
	}

	public static Path getPath24() {
		return DrawCache.path24;
	}

	/**
	 * Rectangles other than rect1 come back at all zeros until a caller sets their bounds, for
	 * example with set(left, top, right, bottom).
	 */
	public static RectF getRect26() {
		return DrawCache.rect26;
	}

	public static RectF getRect5() {
		return DrawCache.rect5;
	}

	public static Path getPath23() {
		return DrawCache.path23;
	}

	public static Path getPath35() {
		return DrawCache.path35;
	}

	public static RectF getRect25() {
		return DrawCache.rect25;
	}

	/**
	 * No null check is needed here or in the other non-stops getters: each field is final and is
	 * set when the class loads.
	 */
	public static RectF getRect37() {
		return DrawCache.rect37;
	}
}
