/*
 * Assigns the eleven shared preview views from an inflated view into a PSPreviewFragment and
 * clears them again on unbind. The subclass binding calls this constructor first and this unbind
 * last.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.PSButtonBarView;
import com.eldalix.android.obvera3g.view.PSInfoBarView;

import app.core.common.monitor.widget.NoiseMeterView;

public class PSPreviewFragment_ViewBinding implements Unbinder {
    public PSPreviewFragment target;

    /**
     * Each lookup is required. ButterKnife fails with the quoted field name if the id is missing
     * or the view has the wrong type.
     */
    public PSPreviewFragment_ViewBinding(PSPreviewFragment target, View source) {
        this.target = target;

        target.mInfobar = Utils.findRequiredViewAsType(source, R.id.infobar, "field 'mInfobar'", PSInfoBarView.class);
        target.mButtonsBar = Utils.findRequiredViewAsType(source, R.id.buttonsBox, "field 'mButtonsBar'", PSButtonBarView.class);
        target.mSleepingLayout = Utils.findRequiredViewAsType(source, R.id.boxSleeping, "field 'mSleepingLayout'", ViewGroup.class);
        target.mSleepingText = Utils.findRequiredViewAsType(source, R.id.sleepingText, "field 'mSleepingText'", TextView.class);
        target.mLastActivityText = Utils.findRequiredViewAsType(source, R.id.lastActivityText, "field 'mLastActivityText'", TextView.class);
        target.mAwakeLayout = Utils.findRequiredViewAsType(source, R.id.boxAwake, "field 'mAwakeLayout'", ViewGroup.class);
        target.mAwakeText = Utils.findRequiredViewAsType(source, R.id.awakeText, "field 'mAwakeText'", TextView.class);
        target.mNoiseMeter = Utils.findRequiredViewAsType(source, R.id.noiseMeter, "field 'mNoiseMeter'", NoiseMeterView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.boxError, "field 'mErrorLayout'", ViewGroup.class);
        target.mErrorTitle = Utils.findRequiredViewAsType(source, R.id.errorTitle, "field 'mErrorTitle'", TextView.class);
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'mErrorText'", TextView.class);
    }

    @Override
    public void unbind() {
        PSPreviewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mInfobar = null;
            target.mButtonsBar = null;
            target.mSleepingLayout = null;
            target.mSleepingText = null;
            target.mLastActivityText = null;
            target.mAwakeLayout = null;
            target.mAwakeText = null;
            target.mNoiseMeter = null;
            target.mErrorLayout = null;
            target.mErrorTitle = null;
            target.mErrorText = null;
        }
    }
}
