/*
 * Supplies the base NoiseMeterView with a nine-item row of noise-level images, each a wrap-content
 * ImageView that starts on the inactive drawable. showActive and showInactive only swap that
 * drawable and ignore the index, so every lit item looks the same.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldalix.android.obvera3g.trial.R;

public class NoiseMeterBS extends NoiseMeterView {
    public NoiseMeterBS(Context context, AttributeSet attrs) {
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
        // Each call builds a fresh view in the inactive state. adjustViewBounds keeps the
        // drawable's aspect ratio when the view is sized.
        ImageView v = new ImageView(context);
        v.setImageResource(R.drawable.bs_monitor_noise_level_inactive_vect);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        v.setAdjustViewBounds(true);
        return v;
    }

    @Override
    public final void showActive(int index, View v) {
        ((ImageView) v).setImageResource(R.drawable.bs_monitor_noise_level_active_vect);
    }

    @Override
    public final void showInactive(View v) {
        ((ImageView) v).setImageResource(R.drawable.bs_monitor_noise_level_inactive_vect);
    }
}
