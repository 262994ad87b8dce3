/*
 * Looks up the four child views of a BatteryProgressView by resource id in the source view and
 * stores them in the target's fields. The constructor fills the fields, and unbind clears both
 * them and the stored target, so unbind can succeed only once per binding.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;

public class BatteryProgressView_ViewBinding implements Unbinder {
    public BatteryProgressView target;

    public BatteryProgressView_ViewBinding(BatteryProgressView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the quoted field when the id is absent
        // or the view has another type.
        target.flBatteryProgress = Utils.findRequiredViewAsType(source, R.id.fl_battery_progress, "field 'flBatteryProgress'", FrameLayout.class);
        target.mBatteryFrame = Utils.findRequiredViewAsType(source, R.id.batteryFrame, "field 'mBatteryFrame'", ImageView.class);
        target.mBatteryForeground = Utils.findRequiredViewAsType(source, R.id.batteryProgress, "field 'mBatteryForeground'", ImageView.class);
        target.mBatteryLevel = Utils.findRequiredViewAsType(source, R.id.batteryLevel, "field 'mBatteryLevel'", TextView.class);
    }

    @Override
    public void unbind() {
        BatteryProgressView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the target's references to its child views.
        target.flBatteryProgress = null;
        target.mBatteryFrame = null;
        target.mBatteryForeground = null;
        target.mBatteryLevel = null;
    }
}
