/*
 * Keeps a bounded history of levels in samples and paints it as a right-aligned bar graph.
 * addSample and setCurrentValues both append, trim to sampleCount and invalidate, so every change
 * leads to onDraw. onSizeChanged works out sampleCount from the width, so a narrower view drops
 * the oldest levels. Sampling is driven from outside through running and updateHandler, which this
 * class only holds.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.eldalix.android.obvera3g.trial.R;

import java.util.ArrayList;

/**
 * The amplitude graph of the voice-command editor. It keeps the last sampleCount levels (0..1),
 * newest on the right, and draws each as a vertical bar centred on the middle line. While running
 * is set, a WaveformUpdater posted on updateHandler adds a new level from the source every
 * SAMPLE_INTERVAL_MS.
 */
public class WaveformView extends View {
    public static final long SAMPLE_INTERVAL_MS = 50;
    /** Bar width and gap, in dp. */
    private static final float BAR_WIDTH_DP = 3f;
    private static final float BAR_GAP_DP = 2f;

    public final ArrayList<Float> samples = new ArrayList<>();
    /** How many bars fit the width; 60 until the view is laid out. */
    public int sampleCount = 60;
    public boolean running;
    public Handler updateHandler;

    private final Paint paint = new Paint();
    private final float density;

    public WaveformView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.baby_station_primary));
        setMinimumHeight((int) (64 * density));
    }

    /** Replaces the graph with saved levels. A null array (nothing saved) leaves it as it is. */
    public void setCurrentValues(float[] values) {
        if (values == null) {
            return;
        }
        samples.clear();
        for (float value : values) {
            samples.add(value);
        }
        trim();
        invalidate();
    }

    public ArrayList<Float> getCurrentValues() {
        // The caller gets a copy, so saving or changing it leaves the drawn history alone.
        return new ArrayList<>(samples);
    }

    /** Appends one level (clamped to 0..1) and drops the oldest ones past sampleCount. */
    public void addSample(float level) {
        // The drawn half-height is the level times half the view height, so a level of 1 reaches
        // the edge exactly and nothing larger can overflow.
        samples.add(Math.max(0f, Math.min(1f, level)));
        trim();
        invalidate();
    }

    private void trim() {
        while (samples.size() > sampleCount && !samples.isEmpty()) {
            samples.remove(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is whatever the parent offers. Height is the 64 dp minimum unless the spec is
        // exact or caps it lower.
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float step = (BAR_WIDTH_DP + BAR_GAP_DP) * density;
        if (w > 0) {
            // Example: at density 2 a step is 10 px, so a 725 px view holds 72 bars. A view
            // narrower than one step still keeps one bar.
            sampleCount = Math.max(1, (int) (w / step));
            trim();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = BAR_WIDTH_DP * density;
        float step = (BAR_WIDTH_DP + BAR_GAP_DP) * density;
        float middle = getHeight() / 2f;
        // Right-aligned: the newest sample is the right-most bar.
        float x = getWidth() - samples.size() * step;
        for (int i = 0; i < samples.size(); i++) {
            // A silent sample still shows as a 1 dp line.
            float half = Math.max(density / 2f, samples.get(i) * middle);
            canvas.drawRect(x, middle - half, x + barWidth, middle + half, paint);
            x += step;
        }
    }
}
