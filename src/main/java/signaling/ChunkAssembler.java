/*
 * Holds mutable state for gathering bytes: an index starting at -1, a growing byte stream, a fixed
 * capacity and a position.
 */
package signaling;

import java.io.ByteArrayOutputStream;

public final class ChunkAssembler {
    public int index = -1;
    public final ByteArrayOutputStream output = new ByteArrayOutputStream();
    public final int capacity;
    public long position;

    public ChunkAssembler(int capacity) {
        this.capacity = capacity;
    }
}
