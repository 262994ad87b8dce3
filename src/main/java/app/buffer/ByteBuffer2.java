package app.buffer;

/**
 * The array length is fixed at construction and position starts at zero.
 */
public final class ByteBuffer2 {
    public final byte[] data;

    public int position;

    public ByteBuffer2(int capacity) {
        data = new byte[capacity];
        position = 0;
    }
}
