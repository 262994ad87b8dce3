/*
 * Chained as end actions of ViewPropertyAnimator. Kind 0 runs when a fade-out ends and starts a
 * 100 ms restore to full scale and alpha. Its own end action is a kind-1 instance that carries the
 * same showWaitingDots, so the two steps always run in that order. Kind 1 chooses between the
 * waiting dots and a fresh CountdownTask posted on the view's handler.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldalix.android.obvera3g.trial.R;

import pl.tajchert.waitingdots.DotsTextView;

/**
 * End actions of a VoiceCommandView's button animation. Kind 0 (the button has faded out): the
 * button shows the stop icon and grows back, then kind 1 runs. Kind 1: while playing cannot start
 * yet and waiting dots were asked for, the dots replace the name; else the countdown starts.
 */
public final class CommandEndAction implements Runnable {
    public final VoiceCommandView view;
    public final boolean showWaitingDots;
    public final int kind;

    public CommandEndAction(VoiceCommandView view, boolean showWaitingDots, int kind) {
        this.view = view;
        this.showWaitingDots = showWaitingDots;
        this.kind = kind;
    }

    @Override
    public void run() {
        VoiceCommandView view = this.view;
        switch (this.kind) {
            case 0: {
                ImageButton button = (ImageButton) view.binding.e;
                button.setImageResource(R.drawable.ic_ps_voice_command_stop);
                button.animate().setDuration(100L).scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
                        .withEndAction(new CommandEndAction(view, this.showWaitingDots, 1));
                return;
            }
            default: {
                // The dots need both conditions. If playing can already start, the countdown
                // starts even when dots were asked for.
                if (!view.canStartPlaying && this.showWaitingDots) {
                    ((TextView) view.binding.d_3).setVisibility(View.GONE);
                    ((DotsTextView) view.binding.b).setVisibility(View.VISIBLE);
                    ((DotsTextView) view.binding.b).start();
                } else {
                    view.resetLabel();
                    // The task is stored on the view as well as posted, so the view keeps a
                    // reference to the one now queued. Its start time is taken when the animation
                    // ends.
                    view.countdownTask = new CountdownTask(view, System.currentTimeMillis(), 0);
                    view.handler.post(view.countdownTask);
                }
            }
        }
    }
}
