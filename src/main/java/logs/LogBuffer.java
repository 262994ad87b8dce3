/*
 * A process-wide ring of log lines, guarded by synchronizing on the deque itself. add, getLines
 * and clear may be called from any thread.
 */
package logs;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The last log lines of the app, kept in memory so that a crash report can carry what happened
 * just before it (CrashLogRunnable sends them to Crashlytics ahead of the exception). Holds at
 * most MAX_LINES lines; the oldest are dropped first.
 */
public final class LogBuffer {
    public static final int MAX_LINES = 200;

    private static final ArrayDeque<String> lines = new ArrayDeque<>();

    private LogBuffer() {
    }

    /** Adds one line, stamped with the wall-clock time. */
    public static void add(String line) {
        // A new SimpleDateFormat is made on each call, outside the lock, because that class is not
        // thread-safe. The stamp has the form HH:mm:ss.SSS, followed by a space and the line.
        String stamped = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + line;
        synchronized (lines) {
            // With 200 lines held, the oldest is removed before the new one is added, so the size
            // never exceeds MAX_LINES.
            if (lines.size() >= MAX_LINES) {
                lines.removeFirst();
            }
            lines.addLast(stamped);
        }
    }

    /** A copy of the buffered lines, oldest first. */
    public static ArrayList<String> getLines() {
        synchronized (lines) {
            // Copied under the lock, so the caller iterates a snapshot while other threads keep
            // adding.
            return new ArrayList<>(lines);
        }
    }

    public static void clear() {
        synchronized (lines) {
            lines.clear();
        }
    }
}
