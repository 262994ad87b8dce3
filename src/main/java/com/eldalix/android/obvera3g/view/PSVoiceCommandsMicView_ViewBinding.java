/*
 * Finds the microphone button, its background image and an icon image in a
 * PSVoiceCommandsMicView's layout, puts them in the target's fields, and clears them on a single
 * unbind.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;

public class PSVoiceCommandsMicView_ViewBinding implements Unbinder {
    public PSVoiceCommandsMicView target;

    public PSVoiceCommandsMicView_ViewBinding(PSVoiceCommandsMicView target, View source) {
        this.target = target;

        target.btnMic = Utils.findRequiredViewAsType(source, R.id.buttonMic, "field 'btnMic'", ImageButton.class);
        target.btnMicBackground = Utils.findRequiredViewAsType(source, R.id.buttonMicBackground, "field 'btnMicBackground'", ImageView.class);
        // This id comes from the butterknife R class rather than the app's, so the layout must
        // carry that id for the lookup to succeed.
        target.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        PSVoiceCommandsMicView target = this.target;
        // A repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnMic = null;
        target.btnMicBackground = null;
        target.icon = null;
    }
}
