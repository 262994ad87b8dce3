/*
 * Shows a microphone icon whose visible height follows an input level and then falls back to
 * empty. The constructor wraps the active icon in a ClipDrawable anchored to the bottom that clips
 * vertically. setClipping jumps to a new peak and starts a 200 ms ObjectAnimator that drives
 * setAnimationClipping back down to 0. The shared clipping field lets a lower level be ignored
 * while the falling one is still above it.
 */
package com.eldalix.android.obvera3g.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldalix.android.obvera3g.trial.R;

import androidx.core.content.res.ResourcesCompat;

public class MicrophoneView extends FrameLayout {

    public ClipDrawable clipDrawable;
    public ObjectAnimator clipAnimator;

    /**
     * Current level in the 0 to 100 range, rewritten on every animator frame, not only by
     * setClipping.
     */
    public int clipping;

    public MicrophoneView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_microphone, this);

        if (!isInEditMode()) {
            ImageView img = (ImageView) findViewById(R.id.clipImage);

            Resources resources = getResources();
            Drawable d = ResourcesCompat.getDrawable(resources, R.drawable.ps_monitor_ptt_microphone_active_vec, null);
            img.setImageDrawable(new ClipDrawable(d, Gravity.BOTTOM, ClipDrawable.VERTICAL));

            clipDrawable = (ClipDrawable) img.getDrawable();

            // Level 0 clips the whole icon, so it starts hidden.
            this.setAnimationClipping(0);

        }
    }



    public void setClipping(int clipping) {
        // A value below the still-falling level is dropped. For example, with the level falling
        // through 60, a call with 40 returns here, while a call with 70 restarts the fall from 70.
        if (clipping < this.clipping) {
            return;
        }

        setAnimationClipping(clipping);

        // Cancelling first keeps two animators from writing the level at once.
        if (clipAnimator != null) clipAnimator.cancel();
        // The property name maps to setAnimationClipping, so renaming that method breaks the
        // animation.
        clipAnimator = ObjectAnimator.ofInt(this, "animationClipping", clipping, 0);
        clipAnimator.setDuration(200);
        clipAnimator.start();
    }

    // Called by the clipping animator through the "animationClipping" property.
    @SuppressWarnings("UnusedDeclaration")
    public void setAnimationClipping(int clipping) {
        // ClipDrawable levels run from 0 to 10000, so clipping 50 gives level 5000 and reveals the
        // bottom half of the icon.
        clipDrawable.setLevel(clipping * 100);
        this.clipping = clipping;
    }

}
