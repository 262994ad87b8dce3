/*
 * A nine-item noise meter for sensitivity setup, with padding 1 and the baby-station images. Its
 * active state has two tiers: items at index 3 and above switch to the high-level drawable, and
 * lower ones use the normal active drawable.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldalix.android.obvera3g.trial.R;

public class NoiseMeterSetupSensitivity extends NoiseMeterView {
    public NoiseMeterSetupSensitivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItems() {
        return 9;
    }

    @Override
    public int getPadding() {
        return 1;
    }

    @Override
    public View getSingleView() {
        ImageView v = new ImageView(context);
        v.setImageResource(R.drawable.bs_monitor_noise_level_inactive_vect);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        v.setAdjustViewBounds(true);
        return v;
    }

    @Override
    public final void showActive(int index, View v) {
        // For example, index 2 lights with the normal active image and index 3 with the high-level
        // one. showInactive resets both tiers to the same inactive drawable.
        if (index >= 3) {
            ((ImageView) v).setImageResource(R.drawable.bs_monitor_noise_hi_level_vect);
        } else {
            ((ImageView) v).setImageResource(R.drawable.bs_monitor_noise_level_active_vect);
        }
    }

    @Override
    public final void showInactive(View v) {
        ((ImageView) v).setImageResource(R.drawable.bs_monitor_noise_level_inactive_vect);
    }
}
