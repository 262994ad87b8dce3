/*
 * Draws four vector illustrations onto an Android Canvas, choosing skin colours by a numeric level
 * split into buckets at 10, 20, 30, 40 and 50. Each public draw method saves the canvas and asks
 * fitRect for a target rectangle. It then translates and scales into a fixed design space and
 * rebuilds and paints a series of paths, each filled and then usually stroked. The Paint, Path,
 * RectF and gradient objects come from a holder class per illustration and are reset before each
 * use. The level palettes and gradients are built once in the static initializer, while each
 * method's fixed gradients are created on its first call and kept in its holder. All draw methods
 * are static synchronized on this class, so only one runs at a time, and drawRotatedBadge calls
 * drawLeafBadge inside a rotated, clipped frame.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

/**
 * Every member is static, so callers use the class directly rather than an instance. Being
 * abstract, it cannot be created with new, even though it declares no abstract methods.
 */
public abstract class IllustrationDrawer {

    // body colours per level bucket (<= 10, <= 20, <= 30, <= 40, <= 50, above)
    public static final int pinkWhite;
    /**
     * These body colours are read by the level chains in all four draw methods. In the leaf,
     * flower and tree drawings they become bodyShade, the flat fill of one shape. In the cloud
     * drawing the same chain is stored in an int named outerSkin.
     */
    public static final int paleRose;
    public static final int blush;
    public static final int peach;
    public static final int terracotta;
    public static final int brown;

    // outline colours per level bucket
    public static final int greyPink;
    /**
     * Each outline colour pairs with the body colour of the same bucket. Every draw method
     * resolves it into edgeShadow, strokes most of its skin-toned shapes with it, and also fills
     * its half-transparent crease shape with it inside a saveLayerAlpha layer.
     */
    public static final int rose;
    public static final int dustyRed;
    public static final int clay;
    public static final int darkBrown;
    public static final int darkestBrown;

    // two-colour gradients per level bucket
    public static final GradientStops shadowGradient10;
    /**
     * Skin gradients list the bucket's deep shade first and its base shade second. All four draw
     * methods pick one by level for their gradient-filled skin shapes, so changing one of these
     * stops changes that bucket's shapes in every illustration.
     */
    public static final GradientStops skinGradient10;
    /**
     * Shadow gradients list base then shadow shade. Only drawCloudIcon and drawTreeIcon read them,
     * each for the first shape it draws.
     */
    public static final GradientStops shadowGradient20;
    public static final GradientStops skinGradient20;
    public static final GradientStops shadowGradient30;
    public static final GradientStops skinGradient30;
    public static final GradientStops shadowGradient40;
    public static final GradientStops skinGradient40;
    public static final GradientStops shadowGradient50;
    public static final GradientStops skinGradient50;
    public static final GradientStops shadowGradient60;
    public static final GradientStops skinGradient60;

    static {
        // Three shades per bucket feed the twelve gradient fields. Base appears in both gradients
        // of its bucket, Shadow only in the shadow gradient and Deep only in the skin gradient.
        // Because these are locals of the initializer, the shades can be reached later only
        // through those gradient fields.
        final int level10Base = Color.argb(0xFF, 0xFF, 0xF7, 0xEF);
        final int level10Shadow = Color.argb(0xFF, 0xFF, 0xEF, 0xDE);
        final int level10Deep = Color.argb(0xFF, 0xFF, 0xDE, 0xCD);
        final int level20Base = Color.argb(0xFF, 0xFF, 0xE7, 0xDE);
        final int level20Shadow = Color.argb(0xFF, 0xFF, 0xD6, 0xC4);
        final int level20Deep = Color.argb(0xFF, 0xFF, 0xCE, 0xBB);
        final int level30Base = Color.argb(0xFF, 0xF8, 0xCD, 0xBB);
        final int level30Shadow = Color.argb(0xFF, 0xF8, 0xCD, 0xB2);
        final int level30Deep = Color.argb(0xFF, 0xF0, 0xBC, 0xA0);
        final int level40Base = Color.argb(0xFF, 0xF8, 0xBC, 0x96);
        final int level40Shadow = Color.argb(0xFF, 0xF0, 0xAA, 0x83);
        final int level40Deep = Color.argb(0xFF, 0xE8, 0xA1, 0x83);
        final int level50Base = Color.argb(0xFF, 0xBD, 0x7A, 0x42);
        final int level50Shadow = Color.argb(0xFF, 0xBD, 0x70, 0x35);
        final int level50Deep = Color.argb(0xFF, 0xA1, 0x65, 0x36);
        final int level60Base = Color.argb(0xFF, 0x98, 0x5A, 0x28);
        final int level60Shadow = Color.argb(0xFF, 0x8E, 0x4F, 0x28);
        final int level60Deep = Color.argb(0xFF, 0x7A, 0x4E, 0x28);

        // unused copies of the body palette
        Color.argb(0xFF, 0xFF, 0xF5, 0xF0);
        Color.argb(0xFF, 0xFF, 0xE7, 0xDA);
        Color.argb(0xFF, 0xF9, 0xD1, 0xBE);
        Color.argb(0xFF, 0xF4, 0xB8, 0x98);
        Color.argb(0xFF, 0xC1, 0x77, 0x44);
        Color.argb(0xFF, 0x9A, 0x5B, 0x2E);
        Color.argb(0xFF, 0xFF, 0xF5, 0xF0);
        Color.argb(0xFF, 0xFF, 0xE7, 0xDA);
        Color.argb(0xFF, 0xF9, 0xD1, 0xBE);
        Color.argb(0xFF, 0xF4, 0xB8, 0x98);
        Color.argb(0xFF, 0xC1, 0x77, 0x44);
        Color.argb(0xFF, 0x9A, 0x5B, 0x2E);
        // The six body colour fields are assigned here, each exactly once, as Java requires for a
        // static final field left blank at its declaration. Their order matches the bucket order
        // that the level chains in the draw methods expect, from the 10-and-below bucket to the
        // above-50 bucket.
        pinkWhite = Color.argb(0xFF, 0xFF, 0xF5, 0xF0);
        paleRose = Color.argb(0xFF, 0xFF, 0xE7, 0xDA);
        blush = Color.argb(0xFF, 0xF9, 0xD1, 0xBE);
        peach = Color.argb(0xFF, 0xF4, 0xB8, 0x98);
        terracotta = Color.argb(0xFF, 0xC1, 0x77, 0x44);
        brown = Color.argb(0xFF, 0x9A, 0x5B, 0x2E);
        Color.argb(0xFF, 0xFF, 0xF5, 0xF0);
        Color.argb(0xFF, 0xFF, 0xE7, 0xDA);
        Color.argb(0xFF, 0xF9, 0xD1, 0xBE);
        Color.argb(0xFF, 0xF4, 0xB8, 0x98);
        Color.argb(0xFF, 0xC1, 0x77, 0x44);
        Color.argb(0xFF, 0x9A, 0x5B, 0x2E);
        // Outline colours follow the same bucket order as the body colours, so the nth outline
        // goes with the nth body colour. Reordering one list without the other would pair the
        // wrong outline with a body colour.
        greyPink = Color.argb(0xFF, 0xD5, 0xB3, 0xAC);
        rose = Color.argb(0xFF, 0xD6, 0x90, 0x83);
        dustyRed = Color.argb(0xFF, 0xCF, 0x86, 0x77);
        clay = Color.argb(0xFF, 0xCF, 0x86, 0x5C);
        darkBrown = Color.argb(0xFF, 0x98, 0x59, 0x2A);
        darkestBrown = Color.argb(0xFF, 0x62, 0x3D, 0x22);

        // Each bucket gets a shadow gradient ordered base then shadow and a skin gradient ordered
        // deep then base. The second constructor argument is null here, while the gradients built
        // later inside the draw methods pass explicit position arrays such as {0, 1}.
        shadowGradient10 = new GradientStops(new int[]{level10Base, level10Shadow}, null);
        skinGradient10 = new GradientStops(new int[]{level10Deep, level10Base}, null);
        shadowGradient20 = new GradientStops(new int[]{level20Base, level20Shadow}, null);
        skinGradient20 = new GradientStops(new int[]{level20Deep, level20Base}, null);
        shadowGradient30 = new GradientStops(new int[]{level30Base, level30Shadow}, null);
        skinGradient30 = new GradientStops(new int[]{level30Deep, level30Base}, null);
        shadowGradient40 = new GradientStops(new int[]{level40Base, level40Shadow}, null);
        skinGradient40 = new GradientStops(new int[]{level40Deep, level40Base}, null);
        shadowGradient50 = new GradientStops(new int[]{level50Base, level50Shadow}, null);
        skinGradient50 = new GradientStops(new int[]{level50Deep, level50Base}, null);
        shadowGradient60 = new GradientStops(new int[]{level60Base, level60Shadow}, null);
        skinGradient60 = new GradientStops(new int[]{level60Deep, level60Base}, null);

        // unused gradient instances
        new GradientStops(new int[]{level10Base, level10Shadow}, null);
        new GradientStops(new int[]{level10Deep, level10Base}, null);
        new GradientStops(new int[]{level20Base, level20Shadow}, null);
        new GradientStops(new int[]{level20Deep, level20Base}, null);
        new GradientStops(new int[]{level30Base, level30Shadow}, null);
        new GradientStops(new int[]{level30Deep, level30Base}, null);
        new GradientStops(new int[]{level40Base, level40Shadow}, null);
        new GradientStops(new int[]{level40Deep, level40Base}, null);
        new GradientStops(new int[]{level50Base, level50Shadow}, null);
        new GradientStops(new int[]{level50Deep, level50Base}, null);
        new GradientStops(new int[]{level60Base, level60Shadow}, null);
        new GradientStops(new int[]{level60Deep, level60Base}, null);
        new GradientStops(new int[]{level10Deep, level10Base}, null);
        new GradientStops(new int[]{level20Base, level10Base}, null);
        new GradientStops(new int[]{level20Shadow, level20Base}, null);
        new GradientStops(new int[]{level20Deep, level20Base}, null);
        new GradientStops(new int[]{level30Deep, level30Base}, null);
        new GradientStops(new int[]{level40Deep, level40Base}, null);
        new GradientStops(new int[]{level50Deep, level50Base}, null);
        new GradientStops(new int[]{level50Deep, level50Base}, null);
        new GradientStops(new int[]{level60Deep, level60Base}, null);
        new GradientStops(new int[]{level60Deep, level60Base}, null);
        new GradientStops(new int[]{level10Deep, level10Base}, null);
        new GradientStops(new int[]{level20Base, level10Base}, null);
        new GradientStops(new int[]{level20Shadow, level20Base}, null);
        new GradientStops(new int[]{level20Deep, level20Base}, null);
        new GradientStops(new int[]{level30Deep, level30Base}, null);
        new GradientStops(new int[]{level30Deep, level30Base}, null);
        new GradientStops(new int[]{level40Deep, level40Base}, null);
        new GradientStops(new int[]{level40Deep, level40Base}, null);
        new GradientStops(new int[]{level50Deep, level50Base}, null);
        new GradientStops(new int[]{level50Deep, level50Base}, null);
        new GradientStops(new int[]{level60Deep, level60Base}, null);
        new GradientStops(new int[]{level60Deep, level60Base}, null);
    }

