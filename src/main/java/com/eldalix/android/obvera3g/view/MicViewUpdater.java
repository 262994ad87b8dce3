/*
 * Runnable with two animations for the voice-commands mic view, chosen by type. Type 0 picks the
 * close-mic icon for video or normal mode and brings it to full opacity and scale over 150 ms. Any
 * other type grows the mic background to its base scale plus scaleIncrement over 250 ms and drops
 * the mic button's elevation to zero.
 */
package com.eldalix.android.obvera3g.view;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.eldalix.android.obvera3g.trial.R;

public final class MicViewUpdater implements Runnable {
    public final int type;
    public final PSVoiceCommandsMicView micView;

    public MicViewUpdater(PSVoiceCommandsMicView pSVoiceCommandsMicView, int type) {
        this.type = type;
        this.micView = pSVoiceCommandsMicView;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                if (this.micView.isVideoMode) {
                    this.micView.binding.closeMicIcon.setImageResource(R.drawable.ic_close_mic_video);
                } else {
                    this.micView.binding.closeMicIcon.setImageResource(R.drawable.ic_close_mic);
                }
                this.micView.binding.closeMicIcon.animate().setDuration(150L).alpha(1.0f).scaleX(1.0f).scaleY(1.0f);
                return;
            // Every type other than 0 lands here, not just one value.
            default:
                PSVoiceCommandsMicView pSVoiceCommandsMicView = this.micView;
                // Target scale is base plus increment on each axis, e.g. base 1.0 plus 0.2 gives
                // 1.2.
                pSVoiceCommandsMicView.binding.micBackground.animate().setDuration(250L).setInterpolator(new FastOutSlowInInterpolator()).scaleX(pSVoiceCommandsMicView.baseScaleX + pSVoiceCommandsMicView.scaleIncrement).scaleY(pSVoiceCommandsMicView.baseScaleY + pSVoiceCommandsMicView.scaleIncrement);
                pSVoiceCommandsMicView.binding.micButton.setElevation(0.0f);
                return;
        }
    }
}
