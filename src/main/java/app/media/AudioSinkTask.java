/*
 * Flips the sink's paused flag, which play reads before writing, and pauses or resumes the
 * AudioTrack directly. Any mode other than 1 or 2 does nothing.
 */
package app.media;

/**
 * Runs on an AudioSink's thread: mode 1 pauses playback (mute), mode 2 resumes it.
 */
public final class AudioSinkTask implements Runnable {
    public final AudioSink sink;
    public final int mode;

    public AudioSinkTask(AudioSink sink, int mode) {
        this.sink = sink;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            sink.paused = true;
            if (sink.isInitialized()) {
                sink.track.pause();
                // flush drops audio that was written but not yet played, so muting takes effect at
                // once.
                sink.track.flush();
            }
        } else if (mode == 2) {
            sink.paused = false;
            if (sink.isInitialized() && !sink.released) {
                sink.track.play();
            }
        }
    }
}
