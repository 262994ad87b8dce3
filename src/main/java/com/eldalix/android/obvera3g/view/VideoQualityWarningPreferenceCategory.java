/*
 * PreferenceCategory that, each time its row view is bound, sets the row's left padding to
 * leftPadding when that is positive. The top, right and bottom padding keep their current values.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

/**
 * A note under the video quality settings. Its text is indented like the list preferences above
 * it: leftPadding is taken from one of them once the screen is shown (b_2 kind 21).
 */
public class VideoQualityWarningPreferenceCategory extends PreferenceCategory {
    /** Left padding in pixels; 0 keeps the category's own padding. */
    public int leftPadding;

    public VideoQualityWarningPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        // The default binding runs first, so the padding set below is the last change made to the
        // row.
        super.onBindView(view);
        // leftPadding is read at bind time, so a value set later takes effect the next time the
        // row is bound.
        if (leftPadding > 0) {
            view.setPadding(leftPadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
