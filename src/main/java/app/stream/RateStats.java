/*
 * Keeps two 25-entry arrays, for sizes and timestamps, plus counters, all set up through reset.
 */
package app.stream;

import android.os.SystemClock;

/**
 * Holds rolling rate statistics; {@link #reset()} clears them.
 */
public final class RateStats {
    public long[] sizes;
    public long[] timestamps;
    public long startTimeMs;
    public int count;
    public long lastTimeMs;
    public int total;
    public int head;

    public RateStats() {
        reset();
    }

    /**
     * Allocates new arrays rather than zeroing, and restarts startTimeMs from elapsedRealtime.
     */
    public void reset() {
        sizes = new long[25];
        timestamps = new long[25];
        startTimeMs = SystemClock.elapsedRealtime();
        count = 0;
        lastTimeMs = 0;
        total = 0;
        head = 0;
    }
}
