/*
 * Connects a PSInfoBarView to the views of its layout. Ten fields are filled by id, and two of
 * those views, the battery switcher and the lullaby info layout, also get click listeners that
 * call back into the target. The clicked views are also kept in this binding's own fields, so
 * unbind can still remove their listeners after it has cleared the target's fields. Only one
 * unbind per binding succeeds.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;

public class PSInfoBarView_ViewBinding implements Unbinder {
    public PSInfoBarView target;

    /**
     * Kept so unbind can detach the battery switcher's listener without relying on the target's
     * field, which unbind nulls first.
     */
    public View batteryViewSwitcherView;

    /**
     * Same purpose as batteryViewSwitcherView, for the lullaby info layout.
     */
    public View lullabyInfoLayoutView;

    public PSInfoBarView_ViewBinding(PSInfoBarView target, View source) {
        this.target = target;

        target.mStationName = Utils.findRequiredViewAsType(source, R.id.stationName, "field 'mStationName'", TextView.class);
        target.mBatteryLevel = Utils.findRequiredViewAsType(source, R.id.batteryProgressView, "field 'mBatteryLevel'", BatteryProgressView.class);
        target.mMonitoringDuration = Utils.findRequiredViewAsType(source, R.id.monitoringDuration, "field 'mMonitoringDuration'", TextView.class);
        // Found as a plain View first so one reference can be cast into the field and also be
        // given a listener. The description names both the field and the handler for the error
        // text.
        View view = Utils.findRequiredView(source, R.id.batteryViewSwitcher, "field 'mBatteryViewSwitcher' and method 'onClick'");
        target.mBatteryViewSwitcher = Utils.castView(view, R.id.batteryViewSwitcher, "field 'mBatteryViewSwitcher'", ViewSwitcher.class);
        batteryViewSwitcherView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        target.mLullabyViewSwitcher = Utils.findRequiredViewAsType(source, R.id.lullabyViewSwitcher, "field 'mLullabyViewSwitcher'", ViewSwitcher.class);
        target.mLullabyTime = Utils.findRequiredViewAsType(source, R.id.lullabyTime, "field 'mLullabyTime'", TextView.class);
        target.mLullabyLoopIcon = Utils.findRequiredViewAsType(source, R.id.loopIcon_infobar, "field 'mLullabyLoopIcon'", ImageView.class);
        target.mLullabyNoteIcon = Utils.findRequiredViewAsType(source, R.id.lullabyNoteIcon, "field 'mLullabyNoteIcon'", ImageView.class);
        target.mMuteModeIcon = Utils.findRequiredViewAsType(source, R.id.muteModeIcon, "field 'mMuteModeIcon'", ImageView.class);
        // The local variable is reused for the second clickable view, because
        // batteryViewSwitcherView already holds the first one.
        view = Utils.findRequiredView(source, R.id.lullabyInfoLayout, "field 'mLullabyInfoLayout' and method 'onLullabyInfoLayoutClick'");
        target.mLullabyInfoLayout = Utils.castView(view, R.id.lullabyInfoLayout, "field 'mLullabyInfoLayout'", LinearLayout.class);
        lullabyInfoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLullabyInfoLayoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        PSInfoBarView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStationName = null;
        target.mBatteryLevel = null;
        target.mMonitoringDuration = null;
        target.mBatteryViewSwitcher = null;
        target.mLullabyViewSwitcher = null;
        target.mLullabyTime = null;
        target.mLullabyLoopIcon = null;
        target.mLullabyNoteIcon = null;
        target.mMuteModeIcon = null;
        target.mLullabyInfoLayout = null;

        // Each anonymous listener holds the target. Removing the listeners stops the views from
        // calling into a view that has already been unbound.
        batteryViewSwitcherView.setOnClickListener(null);
        batteryViewSwitcherView = null;
        lullabyInfoLayoutView.setOnClickListener(null);
        lullabyInfoLayoutView = null;
    }
}
