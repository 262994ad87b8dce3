/*
 * Immutable pair of an encoded frame's bytes and a type byte, queued by VideoStreamer and read by
 * DelaySender.
 */
package camera;

public final class EncodedFrame {
    public final byte[] data;
    public final byte type;

    public EncodedFrame(byte[] data, byte type) {
        this.data = data;
        this.type = type;
    }
}
