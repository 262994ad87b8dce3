/*
 * Runnable that switches on type; only type 0 does anything, while every other type returns at
 * once. Type 0 drives a VoiceCommandView countdown. Every 20 ms it compares the elapsed time since
 * startMillis with the command's duration, updates the progress bar and remaining-time label, and
 * reposts the view's current countdownTask. When no time remains it calls finishPlaying. The
 * view's stopped flag ends the loop.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.TimeFormatter;

public final class CountdownTask implements Runnable {
    public final int type;
    public final Object target;
    public final long startMillis;

    public CountdownTask(Object target, long startMillis, int type) {
        this.type = type;
        this.target = target;
        this.startMillis = startMillis;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                VoiceCommandView voiceCommandView = (VoiceCommandView) this.target;
                // finishPlaying sets stopped. Seeing it here cancels any queued repost so the loop
                // ends.
                if (voiceCommandView.stopped) {
                    voiceCommandView.handler.removeCallbacks(voiceCommandView.countdownTask);
                    return;
                }
                // Start time minus now, so this is the negative of the elapsed milliseconds.
                long startOffset = this.startMillis - System.currentTimeMillis();
                int durationSeconds = (int) voiceCommandView.commandItem.duration;
                // Example: duration 5 s and 1200 ms elapsed gives 5000 - 1200 = 3800 ms remaining.
                long remainingMillis = durationSeconds * 1000L + startOffset;
                if (remainingMillis > 0) {
                    ((ProgressBar) voiceCommandView.binding.g).setMax(durationSeconds * 1000);
                    // Progress equals elapsed milliseconds: 5000 - 3800 = 1200 out of a max of
                    // 5000.
                    int progress = (int) voiceCommandView.commandItem.duration * 1000 - (int) remainingMillis;
                    ((ProgressBar) voiceCommandView.binding.g).setProgress(progress);
                    ((ProgressBar) voiceCommandView.binding.g).setVisibility(View.VISIBLE);
                    String remainingText = TimeFormatter.formatDuration(remainingMillis);
                    ((TextView) voiceCommandView.binding.d_3).setText(remainingText);
                    // Posts the task the view holds now, which may be a newer one than this
                    // instance.
                    voiceCommandView.handler.postDelayed(voiceCommandView.countdownTask, 20L);
                    return;
                }
                voiceCommandView.finishPlaying();
                // finishPlaying posts countdownTask once more. This removal drops that post, so
                // the countdown does not run again.
                voiceCommandView.handler.removeCallbacks(voiceCommandView.countdownTask);
                return;
            default:
                return;
        }
    }
}
