/*
 * Mutable frame-rate holder that starts at 20 and is rewritten by VideoStreamer.adaptFrameRate.
 */
package camera;

public final class FpsHolder {
    public int fps;

    public FpsHolder() {
        this.fps = 20;
    }
}
