/*
 * Looks up the photo/video, microphone and light buttons of a PSButtonBarView by id and stores
 * them in the target's fields, then clears them on unbind.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;

public class PSButtonBarView_ViewBinding implements Unbinder {
    public PSButtonBarView target;

    public PSButtonBarView_ViewBinding(PSButtonBarView target, View source) {
        this.target = target;

        // Each lookup searches only the given source view, so reusing the buttonMic id in other
        // layouts does not clash.
        target.mBtnPhotoVideo = Utils.findRequiredViewAsType(source, R.id.buttonPhoto, "field 'mBtnPhotoVideo'", ImageButton.class);
        target.mBtnMicrophone = Utils.findRequiredViewAsType(source, R.id.buttonMic, "field 'mBtnMicrophone'", ImageButton.class);
        target.mBtnLight = Utils.findRequiredViewAsType(source, R.id.buttonLight, "field 'mBtnLight'", ImageButton.class);
    }

    @Override
    public void unbind() {
        PSButtonBarView target = this.target;
        // Throws on a second call because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnPhotoVideo = null;
        target.mBtnMicrophone = null;
        target.mBtnLight = null;
    }
}
