/*
 * Binds a lullaby fragment's view fields to views found in a layout, then releases them. The
 * constructor looks up each view by resource id in the given source view and assigns it, cast to
 * the field's type, onto the fragment. unbind clears those same fields and may be called only once
 * per binding.
 */
package com.eldalix.android.obvera3g.lullabies;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.LullabyPlayStopAnimationView;

public class PSLullabyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null afterwards marks the bindings as cleared.
   */
  public PSLullabyFragment target;

  public PSLullabyFragment_ViewBinding(PSLullabyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.mLullabyName = Utils.findRequiredViewAsType(source, R.id.lullabyName, "field 'mLullabyName'", TextView.class);
    target.mLullabyInfo = Utils.findRequiredViewAsType(source, R.id.lullabyInfo, "field 'mLullabyInfo'", TextView.class);
    target.mPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.playPauseButton, "field 'mPlayPauseButton'", LullabyPlayStopAnimationView.class);
    target.mPlayerLoopSwitcher = Utils.findRequiredViewAsType(source, R.id.playerLoopSwitcher, "field 'mPlayerLoopSwitcher'", ViewSwitcher.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", AppCompatSeekBar.class);
    target.mLullabyPlayingTime = Utils.findRequiredViewAsType(source, R.id.lullabyPlayingTime, "field 'mLullabyPlayingTime'", TextView.class);
    target.mLullabyDuration = Utils.findRequiredViewAsType(source, R.id.lullabyDurationTime, "field 'mLullabyDuration'", TextView.class);
    target.mLullabyList = Utils.findRequiredViewAsType(source, R.id.lullabyList, "field 'mLullabyList'", RecyclerView.class);
    target.mBtnWantMoreLullabies = Utils.findRequiredViewAsType(source, R.id.btnWantMoreLullabies, "field 'mBtnWantMoreLullabies'", Button.class);
  }

  @Override
  public void unbind() {
    PSLullabyFragment target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to these views, so they can be
    // garbage collected even while the fragment object stays alive.
    target.mLullabyName = null;
    target.mLullabyInfo = null;
    target.mPlayPauseButton = null;
    target.mPlayerLoopSwitcher = null;
    target.mSeekBar = null;
    target.mLullabyPlayingTime = null;
    target.mLullabyDuration = null;
    target.mLullabyList = null;
    target.mBtnWantMoreLullabies = null;
  }
}
