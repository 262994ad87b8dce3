/*
 * Pairs a fixed-size byte buffer with a position index that callers advance themselves.
 */
package app.buffer;

/**
 * The array length is fixed at construction and position starts at zero.
 */
public final class ByteArrayCursor {
    public final byte[] data;

    public int position;

    public ByteArrayCursor(int capacity) {
        data = new byte[capacity];
        position = 0;
    }
}
