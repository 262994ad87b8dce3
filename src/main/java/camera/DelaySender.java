/*
 * Sender thread that drains a queue of EncodedFrames and passes each frame to every usable,
 * connected ParentStation whose BitrateLimiter admits it. Each iteration takes the head frame
 * under the queue's lock, then walks the shared viewer list under that list's lock, so producers
 * and code that changes viewers must lock the same objects. Queue length drives backlog handling:
 * above 60 frames a batch is discarded, and a later length above 20 raises screenLevel, which
 * loosens the frame-lag limit every limiter sees. Setting running to false ends the loop after its
 * current sleep.
 */
package camera;

import androidx.appcompat.app.FrameRateCounter;

import app.station.ParentStation;
import app.station.StationConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DelaySender extends Thread {
    public boolean catchingUp;

    public final int[] levels;

    public final ArrayList frameQueue;
    public boolean running;
    public int screenLevel;

    public final List viewers;

    public DelaySender(List list) {
        // Only the array's length is read, which caps screenLevel at 1.
        int[] thresholds = {60, 30};
        this.levels = thresholds;
        this.screenLevel = 0;
        this.frameQueue = new ArrayList(55);
        this.running = false;
        this.viewers = list;
        // Zeroes each parent's lag counters, so a new sender starts with no backlog counted
        // against any viewer.
        synchronized (list) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                StationConnection connection = (StationConnection) it.next();
                if (connection instanceof ParentStation) {
                    ((ParentStation) connection).counters.reset();
                }
            }
        }
    }

    @Override
    public final void run() {
        super.run();
        Thread.currentThread().setName("VideoDelaySender");
        android.os.Process.setThreadPriority(-16);
        this.running = true;
        System.currentTimeMillis();
        this.frameQueue.clear();
        FrameRateCounter stats = new FrameRateCounter();
        this.catchingUp = true;
        this.screenLevel = 0;
        long elapsed = 0;
        while (this.running) {
            EncodedFrame frame;
            int size;
            long sleepMillis;
            // size is taken before the removal, so it counts the frame just taken.
            synchronized (this.frameQueue) {
                size = this.frameQueue.size();
                if (size > 0) {
                    frame = (EncodedFrame) this.frameQueue.remove(0);
                } else {
                    frame = null;
                }
            }
            if (frame != null) {
                synchronized (this.viewers) {
                    for (StationConnection connection : (List<StationConnection>) this.viewers) {
                        if (connection instanceof ParentStation) {
                            ParentStation parentStation = (ParentStation) connection;
                            if (connection.isUsable() && connection.client != null && connection.client.isConnected()) {
                                BitrateLimiter limiter = parentStation.counters;
                                int level = this.screenLevel;
                                // The static limits are set per viewer right before allowFrame, so
                                // every limiter uses the same pair: 12 frames at level 0 and 24 at
                                // level 1, with the time limit 16 either way.
                                if (level == 0) {
                                    BitrateLimiter.frameLagLimit = 12;
                                    BitrateLimiter.timeLagLimit = 16;
                                } else {
                                    BitrateLimiter.frameLagLimit = 24;
                                    BitrateLimiter.timeLagLimit = 16;
                                }
                                if (limiter.allowFrame(frame.data)) {
                                    connection.client.sendAudioFrame(frame.data, frame.type);
                                    stats.countFrame();
                                }
                            }
                        }
                    }
                }
                // Drop a batch of queued frames when far behind, otherwise step down one level.
                if (size > 60) {
                    // Example: size 61 leaves 60 after the take, and removing 30 leaves 30; the
                    // dropped frames reach no viewer, and at least 30 remain because size exceeded
                    // 60.
                    synchronized (this.frameQueue) {
                        for (int i = 0; i < 30; i++) {
                            this.frameQueue.remove(0);
                        }
                    }
                    this.catchingUp = true;
                } else if (size > 20 && this.catchingUp) {
                    // catchingUp lets the level rise at most once per batch drop; after the
                    // example above, size 30 moves the level from 0 to 1.
                    int current = this.screenLevel;
                    if (current < this.levels.length - 1) {
                        this.screenLevel = current + 1;
                    }
                    this.catchingUp = false;
                }
                System.currentTimeMillis();
                // About 30 sends per second while frames flow; an empty queue is polled every 20
                // ms.
                sleepMillis = 33;
            } else {
                sleepMillis = 20;
            }
            elapsed += sleepMillis;
            // stats.closeWindow() runs about once per second of summed sleep time, not wall-clock time.
            if (elapsed > 1000) {
                stats.closeWindow();
                elapsed = 0;
            }
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
