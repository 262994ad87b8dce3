/*
 * Draws one indicator circle at (centerX, centerY) for the position held in state, taking radius,
 * colors, stroke width and mode from the AnimationConfig of baseStyle. The constructor builds ten
 * style objects that all receive the same Paint and config, each with its own integer argument.
 * draw reads only baseStyle among them. Callers set state, centerX and centerY before calling
 * draw, because draw takes the position and point from those fields.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.animation.CircleMode;
import app.indicator.AnimationConfig;
import app.draw.CircleStyle;
import app.draw.CircleStyleFill;
import app.draw.CircleStyleRing;

public final class CircleDrawer {
	public final CircleStyle baseStyle;
	public final CircleStyleFill fillStyle;
	public final CircleStyleFill strokeFillStyle;
	public final CircleStyle ringStyle;
	public final CircleStyleFill fillStyleOuter;
	public final CircleStyle baseStyleAlt;
	public final CircleStyleRing ringStyleOuter;
	public final CircleStyleFill fillStyleInner;
	public final CircleStyleFill fillStyleLarge;
	public final CircleStyleFill fillStyleSmall;
	/**
	 * Position index compared with config.selectedPosition to choose between the selected and
	 * unselected color.
	 */
	public int state;
	public int centerX;
	public int centerY;

	public CircleDrawer(AnimationConfig config) {
		// One Paint instance is handed to every style below, so a change made to it through one
		// style is seen by all of them.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		this.baseStyle = new CircleStyle(paint, config, 0);
		this.fillStyle = new CircleStyleFill(paint, config, 0);
		this.strokeFillStyle = new CircleStyleFill(paint, config, 3);
		this.ringStyle = new CircleStyle(paint, config, 2);
		this.fillStyleOuter = new CircleStyleFill(paint, config, 4);
		this.baseStyleAlt = new CircleStyle(paint, config, 1);
		this.ringStyleOuter = new CircleStyleRing(paint, config);
		this.fillStyleInner = new CircleStyleFill(paint, config, 1);
		this.fillStyleLarge = new CircleStyleFill(paint, config, 5);
		this.fillStyleSmall = new CircleStyleFill(paint, config, 2);
	}

	public final void draw(Canvas canvas, boolean par2) {
		if(this.fillStyle != null) {
			CircleStyle style = this.baseStyle;
			int position = this.state;
			int x = this.centerX;
			int y = this.centerY;
			AnimationConfig config = (AnimationConfig) style.config;
			float radius = config.radius;
			int strokeWidth = config.strokeWidth;
			float scaleFactor = config.scaleFactor;
			int color = config.selectedColor;
			int unselectedColor = config.unselectedColor;
			int selectedPosition = config.selectedPosition;
			CircleMode mode = config.getMode();
			// SCALE scales the radius when par2 is false, SCALE_DOWN when it is true
			if (mode == CircleMode.SCALE && !par2 || mode == CircleMode.SCALE_DOWN && par2) {
				// For example, radius 10 with scaleFactor 0.7 in SCALE mode and par2 false gives a
				// circle of radius 7.
				radius *= scaleFactor;
			}
			// Every position other than the selected one gets the unselected color, e.g. state 2
			// with selectedPosition 0.
			if (position != selectedPosition) {
				color = unselectedColor;
			}
			Paint circlePaint;
			// FILL mode draws the unselected circles with the stroke paint
			if (mode == CircleMode.FILL && position != selectedPosition) {
				circlePaint = (Paint) style.strokePaint;
				circlePaint.setStrokeWidth(strokeWidth);
			} else {
				circlePaint = (Paint) style.paint;
			}
			// The color is set after the paint is chosen, so whichever paint draws carries the
			// current color.
			circlePaint.setColor(color);
			canvas.drawCircle(x, y, radius, circlePaint);
		}
	}
}
