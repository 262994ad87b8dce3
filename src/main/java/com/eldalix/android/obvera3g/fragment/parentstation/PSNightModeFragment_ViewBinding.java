/*
 * Copies seventeen views of the night-mode layout into PSNightModeFragment's fields, and unbind
 * later releases them. The constructor resolves each id in the root view it is given and casts it
 * to the stated class. unbind nulls the same seventeen fields and may run only once, because the
 * stored target is cleared on the first call. Any change to a bound field's name, type or layout
 * id has to be made both here and in the fragment.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.BatteryProgressView;
import com.eldalix.android.obvera3g.view.PSNightModeActivityLogView;

public class PSNightModeFragment_ViewBinding implements Unbinder {
  public PSNightModeFragment target;

  @UiThread
  public PSNightModeFragment_ViewBinding(PSNightModeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view has another
    // class, so a layout without one of these views fails at bind time rather than later.
    target.mExitNightMode = Utils.findRequiredViewAsType(source, R.id.buttonExit, "field 'mExitNightMode'", Button.class);
    target.mSleepingText = Utils.findRequiredViewAsType(source, R.id.sleepingText, "field 'mSleepingText'", TextView.class);
    target.mAwakeText = Utils.findRequiredViewAsType(source, R.id.awakeText, "field 'mAwakeText'", TextView.class);
    // Only ViewGroup is required here, so the layout may use any container class for this id.
    target.mainLinearLayout = Utils.findRequiredViewAsType(source, R.id.mainLinearLayout, "field 'mainLinearLayout'", ViewGroup.class);
    // The layout must hold a BatteryProgressView at this id; a plain view in its place fails the
    // type check.
    target.mBatteryLevelView = Utils.findRequiredViewAsType(source, R.id.batteryProgressNightMode, "field 'mBatteryLevelView'", BatteryProgressView.class);
    target.mNightModeBottomBar = Utils.findRequiredViewAsType(source, R.id.nighModeBottomBar, "field 'mNightModeBottomBar'", RelativeLayout.class);
    target.buttonNighModeSettings = Utils.findRequiredViewAsType(source, R.id.buttonNighModeSettings, "field 'buttonNighModeSettings'", ImageButton.class);
    target.toggleMute = Utils.findRequiredViewAsType(source, R.id.toggleMute, "field 'toggleMute'", ImageButton.class);
    target.layoutMuteMode = Utils.findRequiredViewAsType(source, R.id.layoutMuteMode, "field 'layoutMuteMode'", LinearLayout.class);
    target.layoutLongerNoiseOnly = Utils.findRequiredViewAsType(source, R.id.layoutLongerNoiseOnly, "field 'layoutLongerNoiseOnly'", LinearLayout.class);
    // The activity log must likewise be the custom PSNightModeActivityLogView.
    target.mNighModeActivityLog = Utils.findRequiredViewAsType(source, R.id.nighModeActivityLog, "field 'mNighModeActivityLog'", PSNightModeActivityLogView.class);
    target.imBackground = Utils.findRequiredViewAsType(source, R.id.imBackground, "field 'imBackground'", ImageView.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.mainContent, "field 'mainContent'", LinearLayout.class);
    target.tvLongerNoiseTime = Utils.findRequiredViewAsType(source, R.id.tvLongerNoiseTime, "field 'tvLongerNoiseTime'", TextView.class);
    target.mErrorChip = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'mErrorChip'", LinearLayout.class);
    target.sleepingLayout = Utils.findRequiredViewAsType(source, R.id.sleepingLayout, "field 'sleepingLayout'", LinearLayout.class);
    target.tvNightModeErrorConnectionDesc = Utils.findRequiredViewAsType(source, R.id.tvNightModeErrorConnectionDesc, "field 'tvNightModeErrorConnectionDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PSNightModeFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order, so the fragment keeps
    // no references to the released views.
    target.mExitNightMode = null;
    target.mSleepingText = null;
    target.mAwakeText = null;
    target.mainLinearLayout = null;
    target.mBatteryLevelView = null;
    target.mNightModeBottomBar = null;
    target.buttonNighModeSettings = null;
    target.toggleMute = null;
    target.layoutMuteMode = null;
    target.layoutLongerNoiseOnly = null;
    target.mNighModeActivityLog = null;
    target.imBackground = null;
    target.mainContent = null;
    target.tvLongerNoiseTime = null;
    target.mErrorChip = null;
    target.sleepingLayout = null;
    target.tvNightModeErrorConnectionDesc = null;
  }
}
