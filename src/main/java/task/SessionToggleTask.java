/*
 * A runnable that writes the paused flag into a session when it runs, so the change happens on
 * whichever thread runs it.
 */
package task;

import session.ActionHolder;

/**
 * Pauses or resumes a camera session's stream on the session thread (VideoStreamer.setStreaming
 * posts kind 2). While paused, the camera and the encoder go on but no frame is handed out.
 */
public final class SessionToggleTask implements Runnable {
    public final int kind;
    public final ActionHolder session;
    public final boolean paused;

    public SessionToggleTask(int kind, ActionHolder session, boolean paused) {
        this.kind = kind;
        this.session = session;
        this.paused = paused;
    }

    @Override
    public final void run() {
        // Only the flag changes here; the code that reads session.paused decides what pausing
        // does.
        this.session.paused = this.paused;
    }
}
