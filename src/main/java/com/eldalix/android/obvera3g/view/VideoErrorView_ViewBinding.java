/*
 * Binds seven views of a VideoErrorView into the target's fields: the message, the error title,
 * the collapse button, the error image with its progress bar, and the card with its inner layout.
 * Unbind nulls them all and succeeds only once.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.share.R;

public class VideoErrorView_ViewBinding implements Unbinder {
    public VideoErrorView target;

    public VideoErrorView_ViewBinding(VideoErrorView target, View source) {
        this.target = target;

        // R here is the imported com.facebook.share.R, so this id is that library's message id.
        // The other lookups spell out the app's R because the import shadows it.
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
        target.mErrorTitle = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.errorTitle, "field 'mErrorTitle'", TextView.class);
        target.mCollapseButton = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.collapseButton, "field 'mCollapseButton'", Button.class);
        target.mImageError = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.imageError, "field 'mImageError'", ImageView.class);
        target.mImageErrorProgress = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.imageErrorProgress, "field 'mImageErrorProgress'", ProgressBar.class);
        // The type check requires the layout to use the androidx CardView and ConstraintLayout
        // classes.
        target.mCardView = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.cardView, "field 'mCardView'", CardView.class);
        target.mCardViewLayout = Utils.findRequiredViewAsType(source, com.eldalix.android.obvera3g.trial.R.id.cardViewLayout, "field 'mCardViewLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        VideoErrorView target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMessage = null;
        target.mErrorTitle = null;
        target.mCollapseButton = null;
        target.mImageError = null;
        target.mImageErrorProgress = null;
        target.mCardView = null;
        target.mCardViewLayout = null;
    }
}
