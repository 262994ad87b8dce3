/*
 * Fills the six @BindView fields of PSVoiceCommandProgressView from the given source view by id
 * and nulls them on unbind. ButterKnife.bind in that view's constructor passes the inflated layout
 * as the source, so these fields are set before the constructor goes on to use mDotsWaiting and
 * imgCommand.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;

import pl.tajchert.waitingdots.DotsTextView;

public class PSVoiceCommandProgressView_ViewBinding implements Unbinder {
    public PSVoiceCommandProgressView target;

    public PSVoiceCommandProgressView_ViewBinding(PSVoiceCommandProgressView target, View source) {
        this.target = target;

        target.imgCommand = Utils.findRequiredViewAsType(source, R.id.fab_command, "field 'imgCommand'", ImageButton.class);
        target.imgCommandBackground = Utils.findRequiredViewAsType(source, R.id.fab_command_background, "field 'imgCommandBackground'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.commandName = Utils.findRequiredViewAsType(source, R.id.commandName, "field 'commandName'", TextView.class);
        target.rlVoiceCommands = Utils.findRequiredViewAsType(source, R.id.rlVoiceCommands, "field 'rlVoiceCommands'", RelativeLayout.class);
        // The layout's dotsWaiting view must be a DotsTextView, or this lookup fails.
        target.mDotsWaiting = Utils.findRequiredViewAsType(source, R.id.dotsWaiting, "field 'mDotsWaiting'", DotsTextView.class);
    }

    @Override
    public void unbind() {
        PSVoiceCommandProgressView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once imgCommand is null, StopIconRunnable's null check skips the stop-icon animation
        // instead of touching a cleared field.
        target.imgCommand = null;
        target.imgCommandBackground = null;
        target.progressBar = null;
        target.commandName = null;
        target.rlVoiceCommands = null;
        target.mDotsWaiting = null;
    }
}
