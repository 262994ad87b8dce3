/*
 * Replacement span that draws its text range unchanged at the given x and baseline y. Its size is
 * the range's measured width truncated to int, and getSize leaves the font metrics untouched.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class TextSpan extends ReplacementSpan {

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float xStart, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, xStart + 0.0f, (float) y + 0.0f, paint);
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        return (int) paint.measureText(text, start, end);
    }
}
