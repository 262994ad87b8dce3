/*
 * Runs as the end action of the fade-out that endCommand starts on the command button: it swaps in
 * the stop icon and grows it back to full size and opacity. It then passes itself to
 * AnimationEndRunnable as that animation's end action, carrying the view and the showWaitingDots
 * flag that endCommand received.
 */
package com.eldalix.android.obvera3g.view;

import com.eldalix.android.obvera3g.trial.R;

/**
 * Animate change to stop icon
 */
public class StopIconRunnable implements Runnable {
    public final PSVoiceCommandProgressView progressView;
    public final boolean showWaitingDots;

    public StopIconRunnable(PSVoiceCommandProgressView progressView, boolean showWaitingDots) {
        this.progressView = progressView;
        this.showWaitingDots = showWaitingDots;
    }

    @Override
    public void run() {
        // If unbinding has cleared imgCommand, nothing runs, including the AnimationEndRunnable
        // step.
        if (progressView.imgCommand != null) {
            progressView.imgCommand.setImageResource(R.drawable.ic_ps_voice_command_stop);

            progressView.imgCommand.animate()
                    .setDuration(100)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .alpha(1.0f)
                    .withEndAction(new AnimationEndRunnable(this));
        }
    }
}
