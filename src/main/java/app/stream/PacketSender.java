/*
 * Queues outgoing packets in a ring of 300 preallocated 1300-byte buffers and sends them from a
 * consumer thread. The producer calls acquireBuffer, fills the buffer, may call setTimestamp and
 * setMarker, then enqueue, which advances writeIndex and starts the consumer on first use.
 * freeSlots counts empty slots and filledSlots ready ones. run() spaces packets by their timestamp
 * gaps and sends each as a datagram or, when useStream is non-zero, as a framed write to
 * outputStream.
 */
package app.stream;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class PacketSender implements Runnable {
    private static final int SIZE = 300;
    public final DatagramPacket[] packets;
    public final MulticastSocket socket;
    public final app.multicast.PacketSender packetizer;
    public final RateStats rateStats;
    public final byte[][] packetBuffers;
    public final byte[] header;
    public Semaphore freeSlots;
    public Semaphore filledSlots;
    public int readIndex;
    public long[] timestamps;
    public int writeIndex;
    public long rateFactor = 0;
    public int useStream;
    public long lastTimestamp = 0;
    public int queued = 0;
    public int pending;
    public int sentCount = 0;
    public Thread thread;
    public OutputStream outputStream = null;
    public long startDelay = 0;

    public PacketSender() {
        packetBuffers = new byte[SIZE][];
        packets = new DatagramPacket[SIZE];
        packetizer = new app.multicast.PacketSender();
        rateStats = new RateStats();
        useStream = 0;
        header = new byte[]{'$', 0, 0, 0};
        // reset needs packetizer and rateStats, so they are created before it.
        reset();
        for (int i = 0; i < SIZE; i++) {
            packetBuffers[i] = new byte[1300];
            packets[i] = new DatagramPacket(packetBuffers[i], 1);
            // Every buffer starts with byte 0 as 0x80 and byte 1 as 96; each DatagramPacket wraps
            // its buffer with a length of 1.
            packetBuffers[i][0] = (byte) Integer.parseInt("10000000", 2);
            packetBuffers[i][1] = (byte) 96;
        }
        try {
            socket = new MulticastSocket();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Writes b big-endian into dest[n1] to dest[n2 - 1], dropping higher bytes: writeLong(0x0102,
     * d, 4, 8) leaves d[4] to d[7] as 0, 0, 1, 2.
     */
    public static void writeLong(long b, byte[] dest, int n1, int n2) {
        for (int i = --n2; i >= n1; i--) {
            dest[i] = (byte) (b % 256);
            b >>= 8;
        }
    }

    public void enqueue() {
        Thread currentThread = thread;

        if (currentThread == null) {
            currentThread = new Thread(this);
            thread = currentThread;
            currentThread.start();
        }
        // setMarker and setTimestamp act on writeIndex, so they must come before this advance;
        // releasing filledSlots hands the slot to run().
        writeIndex++;
        if (writeIndex >= SIZE) {
            writeIndex = 0;
        }
        filledSlots.release();
    }

    public void setMarker() {
        // Sets the top bit of byte 1 in the slot being written; acquireBuffer clears it, so it
        // marks only the current packet.
        packetBuffers[writeIndex][1] = (byte) (packetBuffers[writeIndex][1] | (byte) 128);
    }

    public byte[] acquireBuffer() throws InterruptedException {
        // State left by a finished consumer thread is reset here, on the producer's own thread.
        if (thread == null && freeSlots.availablePermits() == SIZE) {
            reset();
        }
        // Blocks while all 300 slots wait to be sent.
        freeSlots.acquire();
        byte[] result = packetBuffers[writeIndex];
        result[1] = (byte) (result[1] & 127);
        return result;
    }

    public void reset() {
        sentCount = 0;
        readIndex = 0;

        writeIndex = 0;
        timestamps = new long[SIZE];
        // New semaphores replace the old ones, so this runs only when no consumer thread still
        // waits on them.
        freeSlots = new Semaphore(SIZE);
        filledSlots = new Semaphore(0);
        packetizer.packetCount = 0;
        packetizer.byteCount = 0;
        packetizer.putLong(0, 20, 24);
        packetizer.putLong(packetizer.byteCount, 24, 28);
        packetizer.lastElapsed = 0;
        packetizer.elapsedTotal = 0;
        rateStats.reset();
    }

    public void sendToStream() {
        synchronized (outputStream) {
            int size = packets[readIndex].getLength();
            // Frames each packet as '$', 0, then the length's high and low byte: 1300 bytes gives
            // 5 and 20; write errors are dropped.
            header[2] = (byte) (size >> 8);
            header[3] = (byte) (size & 0xff);

            try {
                outputStream.write(header);
                outputStream.write(packetBuffers[readIndex], 0, size);
            } catch (Exception ignored) {
            }
        }
    }

    public void setTimestamp(long value) {
        timestamps[writeIndex] = value;
        byte[] packetBuffer = packetBuffers[writeIndex];
        // Integer division throughout: value 1000000000 with rateFactor 90000 gives 10000000 * 90
        // / 10000 = 90000 in bytes 4 to 7; a rateFactor under 1000 writes 0.
        writeLong((((value / 100) * ((rateFactor / 1000))) / 10000), packetBuffer, 4, 8);
    }

    @Override
    public void run() {
        // the UDP packets to be sent:
        DatagramPacket[] udpPackets = packets;
        PacingClock pacingClock = new PacingClock(0);
        long accumulated = 0L;

        try {
            Thread.sleep(startDelay);
            // The loop ends once no packet is queued for 4 seconds. The thread then clears itself
            // and the next acquireBuffer resets all state.
            while (filledSlots.tryAcquire(4L, TimeUnit.SECONDS)) {
                if (lastTimestamp != 0) {
                    long delta = timestamps[readIndex] - lastTimestamp;
                    if (delta > 0) {
                        pacingClock.advance(delta);
                        long delayMs = pacingClock.elapsedNanos() / 1000000L;
                        // Sleeps only when startDelay is positive; otherwise packets go out as
                        // fast as they are dequeued.
                        if (startDelay > 0) {
                            Thread.sleep(delayMs);
                        }
                    }
                    accumulated = accumulated + (timestamps[readIndex] - lastTimestamp);
                    if (accumulated > 500000000 || accumulated < 0) {
                        accumulated = 0L;
                    }
                }

                packetizer.sendPacket(udpPackets[readIndex].getLength(), ((timestamps[readIndex] / 100) * (rateFactor / 1000)) / 10000);

                lastTimestamp = timestamps[readIndex];

                // Post-increment lets counts 0 to 30 pass without sending, so the 32nd packet is
                // the first transmitted; every packet still goes to packetizer.sendPacket.
                if (sentCount++ > 30) {
                    if (useStream != 0) {
                        sendToStream();
                    } else {
                        socket.send(udpPackets[readIndex]);
                    }
                }

                readIndex++;
                if (readIndex >= 300) {
                    readIndex = 0;
                }
                // The slot is freed only after sending, so the producer cannot overwrite a buffer
                // still in use.
                freeSlots.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        thread = null;
    }
}
