/*
 * Counts frames between calls to closeWindow, which publishes that count as the rate and restarts
 * counting at zero; the rate is therefore only as fresh as the last close.
 */
package androidx.appcompat.app;

/**
 * Send-rate counter of the video delay sender: countFrame() counts a frame handed to the viewers, closeWindow() closes
 * a window of about one second and keeps its count as the current rate.
 */
public final class FrameRateCounter {
    /** Frames counted in the open window. */
    public int framesInWindow;
    /** Frames sent in the last closed window (about frames per second). */
    public int framesPerSecond;

    public final void countFrame() {
        framesInWindow++;
    }

    public final void closeWindow() {
        // If closeWindow runs every second, 30 countFrame calls in between give framesPerSecond
        // 30.
        framesPerSecond = framesInWindow;
        framesInWindow = 0;
    }
}
