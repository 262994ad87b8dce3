// Stand-in for the VerticalSeekBar library view (not served here): a plain seek bar turned
// upright, so that dragging up raises the value.
package com.h6ah4i.android.widget.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRotation(270f);
    }
}
