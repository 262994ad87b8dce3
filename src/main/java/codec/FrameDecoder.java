/*
 * Keeps each multi-chunk message as an array of slots indexed by chunk number in an
 * insertion-ordered map. Each call fills one slot, and the message is assembled once no slot is
 * null. decode is synchronized, so chunks may come from several threads.
 */
package codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the chunks that DataChannelSender cuts a payload of more than 63000 bytes into. Each chunk
 * reads (little-endian) int 997, int messageId, short count, short index, then its data. decode
 * returns the whole payload once every chunk of a message is in, else null. At most maxPending
 * messages are assembled at a time; the oldest is dropped to make room.
 */
public final class FrameDecoder {
    public final int maxPending;
    /**
     * Insertion order makes the first key the oldest message, which eviction relies on.
     */
    public final LinkedHashMap<Integer, byte[][]> pending = new LinkedHashMap<>();

    public FrameDecoder(int maxPending) {
        this.maxPending = maxPending;
    }

    public synchronized byte[] decode(ByteBuffer data) {
        // Sets the order on the caller's buffer and, through the reads below, advances its
        // position.
        data.order(ByteOrder.LITTLE_ENDIAN);
        // 12 bytes is the header: two ints and two shorts.
        if (data.remaining() < 12 || data.getInt() != 997) {
            return null;
        }
        int messageId = data.getInt();
        // getShort is signed, so a count above 32767 reads negative and is rejected below.
        int count = data.getShort();
        int index = data.getShort();
        if (count <= 0 || index < 0 || index >= count) {
            return null;
        }
        byte[] chunk = new byte[data.remaining()];
        data.get(chunk);
        // A single-chunk message is returned without touching pending.
        if (count == 1) {
            return chunk;
        }

        byte[][] parts = pending.get(messageId);
        // A count that differs from the stored array starts the message over and drops its earlier
        // chunks.
        if (parts == null || parts.length != count) {
            parts = new byte[count][];
            pending.put(messageId, parts);
            // With maxPending 0 this evicts the entry just added.
            while (pending.size() > maxPending) {
                Integer oldest = pending.keySet().iterator().next();
                pending.remove(oldest);
            }
        }
        // A repeated index overwrites the earlier chunk.
        parts[index] = chunk;

        int total = 0;
        // Example: count 3 with chunks 2 and 0 in → slot 1 is null → null. Chunk 1 then completes
        // the message.
        for (byte[] part : parts) {
            if (part == null) {
                return null;
            }
            total += part.length;
        }
        pending.remove(messageId);
        byte[] whole = new byte[total];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, whole, offset, part.length);
            offset += part.length;
        }
        return whole;
    }
}
