/*
 * Binds the share dialog's ten views into ShareVideoSnapshotFragment and releases them again in
 * unbind. The image view's id comes from the imported share-library R class, the same constant
 * named in the fragment's annotation, while every other id comes from the app's R class by full
 * name. Each lookup throws if the view is missing or has the wrong type. This binding has no
 * parent binding, so unbind nulls the fields directly and stops there.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.share.R;
import com.xiaopo.flying.sticker.StickerView;

public class ShareVideoSnapshotFragment_ViewBinding implements Unbinder {
    public ShareVideoSnapshotFragment target;

    public ShareVideoSnapshotFragment_ViewBinding(ShareVideoSnapshotFragment target, View source) {
        this.target = target;

        // Uses the imported R class rather than the app's; the layout must contain a view with
        // that id, or binding fails here.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mBtnSticker = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.btnSticker, "field 'mBtnSticker'", ImageView.class);
        target.mBtnShare = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.btnShare, "field 'mBtnShare'", TextView.class);
        target.mBtnSave = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.btnSaveImage, "field 'mBtnSave'", TextView.class);
        target.shareScreenAnimationLayout = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.shareScreenAnimationLayout, "field 'shareScreenAnimationLayout'", LinearLayout.class);
        // The two animation strips are bound as plain Views with no type check.
        target.shareScreenAnimationTop = Utils.findRequiredView(source, com.eldalix.android.obvera3g.trial.R.id.shareScreenAnimationTop, "field 'shareScreenAnimationTop'");
        target.shareScreenAnimationBottom = Utils.findRequiredView(source, com.eldalix.android.obvera3g.trial.R.id.shareScreenAnimationBottom, "field 'shareScreenAnimationBottom'");
        target.btnExitCross = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.btnExitCross, "field 'btnExitCross'", ImageView.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.bottomBar, "field 'bottomBar'", LinearLayout.class);
        // The sticker view must be a StickerView in the layout, since the fragment reads and
        // writes its members directly.
        target.mStickerView = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.sticker_view, "field 'mStickerView'", StickerView.class);
    }

    @Override
    public void unbind() {
        ShareVideoSnapshotFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this no field of the fragment points at the view tree, so its views are no longer
        // held through them.
        target.mImage = null;
        target.mBtnSticker = null;
        target.mBtnShare = null;
        target.mBtnSave = null;
        target.shareScreenAnimationLayout = null;
        target.shareScreenAnimationTop = null;
        target.shareScreenAnimationBottom = null;
        target.btnExitCross = null;
        target.bottomBar = null;
        target.mStickerView = null;
    }
}
