/*
 * Looks up each required child view of the video preview layout in the source view and stores it
 * in the matching field of the PSPreviewVideoFragment, on top of the views bound by the parent
 * binding. The constructor calls super first, so the base preview fragment's fields are bound
 * before these. unbind reverses the process: it clears this class's target, nulls every field it
 * set, and only then hands over to the parent's unbind. Calling unbind a second time throws
 * instead of silently doing nothing.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.VideoErrorView;

public class PSPreviewVideoFragment_ViewBinding extends PSPreviewFragment_ViewBinding {
    public PSPreviewVideoFragment target;

    public PSPreviewVideoFragment_ViewBinding(PSPreviewVideoFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the requested class; the quoted field name appears in that exception, so a layout change
        // that drops one of these ids fails at bind time rather than later with a null field.
        target.mZoomCameraPreview = Utils.findRequiredViewAsType(source, R.id.videoPreview, "field 'mZoomCameraPreview'", ZoomCameraPreview.class);
        target.mVideoErrorView = Utils.findRequiredViewAsType(source, R.id.videoError, "field 'mVideoErrorView'", VideoErrorView.class);
        target.mLightIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.lightIntensitySeekbar, "field 'mLightIntensitySeekBar'", SeekBar.class);
        target.mLigthIntensityLayout = Utils.findRequiredViewAsType(source, R.id.ligthIntensityLayout, "field 'mLigthIntensityLayout'", ViewGroup.class);
        target.mBoxInfo = Utils.findRequiredViewAsType(source, R.id.boxInfo, "field 'mBoxInfo'", ViewGroup.class);
        target.mFlashingIcon = Utils.findRequiredViewAsType(source, R.id.flashingIcon, "field 'mFlashingIcon'", ImageView.class);
        // These four fields use findRequiredView without a class, so they receive a plain View;
        // presence is still checked but no type check is made.
        target.mFakeToolbar = Utils.findRequiredView(source, R.id.fakeToolbar, "field 'mFakeToolbar'");
        target.mFakeNavigationBarOnBottom = Utils.findRequiredView(source, R.id.fakeNavigationBar, "field 'mFakeNavigationBarOnBottom'");
        target.mFakeNavigationBarOnSideRight = Utils.findRequiredView(source, R.id.fakeNavigationBarOnSideRight, "field 'mFakeNavigationBarOnSideRight'");
        target.mFakeNavigationBarOnSideLeft = Utils.findRequiredView(source, R.id.fakeNavigationBarOnSideLeft, "field 'mFakeNavigationBarOnSideLeft'");
        // The main video container must be a ConstraintLayout in the layout, or binding fails
        // here.
        target.mMainVideoLayout = Utils.findRequiredViewAsType(source, R.id.mainVideoLayout, "field 'mMainVideoLayout'", ConstraintLayout.class);
        target.shareScreenAnimationLayout = Utils.findRequiredViewAsType(source, R.id.shareScreenAnimationLayout, "field 'shareScreenAnimationLayout'", LinearLayout.class);
        target.shareScreenAnimationTop = Utils.findRequiredView(source, R.id.shareScreenAnimationTop, "field 'shareScreenAnimationTop'");
        target.shareScreenAnimationBottom = Utils.findRequiredView(source, R.id.shareScreenAnimationBottom, "field 'shareScreenAnimationBottom'");
    }

    @Override
    public void unbind() {
        PSPreviewVideoFragment target = this.target;
        // target doubles as the "still bound" flag; once cleared, any further unbind call lands
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated call made while this one is running
        // also hits the guard above.
        this.target = null;

        target.mZoomCameraPreview = null;
        target.mVideoErrorView = null;
        target.mLightIntensitySeekBar = null;
        target.mLigthIntensityLayout = null;
        target.mBoxInfo = null;
        target.mFlashingIcon = null;
        target.mFakeToolbar = null;
        target.mFakeNavigationBarOnBottom = null;
        target.mFakeNavigationBarOnSideRight = null;
        target.mFakeNavigationBarOnSideLeft = null;
        target.mMainVideoLayout = null;
        target.shareScreenAnimationLayout = null;
        target.shareScreenAnimationTop = null;
        target.shareScreenAnimationBottom = null;

        // The parent binding clears its own fields last, after this subclass has released its
        // views.
        super.unbind();
    }
}
