/*
 * Thread that prepares a Looper, raises its priority and exposes an OwnerHandler bound to that
 * looper; handler is null until run starts and is cleared once the loop exits.
 */
package camera;

import android.os.Looper;

import androidx.appcompat.app.OwnerHandler;

public final class DecoderThread extends Thread {
    public OwnerHandler handler;
    public Looper looper;

    @Override
    public final void run() {
        Thread.currentThread().setName("VideoDecoderThread");
        Looper.prepare();
        android.os.Process.setThreadPriority(-4);
        this.handler = new OwnerHandler(this, 5);
        this.looper = Looper.myLooper();
        Looper.loop();
        this.handler = null;
    }
}
