package androidx.appcompat.app;

/**
 * Send-rate counter of the video delay sender: c() counts a frame handed to the viewers, b() closes
 * a window of about one second and keeps its count as the current rate.
 */
public final class f1_2 {
    /** Frames counted in the open window. */
    public int a;
    /** Frames sent in the last closed window (about frames per second). */
    public int d;

    public final void c() {
        a++;
    }

    public final void b() {
        d = a;
        a = 0;
    }
}