    /**
     * Draws the leaf badge into drawRect. scaleType is passed straight to fitRect: 1 fits inside,
     * 2 covers, 3 stretches, 4 keeps the source size and 0 throws. level chooses the palette
     * bucket. The artwork uses a 204 by 256 design space, so after the fit every coordinate below
     * is in those units. The method saves the canvas at entry and restores it at the end, so the
     * caller's transform and clip are left as they were.
     */
    public static synchronized void drawLeafBadge(Canvas canvas, RectF drawRect, int scaleType, float level) {

        // The stack starts with one identity Matrix. Further on, each canvas translate or rotate
        // is mirrored onto this top matrix with postTranslate or postRotate.
        final Stack<Matrix> matrixStack = new Stack<>();
        matrixStack.push(new Matrix());

        // The Paint is shared through IconShapes rather than created on each call. Every shape
        // below calls reset() on it first, so the shader, colour, stroke width, join and cap of
        // the previous shape do not carry over.
        final Paint paint = IconShapes.getPaint();

        // Colours that do not depend on level. All are built with alpha 0xFF except vibrantRed,
        // whose alpha is 0xCC, so the dots filled with it are partly see-through.
        final int
            blushMist      = Color.argb(0xFF, 0xCB, 0x7C, 0x70),
            skyBlue        = Color.argb(0xFF, 0x91, 0xC2, 0xEE),
            blueHighlight  = Color.argb(0xFF, 0x2E, 0x7C, 0xC0),
            blueAccent     = Color.argb(0xFF, 0x3B, 0x80, 0xB7),
            redVivid       = Color.argb(0xFF, 0xFF, 0x5A, 0x48),
            softIce        = Color.argb(0xFF, 0xCF, 0xF4, 0xFE),
            deepBlack      = Color.argb(0xFF, 0x00, 0x00, 0x00),
            skyBorder      = Color.argb(0xFF, 0x81, 0xAA, 0xD5),
            coralOutline   = Color.argb(0xFF, 0x95, 0x21, 0x1C),
            vibrantRed     = Color.argb(0xCC, 0xFF, 0xFF, 0xFF),
            berryRed       = Color.argb(0xFF, 0xAC, 0x22, 0x29),
            softBlue       = Color.argb(0xFF, 0x8C, 0xBC, 0xE7),
            clearSky       = Color.argb(0xFF, 0x33, 0x85, 0xC4);

        // Built only when IconShapes has no gradient yet. After that the stored instance is
        // reused, so editing softBlue or clearSky here has no effect while that instance exists.
        // The three stops sit at 0, 0.85 and 1, and the middle colour is whatever
        // ColorMixer.blendColors returns for the two end colours.
        if (IconShapes.getGradient() == null) {
            IconShapes.setGradient(new GradientStops(
                new int[]{
                    softBlue,
                    ColorMixer.blendColors(softBlue, clearSky),
                    clearSky
                },
                new float[]{ 0.0f, 0.85f, 1.0f }
            ));
        }

        // Read back from the holder, so the same instance is used whether it was just created or
        // kept from an earlier call.
        final GradientStops gradientStops = IconShapes.getGradient();

        // The level chains test upper bounds in order, and the first bound that holds wins. Level
        // 25 fails the 10 and 20 tests and stops at 30, giving skinGradient30. Level 10 itself
        // stays in the first bucket, and negative levels land there too. Anything above 50 falls
        // through to the last entry, and so does NaN, because every comparison with NaN is false.
        final GradientStops outerSkin =
                        (level <= 10) ? skinGradient10
                        : (level <= 20) ? skinGradient20
                        : (level <= 30) ? skinGradient30
                        : (level <= 40) ? skinGradient40
                        : (level <= 50) ? skinGradient50
                        : skinGradient60;
        // Only two outline colours exist for the highlight shapes: skyBorder up to and including
        // 50, and blueAccent above. So level 50 and level 50.1 draw those outlines differently.
        final int edgeHighlight =
                        (level <= 50) ? skyBorder : blueAccent;
        // Flat body colour using the same six buckets. Level 35 gives peach. It fills iconPath6
        // below instead of a gradient.
        final int bodyShade =
                        (level <= 10) ? pinkWhite
                        : (level <= 20) ? paleRose
                        : (level <= 30) ? blush
                        : (level <= 40) ? peach
                        : (level <= 50) ? terracotta
                        : brown;

        // Two-way like edgeHighlight: softIce fills the highlight contours at level 50 and below,
        // skyBlue above.
        final int coreHighlight =
                        (level <= 50) ? softIce : skyBlue;

        // Outline colour by bucket, paired with bodyShade. Level 35 gives clay with peach, and
        // level 5 gives greyPink with pinkWhite. It strokes nearly every skin shape below and also
        // fills the half-transparent crease.
        final int edgeShadow =
                        (level <= 10) ? greyPink
                        : (level <= 20) ? rose
                        : (level <= 30) ? dustyRed
                        : (level <= 40) ? clay
                        : (level <= 50) ? darkBrown
                        : darkestBrown;

        // Pairs with the restore at the end of the method, which undoes the translate and scale
        // applied after the fit.
        canvas.save();

        // fitRect writes its result into this holder rectangle. IconShapes.getBounds1 supplies the
        // source rectangle, drawRect the target, and scaleType the mode.
        final RectF iconBounds2 = IconShapes.getBounds2();
        fitRect(scaleType, IconShapes.getBounds1(), drawRect, iconBounds2);

        // Moves the origin to the fitted rectangle's corner, then scales so one design unit covers
        // width/204 pixels across and height/256 down. A fitted box of 102 by 128 gives 0.5 on
        // both axes. Mode 3 into a 204 by 128 target gives 1 and 0.5, which squashes the drawing
        // to half height.
        canvas.translate(iconBounds2.left, iconBounds2.top);
        canvas.scale(iconBounds2.width() / 204f, iconBounds2.height() / 256f);

        // Each shape first stores its design-space bounding box in a holder RectF and then
        // rebuilds its holder Path. reset() empties the geometry left from the previous call;
        // without it the new segments would be added to the old ones and the shape would be drawn
        // twice or distorted.
        IconShapes.getBounds3().set(137.19f, 162.6f, 203.36f, 215.17f);
        Path iconPath1 = IconShapes.getPath1();
        iconPath1.reset();
        iconPath1.moveTo(137.43f, 167.32f);
        iconPath1.cubicTo(136.49f, 171.29f, 138.36f, 194.19f, 141.46f, 197.26f);
        iconPath1.cubicTo(149.46f, 205.2f, 159.01f, 213.22f, 160.97f, 214.35f);
        iconPath1.cubicTo(165.17f, 216.8f, 169.26f, 213.34f, 174.25f, 209.41f);
        iconPath1.cubicTo(179.26f, 205.48f, 203.24f, 191.21f, 203.35f, 188.74f);
        iconPath1.cubicTo(203.48f, 186.28f, 201.32f, 185.52f, 197.53f, 187.01f);
        iconPath1.cubicTo(202.1f, 184.93f, 202.33f, 183.5f, 201.9f, 182.18f);
        iconPath1.cubicTo(201.45f, 180.86f, 200.73f, 179.46f, 196.34f, 182.02f);
        iconPath1.cubicTo(200.52f, 178.87f, 201.92f, 177.76f, 200.83f, 175.78f);
        iconPath1.cubicTo(199.74f, 173.79f, 197.69f, 174.09f, 194.46f, 176.49f);
        iconPath1.cubicTo(196.28f, 174.46f, 199.2f, 171.29f, 196.78f, 168.69f);
        iconPath1.cubicTo(194.35f, 166.1f, 189.29f, 172.27f, 189.8f, 171.57f);
        iconPath1.cubicTo(190.88f, 170.99f, 195.3f, 164.44f, 192.22f, 163.05f);
        iconPath1.cubicTo(189.15f, 161.64f, 187.27f, 163.63f, 184.38f, 167.48f);
        iconPath1.cubicTo(180.98f, 171.96f, 171.42f, 185.69f, 167.65f, 184.7f);
        iconPath1.cubicTo(163.88f, 183.69f, 138.9f, 161.17f, 137.44f, 167.32f);
        iconPath1.lineTo(137.43f, 167.32f);
        iconPath1.close();
        // Fill pass: anti-aliasing on, even-odd fill rule, and a shader. Path.reset keeps whatever
        // fill type the path already had, so this explicit set is what fixes the rule for the
        // holder path.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath1.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // The shader comes from IconShapes gradient cache 1, built from the level's outerSkin
        // stops and four design-space coordinates. So the colours change with level while the
        // geometry stays the same.
        paint.setShader(IconShapes.getGradientCache1().createShader(outerSkin, 166.98f, 211.86f, 203.47f, 168.48f));
        canvas.drawPath(iconPath1, paint);

        // Stroke pass over the same path. reset drops the shader, so the outline uses the flat
        // edgeShadow colour. Its width of 1.5 is in design units and scales with the canvas: at a
        // scale of 0.5 it draws 0.75 pixels wide.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath1, paint);
        canvas.restore();

        // The second skin shape is filled from the same outerSkin stops, but through gradient
        // cache 2 with its own four coordinates. Each gradient-filled shape here has its own cache
        // slot and coordinates.
        IconShapes.getBounds4().set(63.37f, 89.17f, 177.86f, 159.7f);
        Path iconPath2 = IconShapes.getPath2();
        iconPath2.reset();
        iconPath2.moveTo(153.82f, 150.74f);
        iconPath2.cubicTo(162.27f, 155.79f, 164.64f, 161.87f, 167.54f, 158.92f);
        iconPath2.cubicTo(169.65f, 156.76f, 166.64f, 153.17f, 164.63f, 151.7f);
        iconPath2.cubicTo(171.46f, 154.78f, 173.91f, 154.82f, 174.51f, 152.49f);
        iconPath2.cubicTo(174.97f, 150.67f, 173.56f, 148.22f, 167.39f, 146.44f);
        iconPath2.cubicTo(174.6f, 148.09f, 177.6f, 146.38f, 177.85f, 143.7f);
        iconPath2.cubicTo(178.04f, 141.61f, 176.14f, 139.84f, 169.39f, 139.51f);
        iconPath2.cubicTo(180.28f, 136.63f, 176.28f, 128.48f, 166.11f, 133.19f);
        iconPath2.cubicTo(169.97f, 131.0f, 170.66f, 125.07f, 166.84f, 124.89f);
        iconPath2.cubicTo(163.37f, 124.72f, 160.21f, 128.99f, 156.54f, 131.95f);
        iconPath2.cubicTo(154.88f, 133.46f, 140.79f, 127.9f, 137.11f, 125.7f);
        iconPath2.cubicTo(131.38f, 122.88f, 83.75f, 91.95f, 79.27f, 89.17f);
        iconPath2.cubicTo(79.04f, 90.16f, 61.1f, 148.24f, 63.61f, 152.3f);
        iconPath2.cubicTo(65.93f, 156.09f, 145.37f, 145.69f, 153.82f, 150.75f);
        iconPath2.lineTo(153.82f, 150.74f);
        iconPath2.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath2.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(IconShapes.getGradientCache2().createShader(outerSkin, 223.94f, 97.9f, 88.31f, 111.61f));
        canvas.drawPath(iconPath2, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // This outline also sets round caps. A closed contour has no free ends, so caps matter
        // only on open paths such as iconPath3 and iconPath6 below.
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath2, paint);
        canvas.restore();

        // This path is one straight segment from (128.45, 140.52) to (113.42, 134.02). It encloses
        // no area, so the blushMist fill paints nothing, and the 1.21-wide round-capped stroke is
        // what shows the line.
        IconShapes.getBounds5().set(113.42f, 134.02f, 128.45f, 140.52f);
        Path iconPath3 = IconShapes.getPath3();
        iconPath3.reset();
        iconPath3.moveTo(128.45f, 140.52f);
        iconPath3.lineTo(113.42f, 134.02f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath3.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blushMist);
        canvas.drawPath(iconPath3, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.21f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath3, paint);
        canvas.restore();

        // This shape is filled with the lazily built gradientStops, not a level gradient, so its
        // colours never change with level.
        IconShapes.getBounds6().set(65.46f, 136.83f, 153.77f, 216.24f);
        Path iconPath4 = IconShapes.getPath4();
        iconPath4.reset();
        iconPath4.moveTo(65.63f, 170.41f);
        iconPath4.cubicTo(64.1f, 187.67f, 72.71f, 202.44f, 89.98f, 210.64f);
        iconPath4.cubicTo(98.62f, 214.74f, 107.95f, 217.64f, 116.52f, 215.54f);
        iconPath4.cubicTo(125.0f, 213.46f, 139.49f, 207.11f, 145.42f, 198.89f);
        iconPath4.cubicTo(151.35f, 190.66f, 152.91f, 185.18f, 153.76f, 172.99f);
        iconPath4.cubicTo(154.03f, 152.91f, 140.95f, 137.98f, 121.4f, 136.88f);
        iconPath4.cubicTo(103.38f, 136.25f, 89.65f, 142.17f, 78.29f, 149.44f);
        iconPath4.cubicTo(72.71f, 153.01f, 66.67f, 158.34f, 65.62f, 170.41f);
        iconPath4.lineTo(65.63f, 170.41f);
        iconPath4.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath4.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // Gradient cache 3 takes the fixed three-stop gradient with coordinates from (88.55,
        // 160.74) to (138.15, 244.22). The second point lies below the shape's own box, which ends
        // at 216.24.
        paint.setShader(IconShapes.getGradientCache3().createShader(gradientStops, 88.55f, 160.74f, 138.15f, 244.22f));
        canvas.drawPath(iconPath4, paint);

        // The outline uses blueHighlight, a fixed colour, and sets no join or cap. After reset the
        // Paint uses its default join and cap for this stroke.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(blueHighlight);
        canvas.drawPath(iconPath4, paint);
        canvas.restore();

        // Another outerSkin shape, drawn after iconPath4, so where the boxes overlap (81.24 to
        // 153.77 across, 172.95 to 216.24 down) this shape paints on top.
        IconShapes.getBounds7().set(81.24f, 172.95f, 158.34f, 239.66f);
        Path iconPath5 = IconShapes.getPath5();
        iconPath5.reset();
        iconPath5.moveTo(95.7f, 214.29f);
        iconPath5.cubicTo(95.43f, 226.95f, 97.13f, 232.47f, 103.24f, 236.3f);
        iconPath5.cubicTo(109.36f, 240.11f, 127.84f, 237.31f, 139.35f, 238.98f);
        iconPath5.cubicTo(143.93f, 239.64f, 151.93f, 240.42f, 152.24f, 238.13f);
        iconPath5.cubicTo(152.5f, 236.21f, 151.3f, 235.39f, 148.4f, 234.97f);
        iconPath5.cubicTo(152.78f, 235.47f, 154.5f, 234.92f, 154.57f, 232.42f);
        iconPath5.cubicTo(154.66f, 229.92f, 152.55f, 229.36f, 148.66f, 228.91f);
        iconPath5.cubicTo(153.54f, 228.96f, 156.54f, 229.43f, 156.82f, 226.49f);
        iconPath5.cubicTo(157.09f, 223.57f, 155.34f, 223.04f, 151.0f, 222.3f);
        iconPath5.cubicTo(153.48f, 222.17f, 157.76f, 222.48f, 157.88f, 218.89f);
        iconPath5.cubicTo(158.01f, 215.32f, 153.28f, 215.96f, 151.19f, 215.56f);
        iconPath5.cubicTo(156.68f, 215.53f, 159.08f, 214.47f, 158.14f, 210.93f);
        iconPath5.cubicTo(157.21f, 207.39f, 151.94f, 208.51f, 145.38f, 209.7f);
        iconPath5.cubicTo(141.48f, 210.41f, 121.46f, 215.49f, 120.21f, 211.02f);
        iconPath5.cubicTo(116.58f, 197.13f, 123.48f, 181.42f, 109.22f, 174.82f);
        iconPath5.cubicTo(94.96f, 168.22f, 80.7f, 180.61f, 81.26f, 189.38f);
        iconPath5.cubicTo(81.82f, 198.17f, 87.6f, 200.46f, 91.92f, 202.56f);
        iconPath5.cubicTo(93.99f, 203.53f, 95.23f, 205.25f, 95.71f, 214.3f);
        iconPath5.lineTo(95.7f, 214.29f);
        iconPath5.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath5.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(IconShapes.getGradientCache4().createShader(outerSkin, 104.65f, 238.79f, 120.68f, 184.57f));
        canvas.drawPath(iconPath5, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath5, paint);
        canvas.restore();

        // iconPath6 is never closed. The fill still treats it as closed, joining (66.62, 107.26)
        // back to the start at (75.93, 140.45), but the stroke leaves that edge open, so only the
        // curved run gets an outline.
        IconShapes.getBounds8().set(53.15f, 107.26f, 108.25f, 188.28f);
        Path iconPath6 = IconShapes.getPath6();
        iconPath6.reset();
        iconPath6.moveTo(75.93f, 140.45f);
        iconPath6.cubicTo(82.28f, 143.77f, 85.73f, 154.53f, 91.19f, 157.98f);
        iconPath6.cubicTo(93.67f, 158.0f, 98.52f, 152.84f, 102.71f, 153.52f);
        iconPath6.cubicTo(107.91f, 154.36f, 103.74f, 161.16f, 99.41f, 162.17f);
        iconPath6.cubicTo(103.03f, 162.51f, 108.41f, 162.73f, 108.25f, 166.6f);
        iconPath6.cubicTo(108.12f, 169.94f, 104.45f, 170.83f, 100.15f, 170.46f);
        iconPath6.cubicTo(103.45f, 171.21f, 107.05f, 176.89f, 105.0f, 179.58f);
        iconPath6.cubicTo(102.95f, 182.28f, 98.9f, 179.48f, 95.47f, 177.61f);
        iconPath6.cubicTo(97.57f, 180.37f, 99.07f, 185.71f, 96.07f, 186.71f);
        iconPath6.cubicTo(93.07f, 187.69f, 89.37f, 183.61f, 87.72f, 180.86f);
        iconPath6.cubicTo(87.97f, 182.39f, 88.02f, 188.04f, 85.25f, 188.28f);
        iconPath6.cubicTo(80.09f, 187.72f, 80.12f, 176.38f, 76.45f, 172.96f);
        iconPath6.cubicTo(68.55f, 167.24f, 58.99f, 159.49f, 54.75f, 150.6f);
        iconPath6.cubicTo(50.52f, 141.7f, 54.78f, 111.73f, 66.62f, 107.26f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath6.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // Flat bodyShade rather than a gradient, so this shape's colour steps from bucket to
        // bucket with no shading inside it.
        paint.setColor(bodyShade);
        canvas.drawPath(iconPath6, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath6, paint);
        canvas.restore();

        // The largest skin shape, about 2 to 140 across and 17 to 121 down. It is drawn after the
        // lower shapes, so it covers any of them it overlaps.
        IconShapes.getBounds9().set(2.02f, 16.94f, 139.92f, 121.4f);
        Path iconPath7 = IconShapes.getPath7();
        iconPath7.reset();
        iconPath7.moveTo(27.93f, 60.79f);
        iconPath7.cubicTo(19.09f, 50.49f, 10.29f, 55.97f, 7.38f, 58.97f);
        iconPath7.cubicTo(4.5f, 61.97f, -0.59f, 69.43f, 3.63f, 83.4f);
        iconPath7.cubicTo(7.84f, 97.36f, 20.89f, 98.21f, 22.65f, 98.17f);
        iconPath7.cubicTo(25.75f, 98.08f, 27.53f, 96.47f, 28.68f, 95.71f);
        iconPath7.cubicTo(27.73f, 96.35f, 25.65f, 97.75f, 24.44f, 97.95f);
        iconPath7.cubicTo(43.11f, 129.66f, 87.79f, 120.79f, 98.8f, 118.55f);
        iconPath7.cubicTo(132.72f, 110.01f, 143.42f, 82.59f, 138.95f, 58.69f);
        iconPath7.cubicTo(129.91f, 22.19f, 87.56f, 14.27f, 66.87f, 17.65f);
        iconPath7.cubicTo(46.18f, 21.05f, 26.92f, 34.0f, 22.21f, 55.81f);
        iconPath7.cubicTo(22.59f, 56.45f, 24.51f, 56.79f, 27.94f, 60.8f);
        iconPath7.lineTo(27.93f, 60.79f);
        iconPath7.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath7.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // The gradient's first point, x -5.44, lies just left of the shape's left edge at 2.02,
        // and the shape's left side at x 2.02 and below goes slightly past it.
        paint.setShader(IconShapes.getGradientCache5().createShader(outerSkin, -5.44f, 55.05f, 102.16f, 71.31f));
        canvas.drawPath(iconPath7, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath7, paint);
        canvas.restore();

        // Opens an offscreen layer with alpha (int) 127.5, which is 127 out of 255. The crease
        // drawn inside is blended onto the canvas at about half opacity when the matching restore
        // runs. Null bounds give the layer no explicit bounds, and 31 is passed as the save flags.
        canvas.saveLayerAlpha(null, (int) 127.5f, 31);

        IconShapes.getBounds10().set(75.37f, 52.77f, 85.38f, 59.98f);
        Path iconPath8 = IconShapes.getPath8();
        iconPath8.reset();
        // Open path that is filled only. The fill closes it from (84.75, 52.97) back to the start,
        // and it gets no stroke.
        iconPath8.moveTo(84.75f, 52.96f);
        iconPath8.cubicTo(83.15f, 59.88f, 75.55f, 58.41f, 75.37f, 58.02f);
        iconPath8.cubicTo(75.81f, 59.0f, 76.77f, 59.45f, 77.5f, 59.7f);
        iconPath8.cubicTo(81.44f, 61.0f, 84.16f, 57.4f, 84.76f, 56.1f);
        iconPath8.cubicTo(85.06f, 55.44f, 85.46f, 54.32f, 85.36f, 53.5f);
        iconPath8.cubicTo(85.32f, 53.07f, 85.09f, 52.77f, 84.92f, 52.77f);
        iconPath8.cubicTo(84.84f, 52.77f, 84.78f, 52.83f, 84.75f, 52.97f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath8.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath8, paint);

        // Closes the layer opened by saveLayerAlpha and blends its contents at alpha 127. It must
        // come before the next shapes, or they would also be drawn at half opacity.
        canvas.restore();

        IconShapes.getBounds11().set(49.33f, 37.51f, 118.66f, 64.0f);
        Path iconPath9 = IconShapes.getPath9();
        iconPath9.reset();
        // Five closed contours in one path, each started with moveTo. They do not overlap, so the
        // even-odd rule fills every one in full, and a single fill call and a single stroke call
        // draw all five.
        iconPath9.moveTo(49.93f, 52.45f);
        iconPath9.cubicTo(50.43f, 53.09f, 51.89f, 53.45f, 53.56f, 53.1f);
        iconPath9.cubicTo(55.24f, 52.74f, 58.54f, 52.03f, 57.99f, 51.5f);
        iconPath9.cubicTo(57.43f, 50.95f, 53.09f, 47.45f, 50.82f, 48.37f);
        iconPath9.cubicTo(48.55f, 49.29f, 49.42f, 51.8f, 49.92f, 52.45f);
        iconPath9.lineTo(49.93f, 52.45f);
        iconPath9.close();
        iconPath9.moveTo(50.62f, 63.82f);
        iconPath9.cubicTo(51.44f, 64.24f, 52.05f, 63.92f, 52.62f, 62.84f);
        iconPath9.cubicTo(53.22f, 61.77f, 53.69f, 61.19f, 55.05f, 60.41f);
        iconPath9.cubicTo(55.51f, 60.28f, 54.78f, 60.21f, 53.31f, 60.11f);
        iconPath9.cubicTo(51.85f, 60.01f, 50.44f, 60.26f, 49.94f, 61.01f);
        iconPath9.cubicTo(49.17f, 61.98f, 49.81f, 63.41f, 50.64f, 63.83f);
        iconPath9.lineTo(50.62f, 63.82f);
        iconPath9.close();
        iconPath9.moveTo(104.95f, 43.0f);
        iconPath9.cubicTo(106.1f, 44.25f, 107.15f, 44.44f, 108.25f, 43.35f);
        iconPath9.cubicTo(109.35f, 42.25f, 109.85f, 39.67f, 107.62f, 38.07f);
        iconPath9.cubicTo(105.42f, 36.47f, 101.32f, 38.6f, 99.84f, 40.52f);
        iconPath9.cubicTo(100.14f, 40.62f, 103.8f, 41.77f, 104.94f, 43.02f);
        iconPath9.lineTo(104.95f, 43.0f);
        iconPath9.close();
        iconPath9.moveTo(102.95f, 53.17f);
        iconPath9.cubicTo(103.32f, 54.33f, 104.03f, 55.07f, 104.93f, 54.82f);
        iconPath9.cubicTo(105.83f, 54.56f, 106.81f, 53.19f, 106.15f, 51.88f);
        iconPath9.cubicTo(105.49f, 50.58f, 101.85f, 50.11f, 101.09f, 50.0f);
        iconPath9.cubicTo(100.31f, 49.9f, 102.57f, 52.02f, 102.94f, 53.17f);
        iconPath9.lineTo(102.95f, 53.17f);
        iconPath9.close();
        iconPath9.moveTo(113.9f, 51.62f);
        iconPath9.cubicTo(114.38f, 53.8f, 115.57f, 54.35f, 116.9f, 53.82f);
        iconPath9.cubicTo(118.26f, 53.3f, 119.5f, 51.09f, 117.92f, 49.19f);
        iconPath9.cubicTo(116.36f, 47.27f, 112.82f, 46.56f, 110.16f, 47.41f);
        iconPath9.cubicTo(110.76f, 47.46f, 113.43f, 49.44f, 113.9f, 51.61f);
        iconPath9.lineTo(113.9f, 51.62f);
        iconPath9.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath9.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // coreHighlight switches at level 50 along with edgeHighlight, the outline colour used
        // next. Below 50 the pair is softIce and skyBorder, above it skyBlue and blueAccent.
        paint.setColor(coreHighlight);
        canvas.drawPath(iconPath9, paint);

        // The outline is 1.0 wide, narrower than the 1.5 used on the skin shapes.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeHighlight);
        canvas.drawPath(iconPath9, paint);
        canvas.restore();

        IconShapes.getBounds12().set(78.95f, 74.09f, 97.8f, 88.45f);
        Path iconPath10 = IconShapes.getPath10();
        iconPath10.reset();
        // A closed-looking oval outline built from five cubics with no close() call. It is filled
        // berryRed and outlined in coralOutline, and neither colour depends on level.
        iconPath10.moveTo(88.8f, 74.14f);
        iconPath10.cubicTo(83.6f, 74.6f, 79.2f, 78.14f, 78.96f, 82.1f);
        iconPath10.cubicTo(78.7f, 86.07f, 82.71f, 88.92f, 87.93f, 88.38f);
        iconPath10.cubicTo(93.13f, 87.84f, 97.56f, 84.18f, 97.79f, 80.3f);
        iconPath10.cubicTo(97.95f, 77.35f, 95.69f, 75.06f, 92.29f, 74.33f);
        iconPath10.cubicTo(91.23f, 74.1f, 90.04f, 74.03f, 88.79f, 74.13f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath10.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(berryRed);
        canvas.drawPath(iconPath10, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(coralOutline);
        canvas.drawPath(iconPath10, paint);
        canvas.restore();

        // Drawn after iconPath10 so it paints over its lower part. Its box, 80.79 to 88.44 down,
        // lies inside iconPath10's 74.09 to 88.45. Its outline is thinner, 0.67 wide, in the same
        // coralOutline.
        IconShapes.getBounds13().set(81.33f, 80.79f, 95.73f, 88.44f);
        Path iconPath11 = IconShapes.getPath11();
        iconPath11.reset();
        iconPath11.moveTo(85.13f, 81.82f);
        iconPath11.cubicTo(83.23f, 82.42f, 81.8f, 84.54f, 81.33f, 86.88f);
        iconPath11.cubicTo(82.95f, 88.05f, 85.28f, 88.64f, 87.93f, 88.38f);
        iconPath11.cubicTo(91.07f, 88.05f, 93.93f, 86.58f, 95.73f, 84.63f);
        iconPath11.cubicTo(95.13f, 82.98f, 93.99f, 81.07f, 92.47f, 80.83f);
        iconPath11.cubicTo(90.97f, 80.61f, 89.71f, 81.31f, 88.75f, 81.33f);
        iconPath11.cubicTo(87.79f, 81.33f, 87.03f, 81.23f, 85.13f, 81.83f);
        iconPath11.lineTo(85.13f, 81.82f);
        iconPath11.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath11.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(redVivid);
        canvas.drawPath(iconPath11, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.67f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(coralOutline);
        canvas.drawPath(iconPath11, paint);
        canvas.restore();

        // transformed bounds only, nothing is drawn here
        canvas.save();
        // Translating before rotating makes the 9.8-degree turn pivot about (64.25, 51.21), where
        // the box set below is centred.
        canvas.translate(64.25f, 51.21f);
        matrixStack.peek().postTranslate(64.25f, 51.21f);
        canvas.rotate(9.8f);
        matrixStack.peek().postRotate(9.8f);

        final RectF iconBounds12 = IconShapes.getBounds14();
        // The box is centred on the local origin, 7.5 wide and 7.4 tall, so under the transforms
        // above it is centred on (64.25, 51.21) and tilted 9.8 degrees.
        iconBounds12.set(-3.75f, -3.7f, 3.75f, 3.7f);
        canvas.restore();

        // dark dot
        canvas.save();
        // Same translate and rotate as the block above, this time followed by drawing. Building
        // the oval around the local origin makes the rotation turn it about its own centre instead
        // of swinging it around the design origin.
        canvas.translate(64.25f, 51.21f);
        matrixStack.peek().postTranslate(64.25f, 51.21f);
        canvas.rotate(9.8f);
        matrixStack.peek().postRotate(9.8f);

        final RectF iconBounds13 = IconShapes.getBounds15();
        iconBounds13.set(-3.75f, -3.7f, 3.75f, 3.7f);

        final Path iconPath12 = IconShapes.getPath12();
        iconPath12.reset();
        // addOval on a box centred at (0, 0) gives an ellipse with radii 3.75 and 3.7. With a
        // single contour, its direction makes no difference to the fill.
        iconPath12.addOval(iconBounds13, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(deepBlack);
        canvas.drawPath(iconPath12, paint);

        // Undoes the translate and rotate, so the next dot is placed directly in design units.
        canvas.restore();

        // bright dot
        final RectF iconBounds14 = IconShapes.getBounds16();
        // A 1.8 by 1.8 box centred at (64.95, 52.35), which is 0.7 right of and 1.14 below the
        // dark dot's centre. Since 1.34 plus a 0.9 radius is still under the dark dot's 3.7
        // radius, the small dot lies inside the larger one. It is drawn without the 9.8-degree
        // tilt.
        iconBounds14.set(64.05f, 51.45f, 65.85f, 53.25f);

        final Path iconPath13 = IconShapes.getPath13();
        iconPath13.reset();
        iconPath13.addOval(iconBounds14, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // vibrantRed has alpha 0xCC, so part of the deepBlack dot beneath shows through this one.
        paint.setColor(vibrantRed);
        canvas.drawPath(iconPath13, paint);

        // transformed bounds only, nothing is drawn here
        canvas.save();
        // The second dot pair uses the same pattern, pivoting at (93.55, 41.67) with the same
        // 9.8-degree turn and the same 7.5 by 7.4 oval.
        canvas.translate(93.55f, 41.67f);
        matrixStack.peek().postTranslate(93.55f, 41.67f);
        canvas.rotate(9.8f);
        matrixStack.peek().postRotate(9.8f);

        final RectF iconBounds15 = IconShapes.getBounds17();
        iconBounds15.set(-3.75f, -3.7f, 3.75f, 3.7f);
        canvas.restore();

        // dark dot
        canvas.save();
        canvas.translate(93.55f, 41.67f);
        matrixStack.peek().postTranslate(93.55f, 41.67f);
        canvas.rotate(9.8f);
        matrixStack.peek().postRotate(9.8f);

        final RectF iconBounds16 = IconShapes.getBounds18();
        iconBounds16.set(-3.75f, -3.7f, 3.75f, 3.7f);

        final Path iconPath14 = IconShapes.getPath14();
        iconPath14.reset();
        iconPath14.addOval(iconBounds16, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(deepBlack);
        canvas.drawPath(iconPath14, paint);

        canvas.restore();

        // bright dot
        final RectF iconBounds17 = IconShapes.getBounds19();
        // Centred at (94.25, 43.1), which is 0.7 right of and 1.43 below the second dark dot's
        // centre, so it also lies inside that dot.
        iconBounds17.set(93.35f, 42.2f, 95.15f, 44.0f);

        final Path iconPath15 = IconShapes.getPath15();
        iconPath15.reset();
        iconPath15.addOval(iconBounds17, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(vibrantRed);
        canvas.drawPath(iconPath15, paint);

        // Pairs with the save at the start of the method, removing the fit translate and scale
        // before returning to the caller.
        canvas.restore();
    }

    /**
     * Draws the leaf badge turned -54 degrees inside a 269 by 141 design frame fitted into
     * drawRect. The frame always uses fitRect mode 1 and keeps its aspect ratio, while
     * drawLeafBadge gets mode 3 so it fills its rotated 204 by 256 box exactly. Calling the
     * synchronized drawLeafBadge from here works because Java monitors are reentrant and both
     * methods lock the same class.
     */
    public static synchronized void drawRotatedBadge(Canvas canvas, RectF drawRect, float level) {

        final Stack<Matrix> matrixStack = new Stack<>();
        matrixStack.push(new Matrix());

        canvas.save();

        // BannerBounds.frame is the fit source and bounds1 receives the result. If the frame is
        // 269 by 141 and drawRect is 538 by 141, mulX is 2 and mulY is 1, so mode 1 takes 1 and
        // centres a 269 by 141 box with 134.5 pixels free on each side.
        final RectF src = BannerBounds.frame;
        IllustrationDrawer.fitRect(
            1,
            src,
            drawRect,
            BannerBounds.bounds1
        );

        // Moves the origin to the fitted box and scales the 269 by 141 design space onto it. In
        // the example above both scale factors are 1.
        canvas.translate(BannerBounds.bounds1.left, BannerBounds.bounds1.top);
        canvas.scale(BannerBounds.bounds1.width() / 269.0f, BannerBounds.bounds1.height() / 141.0f);

        // The second of three nested saves. The rotation applied next stays in force until its
        // matching restore, which comes after the one that removes the clip.
        canvas.save();

        // Translating before rotating makes the -54 degree turn pivot about (125.51, 75.24), which
        // is the centre of the badge box set next.
        canvas.translate(125.51f, 75.24f);
        matrixStack.peek().postTranslate(125.51f, 75.24f);
        canvas.rotate(-54.0f);
        matrixStack.peek().postRotate(-54.0f);
        // A 204 by 256 box centred on the pivot, the same size as the leaf badge's design space.
        // The clip is applied after the rotation, so it cuts away whatever falls outside the
        // rotated box.
        BannerBounds.bounds2.set(-102.0f, -128.0f, 102.0f, 128.0f);
        canvas.save();
        canvas.clipRect(BannerBounds.bounds2);
        // Moves the origin to the box's top-left corner, (-102, -128) in the rotated frame, so the
        // badge can be drawn into a rectangle that starts at (0, 0).
        canvas.translate(BannerBounds.bounds2.left, BannerBounds.bounds2.top);

        // The rectangle is (0, 0, 204, 256). With mode 3, drawLeafBadge's fitRect returns this
        // rectangle as it is, so its scale factors are 204/204 and 256/256 and the badge draws at
        // 1:1 in the rotated frame.
        BannerBounds.bounds3.set(0, 0, BannerBounds.bounds2.width(), BannerBounds.bounds2.height());

        drawLeafBadge(
            canvas,
            BannerBounds.bounds3,
            3,
            level
        );
        // Three restores in reverse order of the three saves: first the clip and origin shift,
        // then the rotation, then the fit translate and scale.
        canvas.restore();
        canvas.restore();
        canvas.restore();

    }

    /**
     * Draws a 204 by 256 illustration with the same level buckets as the leaf badge, using
     * ScreenShapes for its Paint, paths, rectangles and gradient caches. Its skin shapes repeat
     * the leaf badge's outlines moved down about 14 to 15 units; the first shape starts at y
     * 181.65 here against 167.32 there. It adds fixed-colour shapes, dark shapes with small
     * glints, and stroke-only details near the top.
     */
    public static synchronized void drawFlowerIcon(Canvas canvas, RectF drawRect, int scaleType, float level) {

        // The Paint is shared through ScreenShapes and reset before each shape, as in the leaf
        // badge.
        final Paint paint = ScreenShapes.getPaint();

        final int
            pinkMist       = Color.argb(0xFF, 0xFF, 0xDF, 0xEF),
            blushMist      = Color.argb(0xFF, 0xCB, 0x7C, 0x70),
            pinkBright     = Color.argb(0xFF, 0xFF, 0x59, 0x9B),
            pinkDeep       = Color.argb(0xFF, 0xE8, 0x51, 0x8D),
            skyLight       = Color.argb(0xFF, 0x91, 0xC2, 0xEE),
            blueMid        = Color.argb(0xFF, 0x3B, 0x80, 0xB7),
            redCoral       = Color.argb(0xFF, 0xFF, 0x5A, 0x48),
            iceBlue        = Color.argb(0xFF, 0xCF, 0xF4, 0xFE),
            edgeBrown      = Color.argb(0xFF, 0x87, 0x4D, 0x34),
            skinBg         = Color.argb(0xFF, 0xFF, 0xBE, 0xD5),
            deepBlack      = Color.argb(0xFF, 0x00, 0x00, 0x00),
            skyMid         = Color.argb(0xFF, 0x81, 0xAA, 0xD5),
            pinkMid        = Color.argb(0xFF, 0xFF, 0x80, 0xB2),
            pinkWarm       = Color.argb(0xFF, 0xFF, 0x6D, 0xA9),
            redDark        = Color.argb(0xFF, 0x95, 0x21, 0x1C),
            magentaDeep    = Color.argb(0xFF, 0xE0, 0x36, 0x7A),
            glintWhite     = Color.argb(0xCC, 0xFF, 0xFF, 0xFF),
            redDeep        = Color.argb(0xFF, 0xAC, 0x22, 0x29);

        // Two gradients built once each and then kept in ScreenShapes. Unlike the static level
        // gradients, they pass explicit stop positions 0 and 1. Later calls skip construction and
        // reuse the stored objects.
        if (ScreenShapes.getGradientA() == null) {
            ScreenShapes.setGradientA(new GradientStops(
                new int[]{
                    pinkMid,
                    skinBg
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        // Read back from the holder so the first call and later calls use the same object.
        final GradientStops gradientStopsA = ScreenShapes.getGradientA();

        if (ScreenShapes.getGradientB() == null) {
            ScreenShapes.setGradientB(new GradientStops(
                new int[]{
                    pinkWarm,
                    pinkMist
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsB = ScreenShapes.getGradientB();

        // Same level chains as drawLeafBadge. Level 45 gives skinGradient50, terracotta and
        // darkBrown, and because 45 is at most 50 it also gives skyMid and iceBlue.
        final GradientStops outerSkin =
                        (level <= 10) ? skinGradient10
                        : (level <= 20) ? skinGradient20
                        : (level <= 30) ? skinGradient30
                        : (level <= 40) ? skinGradient40
                        : (level <= 50) ? skinGradient50
                        : skinGradient60;
        final int edgeHighlight =
                        (level <= 50) ? skyMid : blueMid;
        final int bodyShade =
                        (level <= 10) ? pinkWhite
                        : (level <= 20) ? paleRose
                        : (level <= 30) ? blush
                        : (level <= 40) ? peach
                        : (level <= 50) ? terracotta
                        : brown;

        final int coreHighlight =
                        (level <= 50) ? iceBlue : skyLight;

        final int edgeShadow =
                        (level <= 10) ? greyPink
                        : (level <= 20) ? rose
                        : (level <= 30) ? dustyRed
                        : (level <= 40) ? clay
                        : (level <= 50) ? darkBrown
                        : darkestBrown;

        // Pairs with the restore at the end of the method that removes the fit transform.
        canvas.save();

        final RectF iconBounds2 = ScreenShapes.getBounds2();
        // fitRect writes into ScreenShapes.getBounds2, and the scale below maps the 204 by 256
        // design onto it. A fitted result of 408 by 512 doubles every design coordinate.
        fitRect(scaleType, ScreenShapes.getBounds1(), drawRect, iconBounds2);

        canvas.translate(iconBounds2.left, iconBounds2.top);
        canvas.scale(iconBounds2.width() / 204f, iconBounds2.height() / 256f);

        // This box starts at y 176.95, against 162.6 for the matching leaf shape. It is filled
        // through ScreenShapes gradient cache 5, where the leaf badge used its cache 1, so each
        // holder keeps its own set of caches.
        ScreenShapes.getBounds3().set(137.44f, 176.95f, 203.27f, 229.04f);
        Path iconPath1 = ScreenShapes.getPath1();
        iconPath1.reset();
        iconPath1.moveTo(137.68f, 181.65f);
        iconPath1.cubicTo(136.74f, 185.56f, 138.59f, 208.25f, 141.68f, 211.29f);
        iconPath1.cubicTo(149.65f, 219.17f, 159.14f, 227.1f, 161.1f, 228.23f);
        iconPath1.cubicTo(165.28f, 230.65f, 169.34f, 227.22f, 174.32f, 223.34f);
        iconPath1.cubicTo(179.3f, 219.44f, 203.14f, 205.3f, 203.27f, 202.84f);
        iconPath1.cubicTo(203.37f, 200.41f, 201.24f, 199.65f, 197.46f, 201.14f);
        iconPath1.cubicTo(202.03f, 199.06f, 202.24f, 197.66f, 201.81f, 196.34f);
        iconPath1.cubicTo(201.37f, 195.03f, 200.66f, 193.67f, 196.29f, 196.19f);
        iconPath1.cubicTo(200.44f, 193.07f, 201.84f, 191.98f, 200.76f, 190.01f);
        iconPath1.cubicTo(199.67f, 188.04f, 197.63f, 188.34f, 194.43f, 190.72f);
        iconPath1.cubicTo(196.24f, 188.69f, 199.14f, 185.57f, 196.73f, 183.0f);
        iconPath1.cubicTo(194.32f, 180.41f, 189.28f, 186.54f, 189.78f, 185.86f);
        iconPath1.cubicTo(190.87f, 185.26f, 195.26f, 178.78f, 192.18f, 177.39f);
        iconPath1.cubicTo(189.13f, 176.01f, 187.26f, 177.98f, 184.39f, 181.78f);
        iconPath1.cubicTo(181.01f, 186.24f, 171.49f, 199.84f, 167.74f, 198.85f);
        iconPath1.cubicTo(163.97f, 197.86f, 139.13f, 175.53f, 137.66f, 181.64f);
        iconPath1.lineTo(137.68f, 181.65f);
        iconPath1.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath1.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(ScreenShapes.getGradientCache5().createShader(outerSkin, 167.08f, 225.77f, 203.39f, 182.78f));
        canvas.drawPath(iconPath1, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath1, paint);
        canvas.restore();

        ScreenShapes.getBounds4().set(63.98f, 104.21f, 177.86f, 174.09f);
        Path iconPath2 = ScreenShapes.getPath2();
        iconPath2.reset();
        iconPath2.moveTo(153.96f, 165.21f);
        iconPath2.cubicTo(162.37f, 170.2f, 164.74f, 176.25f, 167.62f, 173.33f);
        iconPath2.cubicTo(169.72f, 171.18f, 166.74f, 167.62f, 164.73f, 166.16f);
        iconPath2.cubicTo(171.52f, 169.2f, 173.94f, 169.25f, 174.55f, 166.95f);
        iconPath2.cubicTo(175.01f, 165.16f, 173.59f, 162.71f, 167.45f, 160.97f);
        iconPath2.cubicTo(174.63f, 162.63f, 177.61f, 160.9f, 177.85f, 158.27f);
        iconPath2.cubicTo(178.05f, 156.17f, 176.15f, 154.43f, 169.44f, 154.09f);
        iconPath2.cubicTo(180.27f, 151.27f, 176.28f, 143.17f, 166.18f, 147.84f);
        iconPath2.cubicTo(170.0f, 145.67f, 170.7f, 139.79f, 166.88f, 139.61f);
        iconPath2.cubicTo(163.44f, 139.44f, 160.3f, 143.68f, 156.63f, 146.61f);
        iconPath2.cubicTo(154.98f, 148.1f, 140.96f, 142.6f, 137.31f, 140.41f);
        iconPath2.cubicTo(131.61f, 137.61f, 84.23f, 106.96f, 79.79f, 104.21f);
        iconPath2.cubicTo(79.55f, 105.2f, 61.73f, 162.72f, 64.22f, 166.74f);
        iconPath2.cubicTo(66.53f, 170.49f, 145.56f, 160.21f, 153.97f, 165.22f);
        iconPath2.lineTo(153.96f, 165.21f);
        iconPath2.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath2.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(ScreenShapes.getGradientCache2().createShader(outerSkin, 223.69f, 112.88f, 88.78f, 126.44f));
        canvas.drawPath(iconPath2, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath2, paint);
        canvas.restore();

        // Again a single segment from (128.72, 155.1) to (113.76, 148.65). It encloses no area, so
        // only the 1.2-wide round-capped stroke is seen.
        ScreenShapes.getBounds5().set(113.76f, 148.65f, 128.72f, 155.1f);
        Path iconPath3 = ScreenShapes.getPath3();
        iconPath3.reset();
        iconPath3.moveTo(128.72f, 155.1f);
        iconPath3.lineTo(113.76f, 148.65f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath3.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blushMist);
        canvas.drawPath(iconPath3, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.2f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath3, paint);
        canvas.restore();

        // Filled with gradientStopsA, whose colours do not depend on level, and outlined in
        // pinkDeep.
        ScreenShapes.getBounds6().set(66.04f, 151.44f, 153.93f, 230.1f);
        Path iconPath4 = ScreenShapes.getPath4();
        iconPath4.reset();
        iconPath4.moveTo(66.21f, 184.69f);
        iconPath4.cubicTo(64.71f, 201.77f, 73.26f, 216.42f, 90.45f, 224.54f);
        iconPath4.cubicTo(99.06f, 228.61f, 108.35f, 231.48f, 116.88f, 229.41f);
        iconPath4.cubicTo(125.32f, 227.35f, 139.73f, 221.07f, 145.62f, 212.9f);
        iconPath4.cubicTo(151.53f, 204.77f, 153.07f, 199.34f, 153.92f, 187.26f);
        iconPath4.cubicTo(154.19f, 167.38f, 141.17f, 152.59f, 121.72f, 151.48f);
        iconPath4.cubicTo(103.78f, 150.86f, 90.12f, 156.72f, 78.82f, 163.92f);
        iconPath4.cubicTo(73.27f, 167.46f, 67.27f, 172.75f, 66.21f, 184.7f);
        iconPath4.lineTo(66.21f, 184.69f);
        iconPath4.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath4.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // The gradient runs from (116.99, 162.69) to (204.79, 300.98). The second point lies
        // beyond both the 204-unit design width and the 256-unit height.
        paint.setShader(ScreenShapes.getGradientCache3().createShader(gradientStopsA, 116.99f, 162.69f, 204.79f, 300.98f));
        canvas.drawPath(iconPath4, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pinkDeep);
        canvas.drawPath(iconPath4, paint);
        canvas.restore();

        ScreenShapes.getBounds7().set(81.75f, 187.21f, 158.49f, 253.3f);
        Path iconPath5 = ScreenShapes.getPath5();
        iconPath5.reset();
        iconPath5.moveTo(96.15f, 228.16f);
        iconPath5.cubicTo(95.88f, 240.71f, 97.57f, 246.17f, 103.66f, 249.96f);
        iconPath5.cubicTo(109.74f, 253.75f, 128.11f, 250.97f, 139.56f, 252.62f);
        iconPath5.cubicTo(144.14f, 253.28f, 152.09f, 254.06f, 152.4f, 251.79f);
        iconPath5.cubicTo(152.65f, 249.86f, 151.47f, 249.06f, 148.58f, 248.64f);
        iconPath5.cubicTo(152.94f, 249.14f, 154.63f, 248.6f, 154.71f, 246.12f);
        iconPath5.cubicTo(154.8f, 243.62f, 152.71f, 243.09f, 148.83f, 242.63f);
        iconPath5.cubicTo(153.69f, 242.7f, 156.68f, 243.16f, 156.95f, 240.26f);
        iconPath5.cubicTo(157.23f, 237.36f, 155.47f, 236.82f, 151.17f, 236.11f);
        iconPath5.cubicTo(153.63f, 235.97f, 157.9f, 236.28f, 158.02f, 232.73f);
        iconPath5.cubicTo(158.14f, 229.18f, 153.46f, 229.83f, 151.39f, 229.4f);
        iconPath5.cubicTo(156.84f, 229.39f, 159.23f, 228.35f, 158.3f, 224.83f);
        iconPath5.cubicTo(157.37f, 221.32f, 152.11f, 222.45f, 145.58f, 223.62f);
        iconPath5.cubicTo(141.7f, 224.31f, 121.8f, 229.35f, 120.56f, 224.95f);
        iconPath5.cubicTo(116.92f, 211.16f, 123.78f, 195.59f, 109.6f, 189.04f);
        iconPath5.cubicTo(95.4f, 182.52f, 81.21f, 194.79f, 81.76f, 203.48f);
        iconPath5.cubicTo(82.32f, 212.17f, 88.08f, 214.45f, 92.39f, 216.52f);
        iconPath5.cubicTo(94.45f, 217.51f, 95.66f, 219.18f, 96.15f, 228.16f);
        iconPath5.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath5.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(ScreenShapes.getGradientCache4().createShader(outerSkin, 105.05f, 252.44f, 121.01f, 198.71f));
        canvas.drawPath(iconPath5, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath5, paint);
        canvas.restore();

        // Open contour: the fill closes it from (67.19, 122.13) back to (76.46, 155.0), while the
        // stroke leaves that edge open.
        ScreenShapes.getBounds8().set(53.79f, 122.13f, 108.64f, 202.38f);
        Path iconPath6 = ScreenShapes.getPath6();
        iconPath6.reset();
        iconPath6.moveTo(76.46f, 155.0f);
        iconPath6.cubicTo(82.78f, 158.3f, 86.21f, 168.95f, 91.66f, 172.37f);
        iconPath6.cubicTo(94.13f, 172.39f, 98.96f, 167.29f, 103.12f, 167.97f);
        iconPath6.cubicTo(108.3f, 168.79f, 104.14f, 175.52f, 99.84f, 176.53f);
        iconPath6.cubicTo(103.44f, 176.86f, 108.79f, 177.08f, 108.64f, 180.93f);
        iconPath6.cubicTo(108.51f, 184.23f, 104.86f, 185.11f, 100.57f, 184.73f);
        iconPath6.cubicTo(103.85f, 185.49f, 107.45f, 191.11f, 105.4f, 193.78f);
        iconPath6.cubicTo(103.35f, 196.44f, 99.33f, 193.68f, 95.9f, 191.82f);
        iconPath6.cubicTo(98.0f, 194.55f, 99.5f, 199.82f, 96.52f, 200.82f);
        iconPath6.cubicTo(93.54f, 201.8f, 89.84f, 197.77f, 88.2f, 195.02f);
        iconPath6.cubicTo(88.45f, 196.55f, 88.5f, 202.14f, 85.74f, 202.38f);
        iconPath6.cubicTo(80.61f, 201.83f, 80.64f, 190.6f, 76.99f, 187.21f);
        iconPath6.cubicTo(69.11f, 181.55f, 59.59f, 173.87f, 55.39f, 165.06f);
        iconPath6.cubicTo(51.17f, 156.26f, 55.39f, 126.56f, 67.19f, 122.13f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath6.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bodyShade);
        canvas.drawPath(iconPath6, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath6, paint);
        canvas.restore();

        ScreenShapes.getBounds9().set(2.91f, 32.65f, 140.11f, 136.12f);
        Path iconPath7 = ScreenShapes.getPath7();
        iconPath7.reset();
        iconPath7.moveTo(28.68f, 76.1f);
        iconPath7.cubicTo(19.87f, 65.88f, 11.12f, 71.31f, 8.23f, 74.28f);
        iconPath7.cubicTo(5.37f, 77.25f, 0.32f, 84.63f, 4.51f, 98.47f);
        iconPath7.cubicTo(8.69f, 112.32f, 21.68f, 113.18f, 23.43f, 113.12f);
        iconPath7.cubicTo(26.53f, 113.02f, 28.29f, 111.43f, 29.44f, 110.68f);
        iconPath7.cubicTo(28.49f, 111.3f, 26.43f, 112.68f, 25.22f, 112.89f);
        iconPath7.cubicTo(43.8f, 144.3f, 88.27f, 135.52f, 99.22f, 133.31f);
        iconPath7.cubicTo(132.97f, 124.86f, 143.59f, 97.67f, 139.15f, 74.01f);
        iconPath7.cubicTo(130.13f, 37.85f, 87.99f, 30.0f, 67.41f, 33.35f);
        iconPath7.cubicTo(46.82f, 36.7f, 27.65f, 49.52f, 22.96f, 71.12f);
        iconPath7.cubicTo(23.34f, 71.76f, 25.27f, 72.11f, 28.67f, 76.08f);
        iconPath7.lineTo(28.68f, 76.1f);
        iconPath7.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath7.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // The largest skin shape, filled through cache 1 with first point x -4.52, just left of
        // its edge at 2.91. It is drawn after the lower shapes so it covers any of them it
        // overlaps.
        paint.setShader(ScreenShapes.getGradientCache1().createShader(outerSkin, -4.52f, 70.39f, 102.54f, 86.51f));
        canvas.drawPath(iconPath7, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath7, paint);
        canvas.restore();

        // Half-opacity layer, alpha 127, that holds only the crease shape. The restore below
        // blends it onto the canvas and must run before any later shape.
        canvas.saveLayerAlpha(null, (int) 127.5f, 31);

        ScreenShapes.getBounds10().set(75.89f, 68.16f, 85.84f, 75.29f);
        Path iconPath8 = ScreenShapes.getPath8();
        iconPath8.reset();
        iconPath8.moveTo(85.22f, 68.34f);
        iconPath8.cubicTo(83.62f, 75.19f, 76.06f, 73.74f, 75.89f, 73.34f);
        iconPath8.cubicTo(76.32f, 74.32f, 77.26f, 74.76f, 77.99f, 75.01f);
        iconPath8.cubicTo(81.92f, 76.31f, 84.63f, 72.74f, 85.23f, 71.46f);
        iconPath8.cubicTo(85.53f, 70.8f, 85.91f, 69.69f, 85.83f, 68.89f);
        iconPath8.cubicTo(85.78f, 68.45f, 85.55f, 68.16f, 85.38f, 68.16f);
        iconPath8.cubicTo(85.28f, 68.16f, 85.23f, 68.22f, 85.2f, 68.36f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath8.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath8, paint);

        // Ends the half-opacity layer. Shapes from here on are drawn at full opacity again.
        canvas.restore();

        // A small closed shape centred near (18.09, 112.07), filled pinkBright with a 1.5-wide
        // magentaDeep outline. It is drawn after the big skin shape, so it sits on top of it.
        ScreenShapes.getBounds11().set(13.81f, 108.21f, 22.37f, 115.93f);
        Path iconPath9 = ScreenShapes.getPath9();
        iconPath9.reset();
        iconPath9.moveTo(15.3f, 109.3f);
        iconPath9.cubicTo(17.07f, 107.8f, 19.76f, 107.85f, 21.32f, 109.4f);
        iconPath9.cubicTo(22.87f, 110.94f, 22.69f, 113.4f, 20.89f, 114.87f);
        iconPath9.cubicTo(19.09f, 116.34f, 16.39f, 116.27f, 14.84f, 114.75f);
        iconPath9.cubicTo(13.3f, 113.22f, 13.51f, 110.79f, 15.28f, 109.3f);
        iconPath9.lineTo(15.3f, 109.3f);
        iconPath9.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath9.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pinkBright);
        canvas.drawPath(iconPath9, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(magentaDeep);
        canvas.drawPath(iconPath9, paint);
        canvas.restore();

        // Five closed contours that do not overlap. Even-odd fills each one fully, with
        // coreHighlight as the fill and edgeHighlight as the outline, both switching at level 50.
        ScreenShapes.getBounds12().set(49.97f, 53.02f, 118.96f, 79.27f);
        Path iconPath10 = ScreenShapes.getPath10();
        iconPath10.reset();
        iconPath10.moveTo(50.57f, 67.82f);
        iconPath10.cubicTo(51.07f, 68.46f, 52.52f, 68.82f, 54.19f, 68.47f);
        iconPath10.cubicTo(55.85f, 68.11f, 59.13f, 67.41f, 58.59f, 66.87f);
        iconPath10.cubicTo(58.04f, 66.34f, 53.72f, 62.87f, 51.46f, 63.79f);
        iconPath10.cubicTo(49.2f, 64.69f, 50.06f, 67.17f, 50.56f, 67.81f);
        iconPath10.lineTo(50.57f, 67.82f);
        iconPath10.close();
        iconPath10.moveTo(51.26f, 79.1f);
        iconPath10.cubicTo(52.08f, 79.5f, 52.68f, 79.18f, 53.26f, 78.12f);
        iconPath10.cubicTo(53.86f, 77.06f, 54.32f, 76.48f, 55.66f, 75.72f);
        iconPath10.cubicTo(56.13f, 75.57f, 55.4f, 75.49f, 53.94f, 75.4f);
        iconPath10.cubicTo(52.48f, 75.3f, 51.08f, 75.55f, 50.57f, 76.3f);
        iconPath10.cubicTo(49.81f, 77.25f, 50.45f, 78.67f, 51.27f, 79.1f);
        iconPath10.lineTo(51.26f, 79.1f);
        iconPath10.close();
        iconPath10.moveTo(105.32f, 58.48f);
        iconPath10.cubicTo(106.46f, 59.71f, 107.5f, 59.9f, 108.62f, 58.82f);
        iconPath10.cubicTo(109.72f, 57.74f, 110.18f, 55.17f, 107.98f, 53.59f);
        iconPath10.cubicTo(105.78f, 51.99f, 101.71f, 54.09f, 100.24f, 55.99f);
        iconPath10.cubicTo(100.54f, 56.09f, 104.18f, 57.24f, 105.32f, 58.47f);
        iconPath10.lineTo(105.32f, 58.48f);
        iconPath10.close();
        iconPath10.moveTo(103.33f, 68.55f);
        iconPath10.cubicTo(103.71f, 69.7f, 104.41f, 70.43f, 105.31f, 70.18f);
        iconPath10.cubicTo(106.21f, 69.92f, 107.18f, 68.58f, 106.53f, 67.28f);
        iconPath10.cubicTo(105.87f, 65.98f, 102.25f, 65.52f, 101.49f, 65.4f);
        iconPath10.cubicTo(100.73f, 65.3f, 102.97f, 67.4f, 103.34f, 68.55f);
        iconPath10.lineTo(103.33f, 68.55f);
        iconPath10.close();
        iconPath10.moveTo(114.23f, 67.0f);
        iconPath10.cubicTo(114.7f, 69.17f, 115.89f, 69.7f, 117.23f, 69.2f);
        iconPath10.cubicTo(118.57f, 68.68f, 119.79f, 66.5f, 118.23f, 64.6f);
        iconPath10.cubicTo(116.68f, 62.7f, 113.13f, 62.0f, 110.51f, 62.85f);
        iconPath10.cubicTo(111.11f, 62.9f, 113.77f, 64.85f, 114.24f, 67.01f);
        iconPath10.lineTo(114.23f, 67.0f);
        iconPath10.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath10.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(coreHighlight);
        canvas.drawPath(iconPath10, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeHighlight);
        canvas.drawPath(iconPath10, paint);
        canvas.restore();

        // Filled redDeep and outlined in redDark. The next shape, iconPath12, is drawn over its
        // lower part: 95.91 to 103.48 down, inside this box's 89.26 to 103.48.
        ScreenShapes.getBounds13().set(79.45f, 89.26f, 98.2f, 103.48f);
        Path iconPath11 = ScreenShapes.getPath11();
        iconPath11.reset();
        iconPath11.moveTo(89.26f, 89.3f);
        iconPath11.cubicTo(84.09f, 89.77f, 79.71f, 93.28f, 79.46f, 97.2f);
        iconPath11.cubicTo(79.21f, 101.13f, 83.2f, 103.95f, 88.39f, 103.42f);
        iconPath11.cubicTo(93.56f, 102.89f, 97.96f, 99.28f, 98.19f, 95.42f);
        iconPath11.cubicTo(98.37f, 92.49f, 96.09f, 90.22f, 92.74f, 89.5f);
        iconPath11.cubicTo(91.67f, 89.27f, 90.49f, 89.2f, 89.24f, 89.3f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath11.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(redDeep);
        canvas.drawPath(iconPath11, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(redDark);
        canvas.drawPath(iconPath11, paint);
        canvas.restore();

        // Sits on the lower part of the shape above, with a thinner 0.67 outline in the same
        // redDark.
        ScreenShapes.getBounds14().set(81.82f, 95.91f, 96.15f, 103.48f);
        Path iconPath12 = ScreenShapes.getPath12();
        iconPath12.reset();
        iconPath12.moveTo(85.6f, 96.92f);
        iconPath12.cubicTo(83.7f, 97.52f, 82.3f, 99.62f, 81.82f, 101.92f);
        iconPath12.cubicTo(83.44f, 103.09f, 85.76f, 103.69f, 88.39f, 103.42f);
        iconPath12.cubicTo(91.51f, 103.1f, 94.34f, 101.65f, 96.15f, 99.72f);
        iconPath12.cubicTo(95.55f, 98.08f, 94.41f, 96.18f, 92.9f, 95.95f);
        iconPath12.cubicTo(91.4f, 95.73f, 90.16f, 96.42f, 89.2f, 96.45f);
        iconPath12.cubicTo(88.25f, 96.45f, 87.5f, 96.35f, 85.6f, 96.92f);
        iconPath12.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath12.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(redCoral);
        canvas.drawPath(iconPath12, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.67f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(redDark);
        canvas.drawPath(iconPath12, paint);
        canvas.restore();

        // Four closed contours filled deepBlack with no outline. Two lie near x 93 to 99 and two
        // near x 57 to 62, all between y 46.86 and 64.68.
        ScreenShapes.getBounds15().set(57.67f, 46.86f, 98.82f, 64.68f);
        Path iconPath13 = ScreenShapes.getPath13();
        iconPath13.reset();
        iconPath13.moveTo(96.77f, 53.0f);
        iconPath13.cubicTo(98.13f, 51.8f, 98.49f, 49.23f, 97.17f, 46.86f);
        iconPath13.cubicTo(98.87f, 48.86f, 99.44f, 52.06f, 98.01f, 54.36f);
        iconPath13.lineTo(96.78f, 53.0f);
        iconPath13.lineTo(96.77f, 53.0f);
        iconPath13.close();
        iconPath13.moveTo(95.16f, 52.16f);
        iconPath13.cubicTo(95.79f, 50.63f, 95.3f, 48.36f, 93.66f, 46.9f);
        iconPath13.cubicTo(95.46f, 47.9f, 96.81f, 50.33f, 96.46f, 52.8f);
        iconPath13.cubicTo(96.02f, 52.6f, 95.59f, 52.37f, 95.16f, 52.16f);
        iconPath13.close();
        iconPath13.moveTo(58.28f, 57.58f);
        iconPath13.cubicTo(57.16f, 60.06f, 57.55f, 63.18f, 59.66f, 64.68f);
        iconPath13.lineTo(60.49f, 62.98f);
        iconPath13.cubicTo(58.77f, 62.43f, 57.64f, 60.25f, 58.27f, 57.58f);
        iconPath13.lineTo(58.28f, 57.58f);
        iconPath13.close();
        iconPath13.moveTo(61.83f, 61.55f);
        iconPath13.cubicTo(60.75f, 60.43f, 60.56f, 58.18f, 61.77f, 56.21f);
        iconPath13.cubicTo(60.27f, 57.84f, 59.67f, 60.58f, 60.75f, 62.65f);
        iconPath13.cubicTo(61.11f, 62.29f, 61.48f, 61.93f, 61.83f, 61.55f);
        iconPath13.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath13.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(deepBlack);
        canvas.drawPath(iconPath13, paint);

        // Both holder boxes get the same values. The path is an unclosed loop of four cubics
        // around (64.85, 66.6), filled deepBlack with no stroke.
        ScreenShapes.getBounds16().set(61.09f, 62.94f, 68.6f, 70.25f);
        ScreenShapes.getBounds17().set(61.09f, 62.94f, 68.6f, 70.25f);
        Path iconPath14 = ScreenShapes.getPath14();
        iconPath14.reset();
        iconPath14.moveTo(67.15f, 69.5f);
        iconPath14.cubicTo(65.49f, 70.73f, 63.12f, 70.41f, 61.87f, 68.82f);
        iconPath14.cubicTo(60.61f, 67.2f, 60.91f, 64.91f, 62.57f, 63.69f);
        iconPath14.cubicTo(64.22f, 62.47f, 66.58f, 62.78f, 67.85f, 64.38f);
        iconPath14.cubicTo(69.08f, 66.0f, 68.78f, 68.29f, 67.13f, 69.5f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath14.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(deepBlack);
        canvas.drawPath(iconPath14, paint);

        final RectF glintBounds1 = ScreenShapes.getBounds18();
        // A 1.8 by 1.8 box centred at (65.5, 67.75), inside the dark shape just drawn. glintWhite
        // has alpha 0xCC, so some of the black shows through.
        glintBounds1.set(64.6f, 66.85f, 66.4f, 68.65f);

        final Path iconPath15 = ScreenShapes.getPath15();
        iconPath15.reset();
        iconPath15.addOval(glintBounds1, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(glintWhite);
        canvas.drawPath(iconPath15, paint);

        // The second dark shape, centred at (93.96, 57.13), built the same way as the first and
        // also filled only.
        ScreenShapes.getBounds19().set(90.2f, 53.47f, 97.72f, 60.79f);
        ScreenShapes.getBounds20().set(90.2f, 53.47f, 97.72f, 60.79f);
        Path iconPath16 = ScreenShapes.getPath16();
        iconPath16.reset();
        iconPath16.moveTo(96.26f, 60.04f);
        iconPath16.cubicTo(94.61f, 61.26f, 92.24f, 60.95f, 90.98f, 59.36f);
        iconPath16.cubicTo(89.71f, 57.73f, 90.03f, 55.44f, 91.69f, 54.22f);
        iconPath16.cubicTo(93.33f, 52.99f, 95.69f, 53.31f, 96.97f, 54.9f);
        iconPath16.cubicTo(98.2f, 56.53f, 97.89f, 58.82f, 96.25f, 60.06f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath16.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(deepBlack);
        canvas.drawPath(iconPath16, paint);

        final RectF glintBounds2 = ScreenShapes.getBounds21();
        // Centred at (94.65, 58.6), inside the second dark shape, with the same size and colour as
        // the first glint.
        glintBounds2.set(93.75f, 57.7f, 95.55f, 59.5f);

        final Path iconPath17 = ScreenShapes.getPath17();
        iconPath17.reset();
        iconPath17.addOval(glintBounds2, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(glintWhite);
        canvas.drawPath(iconPath17, paint);

        // Three open curves, each started by moveTo and never closed. This path gets only a
        // 1.5-wide edgeBrown stroke with round caps on the free ends, and no fill.
        ScreenShapes.getBounds22().set(34.86f, 1.16f, 61.8f, 29.86f);
        Path iconPath18 = ScreenShapes.getPath18();
        iconPath18.reset();
        iconPath18.moveTo(61.8f, 29.12f);
        iconPath18.cubicTo(57.68f, 19.59f, 42.56f, 17.02f, 34.86f, 17.36f);
        iconPath18.moveTo(60.5f, 28.07f);
        iconPath18.cubicTo(56.1f, 19.22f, 49.84f, 9.27f, 39.1f, 6.67f);
        iconPath18.moveTo(58.9f, 29.86f);
        iconPath18.cubicTo(61.68f, 24.13f, 54.65f, 7.16f, 49.26f, 1.16f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeBrown);
        canvas.drawPath(iconPath18, paint);
        canvas.restore();

        // A large shape near the top, 1.63 to 60.21 down, filled with gradientStopsB through cache
        // 6 and outlined in pinkDeep.
        ScreenShapes.getBounds23().set(26.09f, 1.63f, 96.93f, 60.21f);
        Path iconPath19 = ScreenShapes.getPath19();
        iconPath19.reset();
        iconPath19.moveTo(59.79f, 36.43f);
        iconPath19.cubicTo(59.79f, 36.43f, 49.44f, 60.72f, 42.72f, 60.2f);
        iconPath19.cubicTo(35.84f, 59.66f, 21.89f, 32.05f, 27.32f, 27.89f);
        iconPath19.cubicTo(32.42f, 23.99f, 53.85f, 26.96f, 53.85f, 26.96f);
        iconPath19.cubicTo(54.73f, 21.92f, 57.65f, 18.31f, 64.25f, 19.91f);
        iconPath19.cubicTo(64.88f, 12.63f, 74.79f, 0.41f, 78.88f, 1.73f);
        iconPath19.cubicTo(87.75f, 3.98f, 99.17f, 28.36f, 96.54f, 36.13f);
        iconPath19.cubicTo(95.0f, 39.48f, 77.44f, 37.67f, 69.47f, 34.96f);
        iconPath19.cubicTo(66.89f, 37.77f, 63.89f, 38.46f, 59.77f, 36.44f);
        iconPath19.lineTo(59.79f, 36.43f);
        iconPath19.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath19.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // The gradient's second point, (304.64, -5.21), lies past the 204-unit design width and
        // slightly above the top edge.
        paint.setShader(ScreenShapes.getGradientCache6().createShader(gradientStopsB, 25.14f, 26.54f, 304.64f, -5.21f));
        canvas.drawPath(iconPath19, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pinkDeep);
        canvas.drawPath(iconPath19, paint);
        canvas.restore();

        // Five open stroke-only pieces drawn in pinkDeep over the shape above. No join or cap is
        // set, so after reset the Paint uses its default join and cap.
        ScreenShapes.getBounds24().set(38.72f, 17.54f, 89.54f, 47.06f);
        Path iconPath20 = ScreenShapes.getPath20();
        iconPath20.reset();
        iconPath20.moveTo(69.66f, 34.93f);
        iconPath20.cubicTo(73.24f, 29.81f, 71.01f, 21.75f, 63.14f, 19.65f);
        iconPath20.moveTo(70.34f, 25.48f);
        iconPath20.cubicTo(76.48f, 25.28f, 84.0f, 26.12f, 89.54f, 28.35f);
        iconPath20.moveTo(75.4f, 25.38f);
        iconPath20.cubicTo(77.4f, 22.73f, 78.64f, 21.08f, 81.52f, 17.54f);
        iconPath20.moveTo(54.85f, 32.67f);
        iconPath20.cubicTo(53.72f, 33.62f, 52.23f, 35.32f, 51.13f, 36.54f);
        iconPath20.cubicTo(48.48f, 39.44f, 45.33f, 44.71f, 42.93f, 47.06f);
        iconPath20.moveTo(51.67f, 36.06f);
        iconPath20.cubicTo(46.97f, 36.4f, 43.0f, 36.74f, 38.72f, 36.02f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pinkDeep);
        canvas.drawPath(iconPath20, paint);
        canvas.restore();

        // Pairs with the save made before the fit and removes the fit transform for the caller.
        canvas.restore();
    }

    /**
     * Draws a 258 by 144 illustration into drawRect with fitRect mode 1 fixed in the code. There
     * is no scale-type parameter, and the drawing always keeps its aspect ratio inside drawRect.
     * Paint, paths, rectangles and gradient caches come from WidgetShapes. level selects the body
     * colour, the skin and shadow gradients and the outline colour, and three fixed two-stop
     * gradients are created on the first call.
     */
    public static synchronized void drawCloudIcon(Canvas canvas, RectF drawRect, float level) {

        // Shared WidgetShapes Paint, reset before each shape so no shader or stroke setting leaks
        // into the next one.
        final Paint paint = WidgetShapes.getPaint();

        final int
            oceanDeep      = Color.argb(0xFF, 0x2E, 0x7C, 0xC0),
            surfCream      = Color.argb(0xFF, 0xE6, 0xEF, 0xEF),
            reefOrange     = Color.argb(0xFF, 0xB7, 0x3E, 0x1B),
            dockBlue       = Color.argb(0xFF, 0x3F, 0x99, 0xDE),
            sunYellow      = Color.argb(0xFF, 0xFF, 0xCB, 0x33),
            paleBlue       = Color.argb(0xFF, 0x90, 0xBC, 0xE8),
            seaFoam        = Color.argb(0xFF, 0xEE, 0xF7, 0xF7),
            coralRed       = Color.argb(0xFF, 0xFF, 0x7E, 0x6A),
            deepRed        = Color.argb(0xFF, 0xA5, 0x1E, 0x13),
            waveBlue       = Color.argb(0xFF, 0x3C, 0x8C, 0xD3),
            rustOrange     = Color.argb(0xFF, 0xD4, 0x4B, 0x27),
            oceanBreeze    = Color.argb(0xFF, 0x63, 0x98, 0xCD),
            oceanMist      = Color.argb(0xFF, 0x8C, 0xBC, 0xE7),
            frostBlue      = Color.argb(0xFF, 0xD5, 0xE7, 0xF7);

        // Three gradients with positions 0 and 1, each built only while its WidgetShapes slot is
        // null and reused after that.
        if (WidgetShapes.getGradientA() == null) {
            WidgetShapes.setGradientA(new GradientStops(
                new int[]{
                    oceanBreeze,
                    frostBlue
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsA = WidgetShapes.getGradientA();

        if (WidgetShapes.getGradientB() == null) {
            WidgetShapes.setGradientB(new GradientStops(
                new int[]{
                    dockBlue,
                    oceanMist
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsB = WidgetShapes.getGradientB();

        if (WidgetShapes.getGradientC() == null) {
            WidgetShapes.setGradientC(new GradientStops(
                new int[]{
                    surfCream,
                    seaFoam
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsC = WidgetShapes.getGradientC();

        // In this method outerSkin is the int body colour, not a gradient. Level 25 gives blush,
        // used as the flat fill of iconPath5.
        final int outerSkin =
                        (level <= 10) ? pinkWhite
                        : (level <= 20) ? paleRose
                        : (level <= 30) ? blush
                        : (level <= 40) ? peach
                        : (level <= 50) ? terracotta
                        : brown;

        // Skin gradient for the large gradient-filled shape iconPath10 further on. Level 55 gives
        // skinGradient60.
        final GradientStops gradientStops =
                        (level <= 10) ? skinGradient10
                        : (level <= 20) ? skinGradient20
                        : (level <= 30) ? skinGradient30
                        : (level <= 40) ? skinGradient40
                        : (level <= 50) ? skinGradient50
                        : skinGradient60;

        final int edgeShadow =
                        (level <= 10) ? greyPink
                        : (level <= 20) ? rose
                        : (level <= 30) ? dustyRed
                        : (level <= 40) ? clay
                        : (level <= 50) ? darkBrown
                        : darkestBrown;

        // Shadow gradient used only for the first shape. Level 60 gets shadowGradient60, as does
        // any level above 50.
        final GradientStops outerSkin2 =
                        (level <= 10) ? shadowGradient10
                        : (level <= 20) ? shadowGradient20
                        : (level <= 30) ? shadowGradient30
                        : (level <= 40) ? shadowGradient40
                        : (level <= 50) ? shadowGradient50
                        : shadowGradient60;

        // Pairs with the final restore of the method and removes the fit translate and scale.
        canvas.save();

        final RectF iconBounds2 = WidgetShapes.getBounds2();

        // Mode 1 picks the smaller axis ratio. If getBounds1 is 258 by 144 and drawRect is 516 by
        // 144, mulX is 2 and mulY is 1, so the factor is 1 and the drawing is centred with 129
        // pixels free on each side.
        IllustrationDrawer.fitRect(1, WidgetShapes.getBounds1(), drawRect, iconBounds2);
        canvas.translate(iconBounds2.left, iconBounds2.top);
        // Maps the 258 by 144 design units onto the fitted box. A fitted box of 129 by 72 gives
        // 0.5 on both axes.
        canvas.scale(iconBounds2.width() / 258.00f, iconBounds2.height() / 144.00f);

        // The first shape, filled with the level's shadow gradient through cache 1 and outlined in
        // edgeShadow with round joins.
        WidgetShapes.getBounds3().set(103.38f, 20.87f, 173.22f, 105.95f);

        final Path iconPath1 = WidgetShapes.getPath1();
        iconPath1.reset();
        iconPath1.moveTo(163.79f, 43.40f);
        iconPath1.cubicTo(166.49f, 40.53f, 173.75f, 38.36f, 173.19f, 35.90f);
        iconPath1.cubicTo(172.62f, 33.42f, 171.09f, 33.58f, 166.99f, 34.74f);
        iconPath1.cubicTo(170.39f, 31.60f, 172.09f, 28.02f, 169.51f, 26.48f);
        iconPath1.cubicTo(167.96f, 25.54f, 165.17f, 27.22f, 162.91f, 29.31f);
        iconPath1.cubicTo(164.81f, 24.93f, 164.85f, 22.45f, 162.67f, 21.46f);
        iconPath1.cubicTo(160.47f, 20.48f, 158.80f, 23.40f, 157.05f, 26.30f);
        iconPath1.cubicTo(158.97f, 20.20f, 148.97f, 17.20f, 151.47f, 28.50f);
        iconPath1.cubicTo(149.27f, 26.32f, 146.19f, 25.76f, 145.17f, 28.00f);
        iconPath1.cubicTo(144.15f, 30.23f, 146.72f, 31.30f, 147.97f, 35.87f);
        iconPath1.cubicTo(148.57f, 38.17f, 140.93f, 47.72f, 136.82f, 52.63f);
        iconPath1.cubicTo(131.13f, 59.43f, 113.53f, 69.58f, 109.39f, 72.33f);
        iconPath1.cubicTo(90.60f, 84.83f, 121.43f, 106.66f, 126.03f, 105.93f);
        iconPath1.cubicTo(126.03f, 105.93f, 159.67f, 47.80f, 163.79f, 43.43f);
        iconPath1.lineTo(163.79f, 43.40f);
        iconPath1.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath1.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(WidgetShapes.getGradientCache1().createShader(outerSkin2, 124.67f, 90.93f, 159.61f, 28.63f));
        canvas.drawPath(iconPath1, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath1, paint);
        canvas.restore();

        // A wide shape on the right, 127.73 to 256.16 across, filled with gradientStopsB and
        // outlined in the fixed oceanDeep.
        WidgetShapes.getBounds4().set(127.73f, 48.62f, 256.16f, 142.47f);

        final Path iconPath2 = WidgetShapes.getPath2();
        iconPath2.reset();
        iconPath2.moveTo(138.16f, 122.43f);
        iconPath2.cubicTo(158.13f, 139.28f, 235.20f, 156.33f, 252.46f, 124.93f);
        iconPath2.cubicTo(257.30f, 116.11f, 257.11f, 102.45f, 253.53f, 92.43f);
        iconPath2.cubicTo(249.93f, 82.40f, 244.13f, 75.47f, 239.07f, 71.03f);
        iconPath2.cubicTo(218.88f, 53.27f, 180.31f, 44.37f, 156.95f, 50.62f);
        iconPath2.cubicTo(143.58f, 54.60f, 136.32f, 60.72f, 132.43f, 76.12f);
        iconPath2.cubicTo(128.08f, 93.70f, 122.35f, 109.12f, 138.16f, 122.42f);
        iconPath2.lineTo(138.16f, 122.43f);
        iconPath2.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath2.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(WidgetShapes.getGradientCache2().createShader(gradientStopsB, 182.24f, 138.88f, 219.85f, 31.67f));
        canvas.drawPath(iconPath2, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(oceanDeep);
        canvas.drawPath(iconPath2, paint);
        canvas.restore();

        // The first of two fixed-colour bands, filled paleBlue and outlined waveBlue. Both lie
        // inside iconPath2's box (this one 167.49 to 226.06 across, the next 149.73 to 231.64) and
        // are drawn over it.
        WidgetShapes.getBounds5().set(167.49f, 48.88f, 226.06f, 142.33f);

        final Path iconPath3 = WidgetShapes.getPath3();
        iconPath3.reset();
        iconPath3.moveTo(193.56f, 50.98f);
        iconPath3.cubicTo(187.56f, 49.84f, 181.82f, 49.25f, 176.61f, 48.88f);
        iconPath3.cubicTo(160.17f, 78.70f, 167.03f, 115.43f, 188.66f, 140.72f);
        iconPath3.cubicTo(201.46f, 142.88f, 216.66f, 142.78f, 226.06f, 140.96f);
        iconPath3.cubicTo(190.88f, 129.38f, 172.26f, 84.22f, 193.56f, 50.98f);
        iconPath3.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath3.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paleBlue);
        canvas.drawPath(iconPath3, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(waveBlue);
        canvas.drawPath(iconPath3, paint);
        canvas.restore();

        WidgetShapes.getBounds6().set(149.73f, 53.02f, 231.64f, 137.66f);

        final Path iconPath4 = WidgetShapes.getPath4();
        iconPath4.reset();
        iconPath4.moveTo(202.14f, 53.03f);
        iconPath4.cubicTo(169.30f, 62.95f, 147.00f, 94.53f, 150.00f, 129.60f);
        iconPath4.cubicTo(156.60f, 132.50f, 164.57f, 135.60f, 173.52f, 137.66f);
        iconPath4.cubicTo(160.70f, 100.96f, 190.35f, 60.93f, 231.64f, 65.42f);
        iconPath4.cubicTo(222.54f, 59.64f, 212.44f, 55.72f, 202.14f, 53.02f);
        iconPath4.lineTo(202.14f, 53.03f);
        iconPath4.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath4.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paleBlue);
        canvas.drawPath(iconPath4, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(waveBlue);
        canvas.drawPath(iconPath4, paint);
        canvas.restore();

        // Open contour filled with the int outerSkin. The fill closes it from (94.82, 91.71) back
        // to (128.00, 96.12), while the round-capped edgeShadow stroke leaves that edge open.
        WidgetShapes.getBounds7().set(94.81f, 83.34f, 168.13f, 116.78f);

        final Path iconPath5 = WidgetShapes.getPath5();
        iconPath5.reset();
        iconPath5.moveTo(128.00f, 96.12f);
        iconPath5.cubicTo(130.45f, 99.87f, 137.02f, 96.10f, 141.80f, 93.22f);
        iconPath5.cubicTo(143.20f, 91.19f, 144.37f, 85.78f, 145.34f, 84.72f);
        iconPath5.cubicTo(148.28f, 81.49f, 149.84f, 84.67f, 150.69f, 88.37f);
        iconPath5.cubicTo(152.99f, 85.59f, 154.02f, 82.67f, 157.66f, 83.47f);
        iconPath5.cubicTo(159.89f, 83.95f, 160.19f, 87.64f, 157.46f, 90.97f);
        iconPath5.cubicTo(159.93f, 88.67f, 164.63f, 87.04f, 166.46f, 90.25f);
        iconPath5.cubicTo(168.20f, 93.29f, 164.53f, 94.91f, 161.06f, 96.67f);
        iconPath5.cubicTo(164.49f, 96.50f, 168.12f, 97.01f, 168.13f, 100.82f);
        iconPath5.cubicTo(168.15f, 104.09f, 163.86f, 103.76f, 159.95f, 103.89f);
        iconPath5.cubicTo(161.35f, 104.54f, 166.20f, 106.32f, 164.02f, 109.49f);
        iconPath5.cubicTo(161.85f, 112.66f, 154.97f, 107.44f, 152.42f, 108.82f);
        iconPath5.cubicTo(143.35f, 112.52f, 135.67f, 118.77f, 126.72f, 116.16f);
        iconPath5.cubicTo(118.52f, 113.74f, 94.40f, 96.26f, 94.82f, 91.71f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath5.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(outerSkin);
        canvas.drawPath(iconPath5, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath5, paint);
        canvas.restore();

        // A shape along the left edge, 1.05 to 53.38 across, filled with gradientStopsB like
        // iconPath2 but through cache 3 with its own coordinates.
        WidgetShapes.getBounds8().set(1.05f, 16.29f, 53.38f, 123.70f);

        final Path iconPath6 = WidgetShapes.getPath6();
        iconPath6.reset();
        iconPath6.moveTo(51.77f, 16.29f);
        iconPath6.cubicTo(22.63f, 17.42f, -0.06f, 42.43f, 1.09f, 72.14f);
        iconPath6.cubicTo(2.14f, 99.39f, 22.86f, 121.14f, 48.75f, 123.70f);
        iconPath6.cubicTo(51.10f, 123.93f, 55.87f, 16.13f, 51.77f, 16.30f);
        iconPath6.lineTo(51.77f, 16.29f);
        iconPath6.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath6.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(WidgetShapes.getGradientCache3().createShader(gradientStopsB, -18.55f, 89.74f, 35.17f, 35.10f));
        canvas.drawPath(iconPath6, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(oceanDeep);
        canvas.drawPath(iconPath6, paint);
        canvas.restore();

        // gradient fill clipped to the outline shape
        WidgetShapes.getBounds10().set(9.95f, 1.00f, 98.14f, 121.72f);
        // The save keeps the clip local. The canvas is clipped to iconPathA, and an oversized
        // rectangle is painted with the gradient so that only the part inside iconPathA shows. The
        // matching restore removes the clip before the next step.
        canvas.save();
        Path iconPathA = WidgetShapes.getPath7();
        iconPathA.reset();
        iconPathA.moveTo(73.36f, 9.43f);
        iconPathA.cubicTo(70.95f, 5.98f, 66.91f, 3.79f, 62.41f, 3.96f);
        iconPathA.cubicTo(55.43f, 4.23f, 49.98f, 10.07f, 50.14f, 17.05f);
        iconPathA.cubicTo(47.76f, 14.87f, 44.56f, 13.60f, 41.08f, 13.74f);
        iconPathA.cubicTo(34.04f, 14.01f, 28.55f, 19.95f, 28.82f, 27.01f);
        iconPathA.cubicTo(28.90f, 29.11f, 29.49f, 31.07f, 30.45f, 32.78f);
        iconPathA.cubicTo(21.14f, 32.14f, 15.00f, 38.78f, 15.28f, 45.85f);
        iconPathA.cubicTo(15.43f, 49.79f, 17.34f, 53.23f, 20.23f, 55.47f);
        iconPathA.cubicTo(14.17f, 56.66f, 9.71f, 62.15f, 9.96f, 68.54f);
        iconPathA.cubicTo(10.14f, 73.13f, 12.70f, 77.05f, 16.41f, 79.16f);
        iconPathA.cubicTo(13.38f, 81.62f, 11.50f, 85.42f, 11.66f, 89.62f);
        iconPathA.cubicTo(11.93f, 96.68f, 18.43f, 102.12f, 25.47f, 101.85f);
        iconPathA.cubicTo(24.03f, 104.66f, 23.30f, 106.64f, 23.41f, 109.42f);
        iconPathA.cubicTo(23.68f, 116.48f, 29.61f, 121.98f, 36.66f, 121.71f);
        iconPathA.cubicTo(43.70f, 121.44f, 49.19f, 115.50f, 48.92f, 108.44f);
        iconPathA.cubicTo(48.64f, 101.37f, 81.36f, 26.75f, 85.87f, 26.58f);
        iconPathA.cubicTo(92.91f, 26.30f, 98.40f, 20.37f, 98.13f, 13.30f);
        iconPathA.cubicTo(97.86f, 6.46f, 92.12f, 1.00f, 85.37f, 1.00f);
        iconPathA.cubicTo(79.45f, 1.00f, 75.08f, 4.68f, 73.36f, 9.43f);
        iconPathA.close();
        canvas.clipPath(iconPathA);
        final RectF iconBounds3 = WidgetShapes.getBounds9();
        // The rectangle spans -14.15 to 272.85 across and -6.05 to 151.95 down, larger than the
        // 258 by 144 design area on every side. So it covers the clip region whatever shape the
        // clip has.
        iconBounds3.set(-14.15f, -6.05f, 272.85f, 151.95f);
        Path iconPathB = WidgetShapes.getPath8();
        iconPathB.reset();
        iconPathB.moveTo(iconBounds3.left, iconBounds3.top);
        iconPathB.lineTo(iconBounds3.right, iconBounds3.top);
        iconPathB.lineTo(iconBounds3.right, iconBounds3.bottom);
        iconPathB.lineTo(iconBounds3.left, iconBounds3.bottom);
        iconPathB.close();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Cache 4 is given gradientStopsC with endpoints far outside the design area, in the
        // thousands of units. They are passed as they stand.
        paint.setShader(WidgetShapes.getGradientCache4().createShader(gradientStopsC, -1905.44f, 10222.59f, -1709.59f, 9870.37f));
        canvas.drawPath(iconPathB, paint);

        canvas.restore();

        // A second clip-and-fill over the same outline. iconPathC's outer contour lies 0.75 units
        // outside iconPathA (box edges 9.20 and 0.25 against 9.95 and 1.00). Its inner contour,
        // begun by the later moveTo, lies 0.75 inside (top 1.75 against 1.00).
        WidgetShapes.getBounds11().set(9.20f, 0.25f, 98.89f, 122.47f);
        canvas.save();
        Path iconPathC = WidgetShapes.getPath17();
        iconPathC.reset();
        iconPathC.moveTo(73.98f, 9.00f);
        iconPathC.cubicTo(71.36f, 5.24f, 67.02f, 3.03f, 62.38f, 3.21f);
        iconPathC.cubicTo(54.99f, 3.50f, 49.22f, 9.67f, 49.40f, 17.06f);
        iconPathC.lineTo(50.65f, 16.49f);
        iconPathC.cubicTo(48.05f, 14.12f, 44.64f, 12.85f, 41.05f, 12.99f);
        iconPathC.cubicTo(33.59f, 13.28f, 27.78f, 19.57f, 28.07f, 27.04f);
        iconPathC.cubicTo(28.16f, 29.20f, 28.75f, 31.28f, 29.80f, 33.15f);
        iconPathC.lineTo(30.50f, 32.03f);
        iconPathC.cubicTo(21.24f, 31.39f, 14.22f, 37.89f, 14.53f, 45.87f);
        iconPathC.cubicTo(14.68f, 49.94f, 16.62f, 53.62f, 19.77f, 56.06f);
        iconPathC.lineTo(20.09f, 54.73f);
        iconPathC.cubicTo(13.60f, 56.01f, 8.95f, 61.87f, 9.21f, 68.57f);
        iconPathC.cubicTo(9.39f, 73.30f, 12.00f, 77.51f, 16.04f, 79.82f);
        iconPathC.lineTo(15.94f, 78.58f);
        iconPathC.cubicTo(12.64f, 81.25f, 10.75f, 85.32f, 10.91f, 89.65f);
        iconPathC.cubicTo(11.20f, 97.03f, 17.94f, 102.89f, 25.50f, 102.60f);
        iconPathC.lineTo(24.81f, 101.50f);
        iconPathC.cubicTo(23.14f, 104.75f, 22.56f, 106.74f, 22.66f, 109.45f);
        iconPathC.cubicTo(22.95f, 116.92f, 29.23f, 122.75f, 36.68f, 122.46f);
        iconPathC.cubicTo(44.14f, 122.17f, 49.95f, 115.88f, 49.66f, 108.41f);
        iconPathC.cubicTo(49.54f, 105.28f, 56.93f, 86.25f, 66.28f, 65.23f);
        iconPathC.cubicTo(70.82f, 55.04f, 75.27f, 45.65f, 78.82f, 38.79f);
        iconPathC.cubicTo(82.47f, 31.74f, 85.29f, 27.35f, 85.90f, 27.33f);
        iconPathC.cubicTo(93.35f, 27.04f, 99.16f, 20.75f, 98.88f, 13.27f);
        iconPathC.cubicTo(98.60f, 6.06f, 92.55f, 0.25f, 85.37f, 0.25f);
        iconPathC.cubicTo(79.43f, 0.25f, 74.59f, 3.83f, 72.65f, 9.17f);
        iconPathC.lineTo(73.98f, 9.00f);
        iconPathC.close();
        iconPathC.moveTo(72.74f, 9.85f);
        iconPathC.cubicTo(73.09f, 10.35f, 73.86f, 10.25f, 74.07f, 9.68f);
        iconPathC.cubicTo(75.79f, 4.92f, 80.08f, 1.75f, 85.37f, 1.75f);
        iconPathC.cubicTo(91.74f, 1.75f, 97.13f, 6.92f, 97.38f, 13.33f);
        iconPathC.cubicTo(97.63f, 19.98f, 92.47f, 25.57f, 85.84f, 25.83f);
        iconPathC.cubicTo(84.31f, 25.89f, 81.72f, 29.94f, 77.49f, 38.10f);
        iconPathC.cubicTo(73.92f, 44.99f, 69.46f, 54.41f, 64.91f, 64.62f);
        iconPathC.cubicTo(55.37f, 86.06f, 48.03f, 104.98f, 48.17f, 108.46f);
        iconPathC.cubicTo(48.42f, 115.11f, 43.26f, 120.70f, 36.63f, 120.96f);
        iconPathC.cubicTo(30.00f, 121.22f, 24.42f, 116.04f, 24.16f, 109.39f);
        iconPathC.cubicTo(24.07f, 106.98f, 24.58f, 105.23f, 26.14f, 102.19f);
        iconPathC.cubicTo(26.40f, 101.68f, 26.02f, 101.08f, 25.44f, 101.10f);
        iconPathC.cubicTo(18.69f, 101.36f, 12.66f, 96.12f, 12.41f, 89.59f);
        iconPathC.cubicTo(12.26f, 85.74f, 13.94f, 82.12f, 16.88f, 79.75f);
        iconPathC.cubicTo(17.29f, 79.42f, 17.24f, 78.77f, 16.78f, 78.51f);
        iconPathC.cubicTo(13.19f, 76.46f, 10.87f, 72.72f, 10.71f, 68.51f);
        iconPathC.cubicTo(10.48f, 62.55f, 14.61f, 57.34f, 20.38f, 56.21f);
        iconPathC.cubicTo(21.01f, 56.08f, 21.20f, 55.27f, 20.69f, 54.88f);
        iconPathC.cubicTo(17.89f, 52.71f, 16.16f, 49.43f, 16.03f, 45.82f);
        iconPathC.cubicTo(15.75f, 38.74f, 22.01f, 32.95f, 30.40f, 33.53f);
        iconPathC.cubicTo(30.99f, 33.57f, 31.40f, 32.93f, 31.10f, 32.41f);
        iconPathC.cubicTo(30.18f, 30.76f, 29.65f, 28.91f, 29.57f, 26.98f);
        iconPathC.cubicTo(29.32f, 20.34f, 34.48f, 14.74f, 41.11f, 14.49f);
        iconPathC.cubicTo(44.30f, 14.36f, 47.33f, 15.49f, 49.64f, 17.60f);
        iconPathC.cubicTo(50.13f, 18.05f, 50.91f, 17.69f, 50.89f, 17.03f);
        iconPathC.cubicTo(50.74f, 10.45f, 55.87f, 4.96f, 62.43f, 4.71f);
        iconPathC.cubicTo(66.56f, 4.55f, 70.42f, 6.52f, 72.74f, 9.85f);
        iconPathC.close();
        canvas.clipPath(iconPathC);

        final RectF iconBounds5 = WidgetShapes.getBounds12();
        iconBounds5.set(-14.15f, -6.05f, 272.85f, 151.95f);
        final Path iconPathD = WidgetShapes.getPath9();
        iconPathD.reset();
        iconPathD.moveTo(iconBounds5.left, iconBounds5.top);
        iconPathD.lineTo(iconBounds5.right, iconBounds5.top);
        iconPathD.lineTo(iconBounds5.right, iconBounds5.bottom);
        iconPathD.lineTo(iconBounds5.left, iconBounds5.bottom);
        iconPathD.close();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The same oversized rectangle painted through the second clip, this time with
        // gradientStopsA through cache 5.
        paint.setShader(WidgetShapes.getGradientCache5().createShader(gradientStopsA, 31.94f, 119.60f, 87.27f, -2.46f));
        canvas.drawPath(iconPathD, paint);

        canvas.restore();

        // A large shape filled with the level's skin gradient through cache 6 and outlined in
        // edgeShadow. It is drawn after both clipped fills, so it covers them where they overlap.
        WidgetShapes.getBounds13().set(23.80f, 13.46f, 124.56f, 134.22f);

        final Path iconPath10 = WidgetShapes.getPath10();
        iconPath10.reset();
        iconPath10.moveTo(41.12f, 109.54f);
        iconPath10.cubicTo(41.80f, 109.50f, 42.87f, 108.10f, 47.55f, 107.06f);
        iconPath10.cubicTo(35.55f, 109.77f, 36.95f, 118.22f, 38.11f, 121.80f);
        iconPath10.cubicTo(39.28f, 125.39f, 42.38f, 128.56f, 45.19f, 130.59f);
        iconPath10.cubicTo(47.52f, 132.26f, 57.60f, 136.83f, 66.76f, 132.23f);
        iconPath10.cubicTo(75.90f, 127.65f, 74.35f, 122.53f, 74.24f, 121.27f);
        iconPath10.cubicTo(74.33f, 122.31f, 74.57f, 124.58f, 74.21f, 125.62f);
        iconPath10.cubicTo(87.75f, 124.76f, 102.96f, 113.82f, 109.84f, 103.35f);
        iconPath10.cubicTo(116.71f, 92.91f, 119.38f, 84.67f, 122.28f, 74.92f);
        iconPath10.cubicTo(129.87f, 44.17f, 117.80f, 22.34f, 96.82f, 15.77f);
        iconPath10.cubicTo(77.30f, 9.65f, 61.32f, 16.87f, 51.66f, 23.60f);
        iconPath10.cubicTo(37.15f, 33.66f, 29.69f, 47.08f, 25.99f, 59.36f);
        iconPath10.cubicTo(22.12f, 72.25f, 23.84f, 86.06f, 27.52f, 94.50f);
        iconPath10.cubicTo(30.01f, 100.17f, 36.10f, 107.79f, 41.13f, 109.52f);
        iconPath10.lineTo(41.12f, 109.54f);
        iconPath10.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath10.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(WidgetShapes.getGradientCache6().createShader(gradientStops, 27.38f, 128.91f, 86.94f, 48.84f));
        canvas.drawPath(iconPath10, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath10, paint);
        canvas.restore();

        // Two small closed contours filled with Color.BLACK and given no outline.
        WidgetShapes.getBounds14().set(53.62f, 43.52f, 64.83f, 73.12f);

        final Path iconPath11 = WidgetShapes.getPath11();
        iconPath11.reset();
        iconPath11.moveTo(62.90f, 43.75f);
        iconPath11.cubicTo(62.40f, 43.53f, 61.88f, 43.48f, 61.38f, 43.55f);
        iconPath11.cubicTo(61.42f, 43.55f, 61.46f, 43.55f, 61.50f, 43.58f);
        iconPath11.cubicTo(63.10f, 44.08f, 64.20f, 45.01f, 63.80f, 47.23f);
        iconPath11.cubicTo(63.05f, 48.93f, 61.62f, 49.05f, 60.64f, 49.18f);
        iconPath11.cubicTo(62.06f, 49.74f, 63.98f, 48.96f, 64.62f, 47.51f);
        iconPath11.cubicTo(65.28f, 46.04f, 64.34f, 44.41f, 62.89f, 43.76f);
        iconPath11.lineTo(62.90f, 43.75f);
        iconPath11.close();
        iconPath11.moveTo(57.02f, 67.84f);
        iconPath11.cubicTo(56.59f, 67.52f, 56.10f, 67.34f, 55.60f, 67.30f);
        iconPath11.lineTo(55.70f, 67.36f);
        iconPath11.cubicTo(56.58f, 68.20f, 58.26f, 69.00f, 56.92f, 71.42f);
        iconPath11.cubicTo(55.74f, 73.04f, 54.62f, 72.60f, 53.62f, 72.62f);
        iconPath11.cubicTo(54.86f, 73.49f, 56.60f, 73.20f, 57.54f, 71.94f);
        iconPath11.cubicTo(58.52f, 70.64f, 58.29f, 68.81f, 57.02f, 67.84f);
        iconPath11.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath11.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawPath(iconPath11, paint);

        // Half-opacity layer, alpha 127, for one edgeShadow crease. The restore below blends it
        // onto the canvas.
        canvas.saveLayerAlpha(null, (int) 127.5f, 31);

        WidgetShapes.getBounds15().set(64.43f, 55.42f, 68.36f, 65.41f);

        final Path iconPath12 = WidgetShapes.getPath12();
        iconPath12.reset();
        iconPath12.moveTo(64.44f, 65.40f);
        iconPath12.cubicTo(65.41f, 65.50f, 66.19f, 64.98f, 66.74f, 64.50f);
        iconPath12.cubicTo(69.54f, 62.04f, 68.02f, 58.26f, 67.29f, 57.20f);
        iconPath12.cubicTo(66.91f, 56.65f, 66.21f, 55.84f, 65.55f, 55.53f);
        iconPath12.cubicTo(65.18f, 55.36f, 64.85f, 55.41f, 64.77f, 55.53f);
        iconPath12.cubicTo(64.73f, 55.60f, 64.75f, 55.68f, 64.83f, 55.76f);
        iconPath12.cubicTo(69.47f, 60.20f, 64.81f, 65.46f, 64.43f, 65.39f);
        iconPath12.lineTo(64.44f, 65.40f);
        iconPath12.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath12.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath12, paint);

        canvas.restore();

        // An open curve that is only stroked, 1.0 wide in deepRed with round caps, and never
        // filled.
        WidgetShapes.getBounds16().set(85.00f, 47.82f, 95.45f, 83.80f);

        final Path iconPath13 = WidgetShapes.getPath13();
        iconPath13.reset();
        iconPath13.moveTo(85.00f, 83.80f);
        iconPath13.cubicTo(86.58f, 82.08f, 91.50f, 74.54f, 92.56f, 72.42f);
        iconPath13.cubicTo(95.66f, 66.22f, 96.96f, 58.82f, 92.90f, 47.82f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.00f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(deepRed);
        canvas.drawPath(iconPath13, paint);
        canvas.restore();

        // A closed shape filled with the fixed coralRed and outlined in reefOrange.
        WidgetShapes.getBounds17().set(80.34f, 50.60f, 109.46f, 75.22f);

        final Path iconPath14 = WidgetShapes.getPath14();
        iconPath14.reset();
        iconPath14.moveTo(109.14f, 66.05f);
        iconPath14.cubicTo(108.14f, 68.81f, 103.74f, 68.60f, 103.74f, 68.60f);
        iconPath14.cubicTo(103.74f, 68.60f, 105.84f, 73.36f, 102.30f, 74.83f);
        iconPath14.cubicTo(97.40f, 76.88f, 92.30f, 70.23f, 92.30f, 70.23f);
        iconPath14.cubicTo(92.30f, 70.23f, 87.75f, 71.41f, 85.75f, 71.00f);
        iconPath14.cubicTo(82.57f, 70.35f, 80.72f, 68.70f, 80.72f, 66.80f);
        iconPath14.cubicTo(80.72f, 63.97f, 83.64f, 62.46f, 83.64f, 62.46f);
        iconPath14.cubicTo(83.64f, 62.46f, 79.21f, 60.52f, 80.62f, 57.33f);
        iconPath14.cubicTo(83.26f, 51.33f, 91.19f, 53.63f, 91.19f, 53.63f);
        iconPath14.cubicTo(91.19f, 53.63f, 93.53f, 49.53f, 97.99f, 50.87f);
        iconPath14.cubicTo(102.86f, 52.33f, 102.29f, 56.94f, 102.29f, 56.94f);
        iconPath14.cubicTo(102.29f, 56.94f, 111.26f, 60.21f, 109.13f, 66.04f);
        iconPath14.lineTo(109.14f, 66.05f);
        iconPath14.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath14.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(coralRed);
        canvas.drawPath(iconPath14, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.00f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(reefOrange);
        canvas.drawPath(iconPath14, paint);
        canvas.restore();

        // Two contours: an outer loop and a smaller loop inside it, whose box is about 89 to 107
        // across against the outer loop's 86 to 110.5. Under even-odd the area inside both
        // cancels, so sunYellow fills only the ring between them.
        WidgetShapes.getBounds18().set(87.54f, 39.88f, 109.22f, 61.08f);

        final Path iconPath15 = WidgetShapes.getPath15();
        iconPath15.reset();
        iconPath15.moveTo(95.13f, 59.63f);
        iconPath15.cubicTo(100.83f, 62.59f, 106.93f, 60.89f, 108.73f, 55.83f);
        iconPath15.cubicTo(110.51f, 50.78f, 107.33f, 44.28f, 101.63f, 41.33f);
        iconPath15.cubicTo(95.93f, 38.37f, 89.83f, 40.08f, 88.03f, 45.13f);
        iconPath15.cubicTo(86.25f, 50.19f, 89.43f, 56.68f, 95.13f, 59.63f);
        iconPath15.close();
        iconPath15.moveTo(95.59f, 58.33f);
        iconPath15.cubicTo(91.39f, 56.15f, 89.04f, 51.37f, 90.36f, 47.65f);
        iconPath15.cubicTo(91.68f, 43.92f, 96.16f, 42.67f, 100.36f, 44.85f);
        iconPath15.cubicTo(104.56f, 47.02f, 106.91f, 51.80f, 105.59f, 55.53f);
        iconPath15.cubicTo(104.27f, 59.25f, 99.79f, 60.50f, 95.59f, 58.33f);
        iconPath15.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath15.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sunYellow);
        canvas.drawPath(iconPath15, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.00f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rustOrange);
        canvas.drawPath(iconPath15, paint);
        canvas.restore();

        // A small dot centred near (96.09, 58.70), inside the ring's inner loop. It is drawn after
        // the ring, so its fill and 1.15-wide rustOrange outline lie on top.
        WidgetShapes.getBounds19().set(92.60f, 55.19f, 99.58f, 62.20f);

        final Path iconPath16 = WidgetShapes.getPath16();
        iconPath16.reset();
        iconPath16.moveTo(99.30f, 60.10f);
        iconPath16.cubicTo(98.54f, 61.86f, 96.48f, 62.68f, 94.70f, 61.92f);
        iconPath16.cubicTo(92.94f, 61.15f, 92.12f, 59.09f, 92.88f, 57.32f);
        iconPath16.cubicTo(93.64f, 55.52f, 95.70f, 54.72f, 97.48f, 55.48f);
        iconPath16.cubicTo(99.24f, 56.25f, 100.06f, 58.31f, 99.30f, 60.08f);
        iconPath16.lineTo(99.30f, 60.10f);
        iconPath16.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath16.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sunYellow);
        canvas.drawPath(iconPath16, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.15f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rustOrange);
        canvas.drawPath(iconPath16, paint);
        // The first restore ends the dot's stroke save. The second pairs with the save before
        // fitRect and removes the fit transform.
        canvas.restore();
        canvas.restore();
    }

    /**
     * Draws a 258 by 144 illustration laid out like drawCloudIcon, with small coordinate shifts;
     * for example the clipped outline starts 1.0 unit further left. It uses a pink palette, four
     * lazily built gradients, a rotated oval and an extra shape with stroked details on the left.
     * PanelShapes supplies its Paint, paths, rectangles and gradient caches, and fitRect mode 1 is
     * fixed in the code as in drawCloudIcon.
     */
    public static synchronized void drawTreeIcon(Canvas canvas, RectF drawRect, float level) {

        final Stack<Matrix> matrixStack = new Stack<>();
        matrixStack.push(new Matrix());

        final Paint paint = PanelShapes.getPaint();

        final int
            pinkMist       = Color.argb(0xFF, 0xFF, 0xDF, 0xEF),
            cherryPink     = Color.argb(0xFF, 0xF0, 0x76, 0xA6),
            berryRed       = Color.argb(0xFF, 0xE8, 0x51, 0x8D),
            brightPink     = Color.argb(0xFF, 0xFF, 0x59, 0x9B),
            softPink       = Color.argb(0xFF, 0xFF, 0xD7, 0xE6),
            reefOrange     = Color.argb(0xFF, 0xB7, 0x3E, 0x1B),
            palePink       = Color.argb(0xFF, 0xFF, 0xBB, 0xD5),
            sunYellow      = Color.argb(0xFF, 0xFF, 0xCB, 0x33),
            peachPink      = Color.argb(0xFF, 0xFF, 0xBE, 0xD5),
            coralSalmon    = Color.argb(0xFF, 0xFF, 0x7E, 0x6A),
            deepRed        = Color.argb(0xFF, 0xA5, 0x1E, 0x13),
            hotPink        = Color.argb(0xFF, 0xE9, 0x58, 0x8D),
            rustOrange     = Color.argb(0xFF, 0xD4, 0x4B, 0x27),
            stemPink       = Color.argb(0xFF, 0xFF, 0x80, 0xB2),
            coralRed       = Color.argb(0xFF, 0xFF, 0x6D, 0xA9),
            hotPinkFill    = Color.argb(0xFF, 0xE0, 0x36, 0x7A);

        // Four gradients with positions 0 and 1, each created only while its PanelShapes slot is
        // null and reused on every later call.
        if (PanelShapes.getGradientA() == null) {
            PanelShapes.setGradientA(new GradientStops(
                new int[]{
                    softPink,
                    pinkMist
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsA = PanelShapes.getGradientA();

        if (PanelShapes.getGradientB() == null) {
            PanelShapes.setGradientB(new GradientStops(
                new int[]{
                    coralRed,
                    pinkMist
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsB = PanelShapes.getGradientB();

        if (PanelShapes.getGradientC() == null) {
            PanelShapes.setGradientC(new GradientStops(
                new int[]{
                    stemPink,
                    peachPink
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsC = PanelShapes.getGradientC();

        if (PanelShapes.getGradientD() == null) {
            PanelShapes.setGradientD(new GradientStops(
                new int[]{
                    hotPink,
                    pinkMist
                },
                new float[]{ 0.0f, 1.0f }
            ));
        }

        final GradientStops gradientStopsD = PanelShapes.getGradientD();

        // bodyShade is the flat body colour, gradientStops the skin gradient and outerSkin the
        // shadow gradient. Level 15 gives paleRose, skinGradient20, rose and shadowGradient20.
        final int bodyShade =
                        (level <= 10) ? pinkWhite
                        : (level <= 20) ? paleRose
                        : (level <= 30) ? blush
                        : (level <= 40) ? peach
                        : (level <= 50) ? terracotta
                        : brown;

        final GradientStops gradientStops =
                        (level <= 10) ? skinGradient10
                        : (level <= 20) ? skinGradient20
                        : (level <= 30) ? skinGradient30
                        : (level <= 40) ? skinGradient40
                        : (level <= 50) ? skinGradient50
                        : skinGradient60;

        final int edgeShadow =
                        (level <= 10) ? greyPink
                        : (level <= 20) ? rose
                        : (level <= 30) ? dustyRed
                        : (level <= 40) ? clay
                        : (level <= 50) ? darkBrown
                        : darkestBrown;

        // Shadow gradient for the first shape only, picked with the same bucket bounds.
        final GradientStops outerSkin =
                        (level <= 10) ? shadowGradient10
                        : (level <= 20) ? shadowGradient20
                        : (level <= 30) ? shadowGradient30
                        : (level <= 40) ? shadowGradient40
                        : (level <= 50) ? shadowGradient50
                        : shadowGradient60;

        canvas.save();

        final RectF iconBounds2 = PanelShapes.getBounds2();

        // Fixed mode 1 keeps the aspect ratio. The scale below maps 258 by 144 design units onto
        // whatever fitRect wrote into getBounds2.
        IllustrationDrawer.fitRect(1, PanelShapes.getBounds1(), drawRect, iconBounds2);
        canvas.translate(iconBounds2.left, iconBounds2.top);
        canvas.scale(iconBounds2.width() / 258.00f, iconBounds2.height() / 144.00f);

        // The first shape, filled with the shadow gradient through cache 1 and outlined in
        // edgeShadow with round joins.
        PanelShapes.getBounds3().set(103.47f, 20.87f, 173.27f, 105.93f);

        final Path iconPath1 = PanelShapes.getPath1();
        iconPath1.reset();
        iconPath1.moveTo(163.84f, 43.40f);
        iconPath1.cubicTo(166.56f, 40.53f, 173.80f, 38.36f, 173.24f, 35.90f);
        iconPath1.cubicTo(172.67f, 33.42f, 171.14f, 33.58f, 167.04f, 34.74f);
        iconPath1.cubicTo(170.44f, 31.60f, 172.14f, 28.02f, 169.57f, 26.48f);
        iconPath1.cubicTo(168.02f, 25.54f, 165.23f, 27.22f, 162.97f, 29.31f);
        iconPath1.cubicTo(164.87f, 24.93f, 164.91f, 22.45f, 162.73f, 21.46f);
        iconPath1.cubicTo(160.53f, 20.48f, 158.85f, 23.40f, 157.11f, 26.30f);
        iconPath1.cubicTo(159.03f, 20.20f, 149.04f, 17.20f, 151.53f, 28.50f);
        iconPath1.cubicTo(149.33f, 26.32f, 146.25f, 25.76f, 145.23f, 28.00f);
        iconPath1.cubicTo(144.21f, 30.23f, 146.78f, 31.30f, 148.03f, 35.87f);
        iconPath1.cubicTo(148.65f, 38.17f, 140.99f, 47.72f, 136.89f, 52.63f);
        iconPath1.cubicTo(131.19f, 59.45f, 113.64f, 69.59f, 109.49f, 72.33f);
        iconPath1.cubicTo(90.69f, 84.83f, 121.51f, 106.65f, 126.09f, 105.91f);
        iconPath1.cubicTo(126.09f, 105.91f, 159.73f, 47.78f, 163.84f, 43.41f);
        iconPath1.lineTo(163.84f, 43.40f);
        iconPath1.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath1.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(PanelShapes.getGradientCache1().createShader(outerSkin, 124.75f, 90.92f, 159.67f, 28.63f));
        canvas.drawPath(iconPath1, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath1, paint);
        canvas.restore();

        PanelShapes.getBounds4().set(127.82f, 48.62f, 256.15f, 142.47f);

        final Path iconPath2 = PanelShapes.getPath2();
        iconPath2.reset();
        iconPath2.moveTo(138.24f, 122.43f);
        iconPath2.cubicTo(158.20f, 139.28f, 235.22f, 156.33f, 252.46f, 124.93f);
        iconPath2.cubicTo(257.29f, 116.11f, 257.10f, 102.45f, 253.52f, 92.43f);
        iconPath2.cubicTo(249.94f, 82.40f, 244.12f, 75.47f, 239.08f, 71.03f);
        iconPath2.cubicTo(218.93f, 53.27f, 180.37f, 44.37f, 157.03f, 50.62f);
        iconPath2.cubicTo(143.67f, 54.60f, 136.41f, 60.72f, 132.53f, 76.12f);
        iconPath2.cubicTo(128.17f, 93.70f, 122.45f, 109.12f, 138.23f, 122.42f);
        iconPath2.lineTo(138.24f, 122.43f);
        iconPath2.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath2.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        // Filled with gradientStopsC, which iconPath6 below also uses, through a separate cache
        // slot and its own coordinates.
        paint.setShader(PanelShapes.getGradientCache2().createShader(gradientStopsC, 183.58f, 132.48f, 208.84f, 19.32f));
        canvas.drawPath(iconPath2, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(berryRed);
        canvas.drawPath(iconPath2, paint);
        canvas.restore();

        // Two bands filled palePink and outlined cherryPink, drawn over iconPath2 and inside its
        // box.
        PanelShapes.getBounds5().set(167.55f, 48.88f, 226.07f, 142.39f);

        final Path iconPath3 = PanelShapes.getPath3();
        iconPath3.reset();
        iconPath3.moveTo(193.60f, 50.98f);
        iconPath3.cubicTo(187.60f, 49.84f, 181.88f, 49.25f, 176.67f, 48.88f);
        iconPath3.cubicTo(160.23f, 78.70f, 167.07f, 115.43f, 188.67f, 140.72f);
        iconPath3.cubicTo(201.41f, 142.58f, 215.61f, 143.19f, 226.07f, 140.94f);
        iconPath3.cubicTo(190.91f, 129.37f, 172.29f, 84.24f, 193.61f, 50.98f);
        iconPath3.lineTo(193.60f, 50.98f);
        iconPath3.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath3.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(palePink);
        canvas.drawPath(iconPath3, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cherryPink);
        canvas.drawPath(iconPath3, paint);
        canvas.restore();

        PanelShapes.getBounds6().set(149.86f, 53.02f, 231.64f, 137.74f);

        final Path iconPath4 = PanelShapes.getPath4();
        iconPath4.reset();
        iconPath4.moveTo(202.18f, 53.03f);
        iconPath4.cubicTo(169.38f, 62.95f, 147.12f, 94.40f, 150.13f, 129.47f);
        iconPath4.cubicTo(156.73f, 132.37f, 164.79f, 135.67f, 173.59f, 137.74f);
        iconPath4.cubicTo(160.77f, 101.04f, 190.39f, 60.94f, 231.64f, 65.42f);
        iconPath4.cubicTo(222.54f, 59.64f, 212.46f, 55.72f, 202.17f, 53.02f);
        iconPath4.lineTo(202.18f, 53.03f);
        iconPath4.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath4.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(palePink);
        canvas.drawPath(iconPath4, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cherryPink);
        canvas.drawPath(iconPath4, paint);
        canvas.restore();

        PanelShapes.getBounds7().set(94.93f, 83.34f, 168.20f, 116.78f);

        // Open contour filled with the flat bodyShade. The fill closes it back to (128.10, 96.12),
        // while the round-capped stroke leaves the closing edge open.
        final Path iconPath5 = PanelShapes.getPath5();
        iconPath5.reset();
        iconPath5.moveTo(128.10f, 96.12f);
        iconPath5.cubicTo(130.54f, 99.87f, 137.10f, 96.10f, 141.88f, 93.22f);
        iconPath5.cubicTo(143.28f, 91.19f, 144.45f, 85.78f, 145.42f, 84.72f);
        iconPath5.cubicTo(148.35f, 81.49f, 149.92f, 84.67f, 150.76f, 88.37f);
        iconPath5.cubicTo(153.06f, 85.59f, 154.10f, 82.67f, 157.74f, 83.47f);
        iconPath5.cubicTo(159.97f, 83.95f, 160.26f, 87.64f, 157.54f, 90.97f);
        iconPath5.cubicTo(160.01f, 88.67f, 164.71f, 87.04f, 166.54f, 90.25f);
        iconPath5.cubicTo(168.27f, 93.29f, 164.61f, 94.91f, 161.14f, 96.67f);
        iconPath5.cubicTo(164.57f, 96.50f, 168.19f, 97.01f, 168.20f, 100.82f);
        iconPath5.cubicTo(168.22f, 104.09f, 163.94f, 103.76f, 160.03f, 103.89f);
        iconPath5.cubicTo(161.43f, 104.54f, 166.27f, 106.32f, 164.10f, 109.49f);
        iconPath5.cubicTo(161.92f, 112.66f, 155.05f, 107.44f, 152.50f, 108.82f);
        iconPath5.cubicTo(143.44f, 112.52f, 135.76f, 118.77f, 126.83f, 116.16f);
        iconPath5.cubicTo(118.63f, 113.74f, 94.53f, 96.26f, 94.93f, 91.71f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath5.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bodyShade);
        canvas.drawPath(iconPath5, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath5, paint);
        canvas.restore();

        // A shape along the left edge filled with gradientStopsC and outlined in hotPinkFill.
        PanelShapes.getBounds8().set(1.22f, 16.29f, 53.52f, 123.70f);

        final Path iconPath6 = PanelShapes.getPath6();
        iconPath6.reset();
        iconPath6.moveTo(51.92f, 16.29f);
        iconPath6.cubicTo(22.80f, 17.42f, 0.12f, 42.43f, 1.27f, 72.14f);
        iconPath6.cubicTo(2.32f, 99.39f, 23.02f, 121.14f, 48.89f, 123.70f);
        iconPath6.cubicTo(51.25f, 123.93f, 56.01f, 16.13f, 51.92f, 16.30f);
        iconPath6.lineTo(51.92f, 16.29f);
        iconPath6.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath6.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(PanelShapes.getGradientCache3().createShader(gradientStopsC, -3.22f, 55.29f, 61.09f, 26.15f));
        canvas.drawPath(iconPath6, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(hotPinkFill);
        canvas.drawPath(iconPath6, paint);
        canvas.restore();

        // gradient fill clipped to the outline shape
        PanelShapes.getBounds9().set(8.95f, 1.05f, 97.14f, 121.77f);
        // The save keeps the clip local. The fill below paints an oversized rectangle with
        // gradientStopsA, so only the part inside iconPathA shows, and the restore after it
        // removes the clip.
        canvas.save();
        Path iconPathA = PanelShapes.getPath7();
        iconPathA.reset();
        iconPathA.moveTo(72.36f, 9.48f);
        iconPathA.cubicTo(69.95f, 6.03f, 65.91f, 3.84f, 61.41f, 4.01f);
        iconPathA.cubicTo(54.43f, 4.28f, 48.98f, 10.12f, 49.14f, 17.10f);
        iconPathA.cubicTo(46.76f, 14.92f, 43.56f, 13.65f, 40.08f, 13.79f);
        iconPathA.cubicTo(33.04f, 14.06f, 27.55f, 20.00f, 27.82f, 27.06f);
        iconPathA.cubicTo(27.90f, 29.16f, 28.49f, 31.12f, 29.45f, 32.83f);
        iconPathA.cubicTo(20.14f, 32.19f, 14.00f, 38.83f, 14.28f, 45.90f);
        iconPathA.cubicTo(14.43f, 49.84f, 16.34f, 53.28f, 19.23f, 55.52f);
        iconPathA.cubicTo(13.17f, 56.71f, 8.71f, 62.20f, 8.96f, 68.59f);
        iconPathA.cubicTo(9.14f, 73.18f, 11.70f, 77.10f, 15.41f, 79.21f);
        iconPathA.cubicTo(12.38f, 81.67f, 10.50f, 85.47f, 10.66f, 89.67f);
        iconPathA.cubicTo(10.93f, 96.73f, 17.43f, 102.17f, 24.47f, 101.90f);
        iconPathA.cubicTo(23.03f, 104.71f, 22.30f, 106.69f, 22.41f, 109.47f);
        iconPathA.cubicTo(22.68f, 116.53f, 28.61f, 122.03f, 35.66f, 121.76f);
        iconPathA.cubicTo(42.70f, 121.49f, 48.19f, 115.55f, 47.92f, 108.49f);
        iconPathA.cubicTo(47.64f, 101.42f, 80.36f, 26.80f, 84.87f, 26.63f);
        iconPathA.cubicTo(91.91f, 26.35f, 97.40f, 20.42f, 97.13f, 13.35f);
        iconPathA.cubicTo(96.86f, 6.51f, 91.12f, 1.05f, 84.37f, 1.05f);
        iconPathA.cubicTo(78.45f, 1.05f, 74.08f, 4.73f, 72.36f, 9.48f);
        iconPathA.close();
        canvas.clipPath(iconPathA);
        final RectF iconBounds3 = PanelShapes.getBounds10();
        // Spans -15.15 to 271.85 across and -6.00 to 152.00 down, past the 258 by 144 design area
        // on every side, so the whole clip region is covered.
        iconBounds3.set(-15.15f, -6.00f, 271.85f, 152.00f);
        Path iconPathB = PanelShapes.getPath8();
        iconPathB.reset();
        iconPathB.moveTo(iconBounds3.left, iconBounds3.top);
        iconPathB.lineTo(iconBounds3.right, iconBounds3.top);
        iconPathB.lineTo(iconBounds3.right, iconBounds3.bottom);
        iconPathB.lineTo(iconBounds3.left, iconBounds3.bottom);
        iconPathB.close();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(PanelShapes.getGradientCache4().createShader(gradientStopsA, 26.24f, 113.11f, 99.44f, 2.38f));
        canvas.drawPath(iconPathB, paint);

        canvas.restore();

        // A second clip with an outer contour and an inner contour around the same outline, 0.75
        // units outside and inside it. This one adds short lineTo steps at the joins of the inner
        // contour, such as (72.57, 11.09), and is painted with gradientStopsD.
        PanelShapes.getBounds11Rect().set(8.20f, 0.30f, 97.89f, 122.52f);
        canvas.save();
        Path iconPathC = PanelShapes.getPath9();
        iconPathC.reset();
        iconPathC.moveTo(72.98f, 9.05f);
        iconPathC.cubicTo(70.36f, 5.29f, 66.02f, 3.08f, 61.38f, 3.26f);
        iconPathC.cubicTo(53.99f, 3.55f, 48.22f, 9.72f, 48.40f, 17.11f);
        iconPathC.lineTo(49.65f, 16.54f);
        iconPathC.cubicTo(47.05f, 14.17f, 43.64f, 12.90f, 40.05f, 13.04f);
        iconPathC.cubicTo(32.59f, 13.33f, 26.78f, 19.62f, 27.07f, 27.09f);
        iconPathC.cubicTo(27.16f, 29.25f, 27.75f, 31.33f, 28.80f, 33.20f);
        iconPathC.lineTo(29.50f, 32.08f);
        iconPathC.cubicTo(20.24f, 31.44f, 13.22f, 37.94f, 13.53f, 45.92f);
        iconPathC.cubicTo(13.68f, 49.99f, 15.62f, 53.67f, 18.77f, 56.11f);
        iconPathC.lineTo(19.09f, 54.78f);
        iconPathC.cubicTo(12.60f, 56.06f, 7.95f, 61.92f, 8.21f, 68.62f);
        iconPathC.cubicTo(8.39f, 73.35f, 11.00f, 77.56f, 15.04f, 79.87f);
        iconPathC.lineTo(14.94f, 78.63f);
        iconPathC.cubicTo(11.64f, 81.30f, 9.75f, 85.37f, 9.91f, 89.70f);
        iconPathC.cubicTo(10.20f, 97.08f, 16.94f, 102.94f, 24.50f, 102.65f);
        iconPathC.lineTo(23.81f, 101.55f);
        iconPathC.cubicTo(22.14f, 104.80f, 21.56f, 106.79f, 21.66f, 109.50f);
        iconPathC.cubicTo(21.95f, 116.97f, 28.23f, 122.80f, 35.68f, 122.51f);
        iconPathC.cubicTo(43.14f, 122.22f, 48.95f, 115.93f, 48.66f, 108.46f);
        iconPathC.cubicTo(48.54f, 105.33f, 55.93f, 86.30f, 65.28f, 65.28f);
        iconPathC.cubicTo(69.82f, 55.09f, 74.27f, 45.70f, 77.82f, 38.84f);
        iconPathC.cubicTo(81.47f, 31.79f, 84.29f, 27.40f, 84.90f, 27.38f);
        iconPathC.cubicTo(92.35f, 27.09f, 98.16f, 20.80f, 97.88f, 13.32f);
        iconPathC.cubicTo(97.60f, 6.11f, 91.55f, 0.30f, 84.37f, 0.30f);
        iconPathC.cubicTo(78.43f, 0.30f, 73.59f, 3.88f, 71.65f, 9.22f);
        iconPathC.lineTo(72.98f, 9.05f);
        iconPathC.close();
        iconPathC.moveTo(71.74f, 9.90f);
        iconPathC.lineTo(72.57f, 11.09f);
        iconPathC.lineTo(73.07f, 9.73f);
        iconPathC.cubicTo(74.79f, 4.97f, 79.08f, 1.80f, 84.37f, 1.80f);
        iconPathC.cubicTo(90.74f, 1.80f, 96.13f, 6.97f, 96.38f, 13.38f);
        iconPathC.cubicTo(96.63f, 20.03f, 91.47f, 25.62f, 84.84f, 25.88f);
        iconPathC.cubicTo(83.31f, 25.94f, 80.72f, 29.99f, 76.49f, 38.15f);
        iconPathC.cubicTo(72.92f, 45.04f, 68.46f, 54.46f, 63.91f, 64.67f);
        iconPathC.cubicTo(54.37f, 86.11f, 47.03f, 105.03f, 47.17f, 108.51f);
        iconPathC.cubicTo(47.42f, 115.16f, 42.26f, 120.75f, 35.63f, 121.01f);
        iconPathC.cubicTo(29.00f, 121.27f, 23.42f, 116.09f, 23.16f, 109.44f);
        iconPathC.cubicTo(23.07f, 107.03f, 23.58f, 105.28f, 25.14f, 102.24f);
        iconPathC.lineTo(25.73f, 101.10f);
        iconPathC.lineTo(24.44f, 101.15f);
        iconPathC.cubicTo(17.69f, 101.41f, 11.66f, 96.17f, 11.41f, 89.64f);
        iconPathC.cubicTo(11.26f, 85.79f, 12.94f, 82.17f, 15.88f, 79.80f);
        iconPathC.lineTo(16.74f, 79.11f);
        iconPathC.lineTo(15.78f, 78.56f);
        iconPathC.cubicTo(12.19f, 76.51f, 9.87f, 72.77f, 9.71f, 68.56f);
        iconPathC.cubicTo(9.48f, 62.60f, 13.61f, 57.39f, 19.38f, 56.26f);
        iconPathC.lineTo(21.00f, 55.94f);
        iconPathC.lineTo(19.69f, 54.93f);
        iconPathC.cubicTo(16.89f, 52.76f, 15.16f, 49.48f, 15.03f, 45.87f);
        iconPathC.cubicTo(14.75f, 38.79f, 21.01f, 33.00f, 29.40f, 33.58f);
        iconPathC.lineTo(30.78f, 33.67f);
        iconPathC.lineTo(30.10f, 32.46f);
        iconPathC.cubicTo(29.18f, 30.81f, 28.65f, 28.96f, 28.57f, 27.03f);
        iconPathC.cubicTo(28.32f, 20.39f, 33.48f, 14.79f, 40.11f, 14.54f);
        iconPathC.cubicTo(43.30f, 14.41f, 46.33f, 15.54f, 48.64f, 17.65f);
        iconPathC.lineTo(49.94f, 18.83f);
        iconPathC.lineTo(49.89f, 17.08f);
        iconPathC.cubicTo(49.74f, 10.50f, 54.87f, 5.01f, 61.43f, 4.76f);
        iconPathC.cubicTo(65.56f, 4.60f, 69.42f, 6.57f, 71.74f, 9.90f);
        iconPathC.close();
        canvas.clipPath(iconPathC);

        final RectF iconBounds5 = PanelShapes.getBounds13();
        iconBounds5.set(-15.15f, -6.00f, 271.85f, 152.00f);
        final Path iconPathD = PanelShapes.getPath10();
        iconPathD.reset();
        iconPathD.moveTo(iconBounds5.left, iconBounds5.top);
        iconPathD.lineTo(iconBounds5.right, iconBounds5.top);
        iconPathD.lineTo(iconBounds5.right, iconBounds5.bottom);
        iconPathD.lineTo(iconBounds5.left, iconBounds5.bottom);
        iconPathD.close();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(PanelShapes.getGradientCache5().createShader(gradientStopsD, 26.24f, 113.11f, 95.54f, -14.84f));
        canvas.drawPath(iconPathD, paint);

        canvas.restore();

        // A large shape filled with the level's skin gradient and outlined in edgeShadow, drawn
        // after the clipped fills so it covers them where they overlap.
        PanelShapes.getBounds12().set(23.94f, 13.48f, 124.68f, 134.19f);

        final Path iconPath10 = PanelShapes.getPath11();
        iconPath10.reset();
        iconPath10.moveTo(41.26f, 109.50f);
        iconPath10.cubicTo(41.94f, 109.48f, 43.02f, 108.07f, 47.68f, 107.05f);
        iconPath10.cubicTo(35.69f, 109.73f, 37.10f, 118.18f, 38.26f, 121.77f);
        iconPath10.cubicTo(39.44f, 125.33f, 42.53f, 128.51f, 45.34f, 130.54f);
        iconPath10.cubicTo(47.66f, 132.23f, 57.75f, 136.78f, 66.90f, 132.20f);
        iconPath10.cubicTo(76.04f, 127.62f, 74.49f, 122.50f, 74.37f, 121.25f);
        iconPath10.cubicTo(74.47f, 122.28f, 74.71f, 124.55f, 74.36f, 125.59f);
        iconPath10.cubicTo(87.89f, 124.74f, 103.10f, 113.80f, 109.96f, 103.35f);
        iconPath10.cubicTo(116.84f, 92.91f, 119.50f, 84.67f, 122.40f, 74.93f);
        iconPath10.cubicTo(129.98f, 44.20f, 117.91f, 22.37f, 96.94f, 15.80f);
        iconPath10.cubicTo(77.41f, 9.67f, 61.43f, 16.89f, 51.78f, 23.61f);
        iconPath10.cubicTo(37.28f, 33.67f, 29.82f, 47.08f, 26.13f, 59.34f);
        iconPath10.cubicTo(22.26f, 72.23f, 23.97f, 86.03f, 27.66f, 94.48f);
        iconPath10.cubicTo(30.16f, 100.15f, 36.26f, 107.76f, 41.28f, 109.50f);
        iconPath10.lineTo(41.26f, 109.50f);
        iconPath10.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath10.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(PanelShapes.getGradientCache6().createShader(gradientStops, 27.53f, 128.86f, 87.06f, 48.85f));
        canvas.drawPath(iconPath10, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath10, paint);
        canvas.restore();

        // Translating before rotating turns the oval 43.25 degrees about its own centre at (70.05,
        // 129.41). The oval is 7.8 by 7.0 and built around the local origin.
        canvas.save();
        canvas.translate(70.05f, 129.41f);
        matrixStack.peek().postTranslate(70.05f, 129.41f);
        canvas.rotate(43.25f);
        matrixStack.peek().postRotate(43.25f);

        final RectF iconBounds6 = PanelShapes.getBounds14();
        iconBounds6.set(-3.90f, -3.50f, 3.90f, 3.50f);

        final Path iconPath12 = PanelShapes.getPath12();
        iconPath12.reset();
        iconPath12.addOval(iconBounds6, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(brightPink);
        canvas.drawPath(iconPath12, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.15f);
        // A miter limit of 10 affects only sharp corners, and the oval outline has none. The
        // stroke is 1.15 wide in hotPinkFill.
        paint.setStrokeMiter(10f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(hotPinkFill);
        canvas.drawPath(iconPath12, paint);
        canvas.restore();
        // Undoes the translate and rotate, so the shapes that follow are again in plain design
        // units.
        canvas.restore();

        // Two small closed contours filled Color.BLACK with no outline, matching the cloud
        // drawing's pair shifted about 0.13 units right.
        PanelShapes.getBounds15().set(53.74f, 43.52f, 64.96f, 73.12f);

        final Path iconPath13 = PanelShapes.getPath13();
        iconPath13.reset();
        iconPath13.moveTo(63.02f, 43.75f);
        iconPath13.cubicTo(62.52f, 43.53f, 62.02f, 43.48f, 61.52f, 43.55f);
        iconPath13.cubicTo(61.56f, 43.55f, 61.60f, 43.55f, 61.64f, 43.58f);
        iconPath13.cubicTo(63.24f, 44.08f, 64.34f, 45.01f, 63.94f, 47.23f);
        iconPath13.cubicTo(63.18f, 48.93f, 61.74f, 49.05f, 60.78f, 49.18f);
        iconPath13.cubicTo(62.20f, 49.74f, 64.11f, 48.96f, 64.75f, 47.51f);
        iconPath13.cubicTo(65.41f, 46.04f, 64.47f, 44.41f, 63.02f, 43.76f);
        iconPath13.lineTo(63.02f, 43.75f);
        iconPath13.close();
        iconPath13.moveTo(57.16f, 67.84f);
        iconPath13.cubicTo(56.73f, 67.52f, 56.24f, 67.34f, 55.74f, 67.30f);
        iconPath13.lineTo(55.84f, 67.36f);
        iconPath13.cubicTo(56.72f, 68.20f, 58.39f, 69.00f, 57.04f, 71.42f);
        iconPath13.cubicTo(55.88f, 73.04f, 54.76f, 72.60f, 53.74f, 72.62f);
        iconPath13.cubicTo(55.00f, 73.49f, 56.74f, 73.20f, 57.68f, 71.94f);
        iconPath13.cubicTo(58.66f, 70.64f, 58.42f, 68.81f, 57.16f, 67.84f);
        iconPath13.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath13.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawPath(iconPath13, paint);

        // Half-opacity layer, alpha 127, for the edgeShadow crease. The restore after it must come
        // before the next shape.
        canvas.saveLayerAlpha(null, (int) 127.5f, 31);

        PanelShapes.getBounds16().set(64.56f, 55.43f, 68.50f, 65.41f);

        final Path iconPath14 = PanelShapes.getPath14();
        iconPath14.reset();
        iconPath14.moveTo(64.57f, 65.40f);
        iconPath14.cubicTo(65.54f, 65.50f, 66.33f, 64.97f, 66.87f, 64.50f);
        iconPath14.cubicTo(69.69f, 62.04f, 68.15f, 58.26f, 67.42f, 57.20f);
        iconPath14.cubicTo(67.05f, 56.65f, 66.35f, 55.84f, 65.69f, 55.54f);
        iconPath14.cubicTo(65.31f, 55.37f, 64.99f, 55.41f, 64.89f, 55.54f);
        iconPath14.cubicTo(64.86f, 55.60f, 64.89f, 55.68f, 64.96f, 55.76f);
        iconPath14.cubicTo(69.60f, 60.21f, 64.96f, 65.44f, 64.56f, 65.39f);
        iconPath14.lineTo(64.57f, 65.40f);
        iconPath14.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath14.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(edgeShadow);
        canvas.drawPath(iconPath14, paint);

        canvas.restore();

        // A left-side shape filled with gradientStopsB through cache 7. The gradient's second
        // point, (161.77, -127.52), lies far above the design area's top edge at 0.
        PanelShapes.getBounds17().set(6.07f, 20.06f, 55.83f, 83.41f);

        final Path iconPath15 = PanelShapes.getPath15();
        iconPath15.reset();
        iconPath15.moveTo(37.08f, 82.41f);
        iconPath15.cubicTo(32.31f, 86.46f, 5.34f, 77.32f, 6.09f, 71.17f);
        iconPath15.cubicTo(6.80f, 65.37f, 22.45f, 53.60f, 22.45f, 53.60f);
        iconPath15.cubicTo(19.71f, 49.76f, 19.23f, 45.54f, 24.50f, 42.37f);
        iconPath15.cubicTo(20.13f, 37.21f, 18.48f, 22.93f, 21.96f, 21.16f);
        iconPath15.cubicTo(29.09f, 16.97f, 52.35f, 25.57f, 55.75f, 32.34f);
        iconPath15.cubicTo(56.95f, 35.50f, 44.55f, 45.54f, 37.67f, 48.86f);
        iconPath15.cubicTo(37.86f, 52.34f, 36.39f, 54.70f, 32.44f, 56.02f);
        iconPath15.cubicTo(32.44f, 56.02f, 41.72f, 78.46f, 37.07f, 82.41f);
        iconPath15.lineTo(37.08f, 82.41f);
        iconPath15.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath15.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(PanelShapes.getGradientCache7().createShader(gradientStopsB, 3.82f, 71.67f, 161.77f, -127.52f));
        canvas.drawPath(iconPath15, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(berryRed);
        canvas.drawPath(iconPath15, paint);
        canvas.restore();

        // Five open stroke-only pieces in berryRed. Each moveTo starts a new piece, so no line
        // connects one piece to the next.
        PanelShapes.getBounds18().set(18.70f, 29.80f, 46.18f, 73.70f);

        final Path iconPath16 = PanelShapes.getPath16();
        iconPath16.reset();
        iconPath16.moveTo(37.77f, 48.73f);
        iconPath16.cubicTo(36.71f, 43.09f, 29.67f, 39.33f, 24.29f, 42.45f);
        iconPath16.moveTo(32.03f, 42.12f);
        iconPath16.cubicTo(35.83f, 38.07f, 41.19f, 33.82f, 46.18f, 31.74f);
        iconPath16.moveTo(35.20f, 38.82f);
        iconPath16.cubicTo(34.73f, 35.82f, 34.46f, 33.95f, 33.98f, 29.80f);
        iconPath16.moveTo(26.83f, 56.70f);
        iconPath16.cubicTo(26.73f, 58.05f, 26.88f, 60.10f, 26.98f, 61.60f);
        iconPath16.cubicTo(27.18f, 65.20f, 28.62f, 70.63f, 28.61f, 73.70f);
        iconPath16.moveTo(27.00f, 60.95f);
        iconPath16.cubicTo(24.22f, 64.18f, 21.90f, 66.93f, 18.70f, 69.19f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.50f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(berryRed);
        canvas.drawPath(iconPath16, paint);
        canvas.restore();

        // Four small closed contours filled Color.BLACK with no outline, two near the top right of
        // this group and two near its bottom left.
        PanelShapes.getBounds19().set(43.62f, 36.58f, 63.71f, 74.00f);

        final Path iconPath17 = PanelShapes.getPath17();
        iconPath17.reset();
        iconPath17.moveTo(62.86f, 41.93f);
        iconPath17.cubicTo(63.51f, 40.50f, 61.96f, 38.03f, 60.06f, 36.58f);
        iconPath17.cubicTo(62.14f, 37.60f, 63.98f, 40.01f, 63.68f, 42.34f);
        iconPath17.cubicTo(63.03f, 42.04f, 63.50f, 42.24f, 62.86f, 41.94f);
        iconPath17.lineTo(62.86f, 41.93f);
        iconPath17.close();
        iconPath17.moveTo(61.18f, 41.46f);
        iconPath17.cubicTo(61.13f, 40.03f, 59.11f, 38.40f, 57.26f, 37.79f);
        iconPath17.cubicTo(59.06f, 37.96f, 61.32f, 39.51f, 61.93f, 41.59f);
        iconPath17.cubicTo(61.73f, 41.59f, 61.33f, 41.49f, 61.18f, 41.45f);
        iconPath17.lineTo(61.18f, 41.46f);
        iconPath17.close();
        iconPath17.moveTo(49.77f, 72.74f);
        iconPath17.cubicTo(48.87f, 74.00f, 45.95f, 73.52f, 43.87f, 72.26f);
        iconPath17.cubicTo(45.67f, 73.86f, 48.45f, 74.66f, 50.25f, 73.34f);
        iconPath17.cubicTo(50.07f, 73.20f, 49.90f, 72.94f, 49.77f, 72.74f);
        iconPath17.close();
        iconPath17.moveTo(48.50f, 71.32f);
        iconPath17.cubicTo(47.28f, 71.89f, 44.96f, 70.55f, 43.62f, 69.02f);
        iconPath17.cubicTo(44.59f, 70.72f, 46.94f, 72.40f, 48.96f, 72.07f);
        iconPath17.lineTo(48.50f, 71.32f);
        iconPath17.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath17.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawPath(iconPath17, paint);

        // An open curve that is only stroked, 1.0 wide in deepRed with round caps, with the same
        // coordinates as the matching curve in drawCloudIcon.
        PanelShapes.getBounds20().set(85.00f, 47.82f, 95.45f, 83.80f);

        final Path iconPath18 = PanelShapes.getPath18();
        iconPath18.reset();
        iconPath18.moveTo(85.00f, 83.80f);
        iconPath18.cubicTo(86.58f, 82.08f, 91.50f, 74.54f, 92.56f, 72.42f);
        iconPath18.cubicTo(95.66f, 66.22f, 96.96f, 58.82f, 92.90f, 47.82f);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.00f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(deepRed);
        canvas.drawPath(iconPath18, paint);
        canvas.restore();

        // Same outline as the coral shape in drawCloudIcon, filled coralSalmon and outlined in
        // reefOrange.
        PanelShapes.getBounds21().set(80.34f, 50.60f, 109.46f, 75.22f);

        final Path iconPath19 = PanelShapes.getPath19();
        iconPath19.reset();
        iconPath19.moveTo(109.14f, 66.05f);
        iconPath19.cubicTo(108.14f, 68.81f, 103.74f, 68.60f, 103.74f, 68.60f);
        iconPath19.cubicTo(103.74f, 68.60f, 105.84f, 73.36f, 102.30f, 74.83f);
        iconPath19.cubicTo(97.40f, 76.88f, 92.30f, 70.23f, 92.30f, 70.23f);
        iconPath19.cubicTo(92.30f, 70.23f, 87.75f, 71.41f, 85.75f, 71.00f);
        iconPath19.cubicTo(82.57f, 70.35f, 80.72f, 68.70f, 80.72f, 66.80f);
        iconPath19.cubicTo(80.72f, 63.97f, 83.64f, 62.46f, 83.64f, 62.46f);
        iconPath19.cubicTo(83.64f, 62.46f, 79.21f, 60.52f, 80.62f, 57.33f);
        iconPath19.cubicTo(83.26f, 51.33f, 91.19f, 53.63f, 91.19f, 53.63f);
        iconPath19.cubicTo(91.19f, 53.63f, 93.53f, 49.53f, 97.99f, 50.87f);
        iconPath19.cubicTo(102.86f, 52.33f, 102.29f, 56.94f, 102.29f, 56.94f);
        iconPath19.cubicTo(102.29f, 56.94f, 111.26f, 60.21f, 109.13f, 66.04f);
        iconPath19.lineTo(109.14f, 66.05f);
        iconPath19.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath19.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(coralSalmon);
        canvas.drawPath(iconPath19, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.00f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(reefOrange);
        canvas.drawPath(iconPath19, paint);
        canvas.restore();

        // Outer and inner loops under even-odd, so sunYellow fills only the ring between them. The
        // dot drawn next lies centred inside the inner loop.
        PanelShapes.getBounds22().set(87.54f, 39.88f, 109.22f, 61.08f);

        final Path iconPath20 = PanelShapes.getPath20();
        iconPath20.reset();
        iconPath20.moveTo(95.13f, 59.63f);
        iconPath20.cubicTo(100.83f, 62.59f, 106.93f, 60.89f, 108.73f, 55.83f);
        iconPath20.cubicTo(110.51f, 50.78f, 107.33f, 44.28f, 101.63f, 41.33f);
        iconPath20.cubicTo(95.93f, 38.37f, 89.83f, 40.08f, 88.03f, 45.13f);
        iconPath20.cubicTo(86.25f, 50.19f, 89.43f, 56.68f, 95.13f, 59.63f);
        iconPath20.close();
        iconPath20.moveTo(95.59f, 58.33f);
        iconPath20.cubicTo(91.39f, 56.15f, 89.04f, 51.37f, 90.36f, 47.65f);
        iconPath20.cubicTo(91.68f, 43.92f, 96.16f, 42.67f, 100.36f, 44.85f);
        iconPath20.cubicTo(104.56f, 47.02f, 106.91f, 51.80f, 105.59f, 55.53f);
        iconPath20.cubicTo(104.27f, 59.25f, 99.79f, 60.50f, 95.59f, 58.33f);
        iconPath20.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath20.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sunYellow);
        canvas.drawPath(iconPath20, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.00f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rustOrange);
        canvas.drawPath(iconPath20, paint);
        canvas.restore();

        PanelShapes.getBounds23().set(92.60f, 55.19f, 99.58f, 62.20f);

        final Path iconPath21 = PanelShapes.getPath21();
        iconPath21.reset();
        iconPath21.moveTo(99.30f, 60.10f);
        iconPath21.cubicTo(98.54f, 61.86f, 96.48f, 62.68f, 94.70f, 61.92f);
        iconPath21.cubicTo(92.94f, 61.15f, 92.12f, 59.09f, 92.88f, 57.32f);
        iconPath21.cubicTo(93.64f, 55.52f, 95.70f, 54.72f, 97.48f, 55.48f);
        iconPath21.cubicTo(99.24f, 56.25f, 100.06f, 58.31f, 99.30f, 60.08f);
        iconPath21.lineTo(99.30f, 60.10f);
        iconPath21.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        iconPath21.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sunYellow);
        canvas.drawPath(iconPath21, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.15f);

        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rustOrange);
        canvas.drawPath(iconPath21, paint);
        // Closes the dot's stroke save. The next restore pairs with the save before fitRect and
        // removes the fit transform.
        canvas.restore();
        canvas.restore();
    }

    // Scales rectSrc around rectDst's centre according to sizeOption and stores the result in rectStore.
    public static void fitRect(int sizeOption, RectF rectSrc, RectF rectDst, RectF rectStore) {
        // If the two rectangles are equal, the method returns at once. RectF.equals compares the
        // four coordinates, so identical source and target return the target unchanged for any
        // sizeOption, even 0, which would otherwise throw.
        if (rectSrc.equals(rectDst)) {
            rectStore.set(rectSrc);
            return;
        }

        // Mode 3 stretches: the result is the target itself, so width and height scale separately
        // and the source's aspect ratio is not kept.
        if (sizeOption == 3) {
            rectStore.set(rectDst);
            return;
        }

        // Ratios of target size to source size on each axis. abs lets a rectangle with right <
        // left or bottom < top count by its magnitude. A 204 by 256 source into a 102 by 102
        // target gives mulX 0.5 and mulY about 0.398. A zero source width makes the float division
        // give Infinity, or NaN when the target width is also zero, rather than throw.
        float mulX = Math.abs(rectDst.width() / rectSrc.width());
        float mulY = Math.abs(rectDst.height() / rectSrc.height());

        // mul stays 0 for any sizeOption the switch does not handle, such as 5 or -1. That
        // produces a zero-size rectangle at the target's centre.
        float mul = 0;

        switch (sizeOption) {
            case 0:
                // Mode 0 throws NullPointerException before rectStore is written, so the caller's
                // rectangle keeps its previous value.
                throw new NullPointerException();
            case 1: // Completely inside
                // Fit inside: the smaller ratio keeps both axes within the target. With 0.5 and
                // 0.398 the factor is 0.398, giving about 81.3 by 102, centred, with roughly 10.4
                // units free on each side of the 102 width.
                mul = Math.min(mulX, mulY);
                break;
            case 2: // Touch inside
                // Cover: the larger ratio fills the target on both axes and overflows on one. With
                // 0.5 and 0.398 the factor is 0.5, giving 102 by 128, which extends 13 units above
                // and below a 102-high target.
                mul = Math.max(mulX, mulY);
                break;
            case 4: // Center
                // Centre: the source keeps its own size and is only moved, so a source larger than
                // the target extends past it on every side that is too small.
                mul = 1;
                break;
        }

        // The new size comes from the chosen factor. abs keeps it non-negative even when the
        // source rectangle is inverted.
        float newWidth = Math.abs(rectSrc.width() * mul);
        float newHeight = Math.abs(rectSrc.height() * mul);

        float rectCenterX = rectDst.centerX();
        float rectCenterY = rectDst.centerY();

        // Centres the new size on the target. For target (0, 0, 102, 102) and size 81.3 by 102,
        // left is 51 - 40.65 = 10.35 and top is 51 - 51 = 0.
        float newRectLeft = rectCenterX - newWidth / 2;
        float newRectTop = rectCenterY - newHeight / 2;
        float newRectRight = rectDst.centerX() + newWidth / 2;
        float newRectBottom = rectDst.centerY() + newHeight / 2;

        // Only rectStore is written; rectSrc and rectDst are only read. That is why the draw
        // methods can pass holder rectangles that they reuse on every call.
        rectStore.set(newRectLeft, newRectTop, newRectRight, newRectBottom);
    }
}
