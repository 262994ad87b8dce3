/*
 * Abstract horizontal LinearLayout that builds its segments once in the constructor from the
 * subclass's count, gap and segment view. It then maps a percentage onto them. setNoiseLevel and
 * setValue clamp and skip unchanged values, and setShowLevelInternal does the drawing. The last
 * percentage drawn is kept in level.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.util.DeviceUtils;

/**
 * Row of noise level segments. Subclasses give the number of segments, the gap between them (dp)
 * and how a segment looks lit or unlit. Levels are percentages (0 to 100): a level lights that
 * share of the segments, rounded up, so any sound above 0 lights at least one.
 */
public abstract class NoiseMeterView extends LinearLayout {
    public final Context context;
    /** Percentage currently shown. */
    public int level = -1;

    public NoiseMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        // The gap is given in dp and converted once. Each segment gets it on both sides, so
        // neighbours are two gaps apart.
        int gap = DeviceUtils.dpToPx(getPadding());
        for (int i = 0; i < getItems(); i++) {
            View segment = getSingleView();
            segment.setPadding(gap, 0, gap, 0);
            addView(segment);
        }
        // Draws every segment unlit at the start and sets level to 0, so a first setNoiseLevel(0)
        // redraws nothing.
        setShowLevelInternal(0);
    }

    public abstract int getItems();

    public abstract int getPadding();

    public abstract View getSingleView();

    public abstract void showActive(int index, View v);

    public abstract void showInactive(View v);

    /**
     * Shows a measured level; values outside 0..100 are clamped. Nothing is redrawn when the
     * level is unchanged.
     */
    public void setNoiseLevel(int percent) {
        int clamped = Math.max(0, Math.min(100, percent));
        // Compared after clamping, so 120 and 100 count as the same level and the second one is
        // skipped.
        if (clamped != level) {
            setShowLevelInternal(clamped);
        }
    }

    /** Same as setNoiseLevel; used by the parent station previews. */
    public void setValue(int percent) {
        setNoiseLevel(percent);
    }

    /**
     * Redraws the segments for the given percentage. For example, 40 % of 9 segments lights 4.
     */
    public void setShowLevelInternal(int percent) {
        level = percent;
        int items = getChildCount();
        // The count comes from getChildCount, and the percentage is clamped again because this
        // method is public. For example, 1 % of 5 segments gives ceil(0.05) = 1 lit, and 0 % gives
        // none.
        int lit = (int) Math.ceil(items * Math.max(0, Math.min(100, percent)) / 100.0);
        for (int i = 0; i < items; i++) {
            // Segments light from index 0, so the lit ones are always the leading ones; showActive
            // also gets the index.
            if (i < lit) {
                showActive(i, getChildAt(i));
            } else {
                showInactive(getChildAt(i));
            }
        }
    }
}
