package app.multicast;

import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.MulticastSocket;

public final class PacketSender {
    public final DatagramPacket packet;
    public OutputStream outputStream;
    public final long intervalMs;
    public final byte[] packetBuffer;
    public int byteCount;
    public long elapsedTotal;
    public int packetCount;
    public long lastElapsed;
    public final MulticastSocket socket;
    public int mode;
    public final byte[] header;

    public PacketSender() {
        this.outputStream = null;
        this.packetBuffer = new byte[1500];
        this.byteCount = 0;
        this.packetCount = 0;
        this.mode = 0;
        this.header = new byte[]{'$', 0, 0, '\u001c'};
        this.packetBuffer[0] = (byte)Integer.parseInt("10000000", 2);
        this.packetBuffer[1] = (byte)200;
        this.putLong(6, 2, 4);
        try {
            this.socket = new MulticastSocket();
        }
        catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
        this.packet = new DatagramPacket(this.packetBuffer, 1);
        this.intervalMs = 3000L;
    }

    // Writes value big-endian into packetBuffer[from, to).
    public final void putLong(long value, int from, int to) {
        while(--to >= from) {
            byte b = (byte)((int)(value % 256L));
            this.packetBuffer[to] = b;
            value >>= 8;
        }

    }

    public final void sendPacket(int length, long timestamp) throws IOException {
        ++this.packetCount;
        this.byteCount += length;
        this.putLong(this.packetCount, 20, 24);
        this.putLong(this.byteCount, 24, 28);
        long now = SystemClock.elapsedRealtime();
        this.elapsedTotal += this.lastElapsed != 0L ? now - this.lastElapsed : 0L;
        this.lastElapsed = now;
        if (this.intervalMs > 0L && this.elapsedTotal >= this.intervalMs) {
            long nanoTime = System.nanoTime();
            long seconds = nanoTime / 1000000000L;
            // Fractional second scaled to 2^32 units.
            long fraction = (nanoTime - seconds * 1000000000L) * 4294967296L / 1000000000L;
            this.putLong(seconds, 8, 12);
            this.putLong(fraction, 12, 16);
            this.putLong(timestamp, 16, 20);
            if (this.mode == 0) {
                this.packet.setLength(28);
                this.socket.send(this.packet);
            } else {
                OutputStream stream = this.outputStream;
                synchronized(stream) {
                    try {
                        this.outputStream.write(this.header);
                        this.outputStream.write(this.packetBuffer, 0, 28);
                    } catch (Exception ignored) {
                    }

                }
            }

            this.elapsedTotal = 0L;
        }

    }
}
