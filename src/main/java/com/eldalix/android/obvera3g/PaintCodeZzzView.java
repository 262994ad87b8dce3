/*
 * Draws an animated trail of up to three "z" shapes, with animationStep controlling how many are
 * visible. On FlagConstants.DEVICE_LAYOUT it hands the step to DeviceCapabilities.drawZzz.
 * Otherwise it draws inline in a 78 by 50 design space that is fitted and scaled to the view's
 * bounds. The inline path reuses static Path, RectF and Paint objects from ButtonShapes and holds
 * the lock on IllustrationDrawer.class while it does. setAnimationStep stores a new step and
 * invalidates the view, so the next onDraw shows it.
 */
package com.eldalix.android.obvera3g;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.drawing.ButtonShapes;
import app.drawing.IllustrationDrawer;

import app.graphics.DeviceCapabilities;

import app.monitor2.FlagConstants;

public class PaintCodeZzzView extends View {

    /**
     * Read on every draw. In the inline drawing, 0 shows no z, 1 shows the small one, 2 adds the
     * middle one, and 3 or more adds the large one as well.
     */
    public int animationStep = 0;

    public PaintCodeZzzView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (FlagConstants.DEVICE_LAYOUT) {
            DeviceCapabilities.drawZzz(canvas, new RectF(0, 0, this.getWidth(), this.getHeight()), animationStep);
        } else {
            RectF frame = new RectF(0, 0, this.getWidth(), this.getHeight());
            // Converted to float only for the threshold comparisons below.
            float step = animationStep;
            // The ButtonShapes paths, frames and paint are static and shared. The lock keeps any
            // other drawing that takes the same lock from changing them during this draw.
            synchronized (IllustrationDrawer.class) {
                Paint paint = ButtonShapes.paint;
                // Both colors are fully opaque; the lighter one fills each z and the darker one
                // outlines it.
                int fillColor = Color.argb(255, 252, 195, 176);
                int strokeColor = Color.argb(255, 192, 135, 114);
                // each animation step shows one more "z"
                boolean showSmallZ = step >= 1.0F;
                // For example, a step of 2 sets showSmallZ and showMiddleZ but not showLargeZ, so
                // two shapes are drawn.
                boolean showLargeZ = step >= 3.0F;
                boolean showMiddleZ = step >= 2.0F;
                canvas.save();
                RectF resized = ButtonShapes.resizedFrame;
                // Fits the 78 by 50 design frame into the view frame and stores the result in the
                // shared resizedFrame.
                IllustrationDrawer.fitRect(1, ButtonShapes.originalFrame, frame, resized);
                canvas.translate(resized.left, resized.top);
                // A 156 by 100 view, for instance, gives a scale of 2 on each axis, so every
                // coordinate below doubles.
                canvas.scale(resized.width() / 78.0F, resized.height() / 50.0F);
                // Each z is drawn twice from the same outline, a fill pass and then a stroke pass,
                // so the outline stays on top of the fill.
                if (showMiddleZ) {
                    ButtonShapes.middleZRect.set(30.82F, 18.16F, 53.94F, 35.93F);
                    Path path = ButtonShapes.middleZPath;
                    // The path is static and kept between draws, so it is reset first; otherwise
                    // this outline would be added to the one from the previous frame.
                    path.reset();
                    path.moveTo(33.93F, 18.16F);
                    path.lineTo(32.38F, 23.14F);
                    path.lineTo(43.29F, 23.37F);
                    path.lineTo(30.82F, 35.69F);
                    path.lineTo(50.3F, 35.93F);
                    path.lineTo(50.04F, 31.19F);
                    path.lineTo(40.43F, 31.43F);
                    path.lineTo(53.94F, 19.35F);
                    path.lineTo(33.93F, 18.16F);
                    path.close();
                    // The shared paint keeps whatever style, color and stroke settings were last
                    // set, so each pass resets it before applying its own.
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(fillColor);
                    canvas.drawPath(path, paint);
                }
                if (showMiddleZ) {
                    // The stroke pass rebuilds the same closed outline into its own path instead
                    // of reusing the fill path.
                    ButtonShapes.middleZStrokeRect.set(30.82F, 18.16F, 53.94F, 35.93F);
                    Path path = ButtonShapes.middleZStrokePath;
                    path.reset();
                    path.moveTo(33.93F, 18.16F);
                    path.lineTo(32.38F, 23.14F);
                    path.lineTo(43.29F, 23.37F);
                    path.lineTo(30.82F, 35.69F);
                    path.lineTo(50.3F, 35.93F);
                    path.lineTo(50.04F, 31.19F);
                    path.lineTo(40.43F, 31.43F);
                    path.lineTo(53.94F, 19.35F);
                    path.lineTo(33.93F, 18.16F);
                    path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    // The width is in design units and scales with the canvas, so at a scale of 2
                    // the line is 1.4 pixels wide.
                    paint.setStrokeWidth(0.7F);
                    paint.setStrokeMiter(10.0F);
                    // This save and restore enclose only the stroke draw and leave the transform
                    // unchanged.
                    canvas.save();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(strokeColor);
                    canvas.drawPath(path, paint);
                    canvas.restore();
                }
                // The small z sits at the lower right of the design frame. Its bounds do not
                // overlap those of the other two shapes, so the drawing order of the three does
                // not change the result.
                if (showSmallZ) {
                    ButtonShapes.smallZRect.set(58.74F, 34.55F, 77.11F, 48.66F);
                    Path path = ButtonShapes.smallZPath;
                    path.reset();
                    path.moveTo(61.22F, 34.55F);
                    path.lineTo(59.98F, 38.5F);
                    path.lineTo(68.65F, 38.69F);
                    path.lineTo(58.74F, 48.47F);
                    path.lineTo(74.22F, 48.66F);
                    path.lineTo(74.02F, 44.9F);
                    path.lineTo(66.38F, 45.09F);
                    path.lineTo(77.11F, 35.49F);
                    path.lineTo(61.22F, 34.55F);
                    path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(fillColor);
                    canvas.drawPath(path, paint);
                }
                if (showSmallZ) {
                    ButtonShapes.smallZStrokeRect.set(58.74F, 34.55F, 77.11F, 48.66F);
                    Path path = ButtonShapes.smallZStrokePath;
                    path.reset();
                    path.moveTo(61.22F, 34.55F);
                    path.lineTo(59.98F, 38.5F);
                    path.lineTo(68.65F, 38.69F);
                    path.lineTo(58.74F, 48.47F);
                    path.lineTo(74.22F, 48.66F);
                    path.lineTo(74.02F, 44.9F);
                    path.lineTo(66.38F, 45.09F);
                    path.lineTo(77.11F, 35.49F);
                    path.lineTo(61.22F, 34.55F);
                    path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    paint.setStrokeWidth(0.7F);
                    paint.setStrokeMiter(10.0F);
                    canvas.save();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(strokeColor);
                    canvas.drawPath(path, paint);
                    canvas.restore();
                }
                // The large z sits at the top left and appears only from step 3 onwards.
                if (showLargeZ) {
                    ButtonShapes.largeZRect.set(0.76F, 0.9F, 27.03F, 21.16F);
                    Path path = ButtonShapes.largeZPath;
                    path.reset();
                    path.moveTo(4.32F, 0.9F);
                    path.lineTo(2.72F, 5.11F);
                    path.lineTo(16.42F, 5.41F);
                    path.lineTo(0.76F, 20.86F);
                    path.lineTo(25.22F, 21.16F);
                    path.lineTo(25.08F, 17.0F);
                    path.lineTo(10.07F, 16.89F);
                    path.lineTo(27.03F, 1.73F);
                    path.lineTo(4.32F, 0.9F);
                    path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(fillColor);
                    canvas.drawPath(path, paint);
                }
                if (showLargeZ) {
                    ButtonShapes.largeZStrokeRect.set(0.76F, 0.9F, 27.03F, 21.16F);
                    Path path = ButtonShapes.largeZStrokePath;
                    path.reset();
                    path.moveTo(4.32F, 0.9F);
                    path.lineTo(2.72F, 5.11F);
                    path.lineTo(16.42F, 5.41F);
                    path.lineTo(0.76F, 20.86F);
                    path.lineTo(25.22F, 21.16F);
                    path.lineTo(25.08F, 17.0F);
                    path.lineTo(10.07F, 16.89F);
                    path.lineTo(27.03F, 1.73F);
                    path.lineTo(4.32F, 0.9F);
                    path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    paint.setStrokeWidth(0.7F);
                    paint.setStrokeMiter(10.0F);
                    canvas.save();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(strokeColor);
                    canvas.drawPath(path, paint);
                    canvas.restore();
                }
                // Undoes the translate and scale, matching the save made before the frame was
                // fitted.
                canvas.restore();
            }
        }
    }

    /**
     * The value is not clamped; any step of 3 or more draws all three shapes inline.
     */
    public void setAnimationStep(int animationStep) {
        this.animationStep = animationStep;

        invalidate();
    }
}
