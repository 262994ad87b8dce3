/*
 * Plain holder of sending counters and timestamps; the pending-frame value is an AtomicInteger, so
 * getPending can read it from any thread.
 */
package camera;

import java.util.concurrent.atomic.AtomicInteger;

public final class SendStats {
    public long bytesSent;
    public long lastFrameTime;
    public final AtomicInteger pendingFrame = new AtomicInteger();
    public int frameCount;
    public long recordStart;
    public boolean dropped = false;

    public final int getPending() {
        return this.pendingFrame.get();
    }
}
