/*
 * A nine-item noise meter drawn with the parent-station drawables. Each item gets equal layout
 * weight, so the row stretches to fill the space it is given. The active and inactive states only
 * swap the image and ignore the index.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldalix.android.obvera3g.trial.R;

public class NoiseMeterPS extends NoiseMeterView {
    public NoiseMeterPS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItems() {
        return 9;
    }

    @Override
    public int getPadding() {
        return 4;
    }

    @Override
    public View getSingleView() {
        ImageView v = new ImageView(context);
        v.setImageResource(R.drawable.ps_monitor_noise_level_inactive_vect);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With weight 1 on every item and wrap-content size, the parent LinearLayout shares any
        // leftover space along its orientation equally among the nine images.
        lp.weight = 1;
        v.setLayoutParams(lp);
        v.setAdjustViewBounds(true);
        return v;
    }

    @Override
    public final void showActive(int index, View v) {
        ((ImageView) v).setImageResource(R.drawable.ps_monitor_noise_level_active_vect);
    }

    @Override
    public final void showInactive(View v) {
        ((ImageView) v).setImageResource(R.drawable.ps_monitor_noise_level_inactive_vect);
    }
}
