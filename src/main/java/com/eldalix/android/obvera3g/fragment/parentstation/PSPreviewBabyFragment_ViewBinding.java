/*
 * Wires the baby fragment's five extra views from an inflated view into its fields, after the
 * parent binding has filled the shared ones. unbind reverses this: it clears this class's fields
 * first and then lets the parent clear its own.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.legacy.widget.Space;

import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.PaintCodeBabyView;
import com.eldalix.android.obvera3g.PaintCodeZzzView;
import com.eldalix.android.obvera3g.trial.R;

public class PSPreviewBabyFragment_ViewBinding extends PSPreviewFragment_ViewBinding {
    public PSPreviewBabyFragment target2;

    /**
     * super runs first, so the base fields are bound before these. A missing or mistyped view
     * fails with the quoted field name in the message.
     */
    public PSPreviewBabyFragment_ViewBinding(PSPreviewBabyFragment target2, View source) {
        super(target2, source);

        this.target2 = target2;

        target2.mBabyAwakeImage = Utils.findRequiredViewAsType(source, R.id.babyAwakeImage, "field 'mBabyAwakeImage'", PaintCodeBabyView.class);
        target2.mBabySleepingImage = Utils.findRequiredViewAsType(source, R.id.babySleepingImage, "field 'mBabySleepingImage'", PaintCodeBabyView.class);
        target2.mSpaceUnderBaby = Utils.findRequiredViewAsType(source, R.id.spaceUnderBaby, "field 'mSpaceUnderBaby'", Space.class);
        target2.mPreviewContainer = Utils.findRequiredViewAsType(source, R.id.previewContainer, "field 'mPreviewContainer'", RelativeLayout.class);
        target2.mBabyZzzImage = Utils.findRequiredViewAsType(source, R.id.babyImageZzz, "field 'mBabyZzzImage'", PaintCodeZzzView.class);
    }

    /**
     * A second call throws, because target2 is already null. super.unbind then clears the base
     * fields and the base target.
     */
    @Override
    public void unbind() {
        PSPreviewBabyFragment target = this.target2;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target2 = null;
            target.mBabyAwakeImage = null;
            target.mBabySleepingImage = null;
            target.mSpaceUnderBaby = null;
            target.mPreviewContainer = null;
            target.mBabyZzzImage = null;
            super.unbind();
        }
    }
}
