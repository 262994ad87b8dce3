/*
 * A sampler that posts itself again after each run. Each run reads the current recording peak,
 * pushes it into the view's history and schedules the next run on the view's handler. The loop
 * keeps no state of its own and checks only the view's running flag. A run already queued when
 * running is cleared therefore returns without reading or posting again.
 */
package com.eldalix.android.obvera3g.view;

import android.media.MediaRecorder;

import app.tasks.ConsumerTask;
import app.voicecommands.VoiceCommandAddFragment;

/**
 * One step of the editor's amplitude graph: while the view is running it reads the recorder's
 * level (source kinds 12 and 13), adds it to the graph and posts itself again on the view's
 * updateHandler. Clearing running ends the loop.
 */
public final class WaveformUpdater implements Runnable {
    public final WaveformView view;
    public final ConsumerTask source;

    public WaveformUpdater(WaveformView view, ConsumerTask source) {
        this.view = view;
        this.source = source;
    }

    @Override
    public void run() {
        if (!view.running) {
            return;
        }
        view.addSample(readLevel());
        // Posting this same instance again keeps a single chain going, one sample every
        // SAMPLE_INTERVAL_MS.
        view.updateHandler.postDelayed(this, WaveformView.SAMPLE_INTERVAL_MS);
    }

    /**
     * getMaxAmplitude is the peak since the last call, 0..32767, scaled here to 0..1 (16384 gives
     * about 0.5). With no recorder, or one that did not start, the level is 0.
     */
    private float readLevel() {
        MediaRecorder recorder = VoiceCommandAddFragment.recorder;
        if (recorder == null) {
            return 0f;
        }
        try {
            // The view clamps the result to 0..1, so only the 32767 scale matters here.
            return recorder.getMaxAmplitude() / (float) Short.MAX_VALUE;
        } catch (IllegalStateException notStarted) {
            return 0f;
        }
    }
}
