package app.webrtc;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.webrtc.DataChannel;

/**
 * Sends one buffer on a data channel. Payloads over 63000 bytes are split into framed chunks, and
 * the callback is then called with null, or with the channel's label when a send was refused.
 */
public final class DataChannelSender implements Runnable {
    public final WebRtcSession owner;
    public final DataChannel.Buffer buffer;
    public final boolean binary;
    public final DataChannel channel;
    public final SendCallback callback;

    public DataChannelSender(WebRtcSession owner, DataChannel.Buffer buffer, boolean isBinary, DataChannel channel, SendCallback callback) {
        this.owner = owner;
        this.buffer = buffer;
        this.binary = isBinary;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DataChannel.Buffer buffer = this.buffer;
        DataChannel channel = this.channel;
        // The label of a channel that refused a send; null when every send was taken.
        Object error = null;
        if (buffer.data.remaining() > 63000.0) {
            // Split the payload into chunks of at most 63000 bytes, each with a header
            ArrayList<DataChannel.Buffer> packets = new ArrayList<>();
            // The second little-endian int of the payload becomes the messageId of every chunk;
            // the first is read and skipped.
            buffer.data.order(ByteOrder.LITTLE_ENDIAN);
            int remaining = buffer.data.remaining();
            buffer.data.getInt();
            int messageId = buffer.data.getInt();
            ((Buffer) buffer.data).rewind();
            buffer.data.order(ByteOrder.LITTLE_ENDIAN);
            // Example: 130000 bytes gives (129999 / 63000) + 1, truncated to 3 chunks of 63000,
            // 63000 and 4000 bytes. The count is a short, so it only fits up to 32767 chunks.
            short packetsCount = (short) (int) ((remaining - 1) / 63000.0 + 1.0);
            short packetIndex = 0;

            while (buffer.data.remaining() > 0) {
                int packSize = (int) Math.min(buffer.data.remaining(), 63000.0);
                byte[] chunk = new byte[packSize];
                buffer.data.get(chunk);
                boolean binary = this.binary;
                // Chunk header, little-endian: an optional int 1 for binary, int 997, messageId,
                // short count and short index, followed by the data; that is 12 bytes plus 4 more
                // when binary.
                ByteBuffer packet = ByteBuffer.allocate(packSize + 12 + (binary ? 4 : 0));
                packet.order(ByteOrder.LITTLE_ENDIAN);
                if (binary) {
                    packet.putInt(1);
                }

                packet.putInt(997);
                packet.putInt(messageId);
                packet.putShort(packetsCount);
                packet.putShort(packetIndex);
                packet.put(chunk);
                ((Buffer) packet).rewind();
                packets.add(new DataChannel.Buffer(packet, true));
                packetIndex++;
            }

            for (DataChannel.Buffer packet : packets) {
                System.currentTimeMillis();
                // A failed send is not retried, and later chunks are still sent.
                if (!channel.send(packet)) {
                    error = channel.label();
                    System.currentTimeMillis();
                }
            }
        } else {
            System.currentTimeMillis();
            if (!channel.send(buffer)) {
                error = channel.label();
                System.currentTimeMillis();
            }
        }

        SendCallback callback = this.callback;
        if (callback != null) {
            callback.onComplete(error);
        }

    }
}
