/*
 * Adjusts the preview's inner layouts around the info bar once its height is known, reaching each
 * layout through BabyPreviewFragment's getters. The listener removes itself from the binding root
 * before changing anything, so the paddings and the margin are added only once per registration.
 * It returns early if the view is gone or the fragment is detached.
 */
package app.monitor.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util.DeviceUtils;

import com.eldalix.android.obvera3g.trial.R;

/**
 * Runs once after the baby preview's first layout: the awake and error layouts move below the
 * info bar drawn over them, and in landscape the sleeping layout keeps half the button bar free
 * on the right.
 */
public final class InfoBarPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BabyPreviewFragment fragment;

    public InfoBarPaddingListener(BabyPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        BabyPreviewFragment owner = this.fragment;
        if (owner.binding == null) {
            return;
        }
        ((ViewGroup) owner.binding.h).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // getResources needs the fragment to be attached.
        if (!owner.isAdded()) {
            return;
        }
        // Example: a 120 px info bar with 16 px padding gives the awake layout 136 px of top
        // padding.
        int padding = (int) owner.getResources().getDimension(R.dimen.ps_infobar_padding_vertical);
        int infoBarHeight = owner.getInfoBar().getHeight();
        owner.getAwakeLayout().setPadding(0, infoBarHeight + padding, 0, 0);
        // Adds to the margin from the layout; each onCreateView inflates fresh params.
        ViewGroup.MarginLayoutParams errorParams = (ViewGroup.MarginLayoutParams) owner.getErrorLayout().getLayoutParams();
        // The error layout gets twice the padding on top of the bar height. With the same numbers,
        // 120 + 32 = 152 px is added to the margin from the layout.
        errorParams.topMargin += infoBarHeight + padding * 2;
        owner.getErrorLayout().setLayoutParams(errorParams);
        if (DeviceUtils.isLandscape(owner.getResources())) {
            owner.getSleepingLayout().setPadding(0, 0,
                    (int) owner.getResources().getDimension(R.dimen.ps_buttonbar_size) / 2, 0);
        }
    }
}
