/*
 * Feeds codec output to readers one dequeued buffer at a time: read() waits for an output buffer,
 * copies from it over as many calls as needed, and returns it to the codec once drained.
 * outputBuffer, outputIndex and bufferInfo carry the buffer being read from one call to the next.
 * close() only sets a flag, which the next read turns into an IOException.
 */
package app.stream;

import android.media.MediaCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/*
    Exposes the encoded output of a MediaCodec as an InputStream.
 */
public final class MediaCodecInputStream extends InputStream {
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public MediaCodec codec = null;
    public ByteBuffer[] outputBuffers = null;
    public ByteBuffer outputBuffer = null;
    /**
     * Index of the held buffer, kept so releaseOutputBuffer returns the right one after its last
     * bytes are read.
     */
    public int outputIndex = -1;
    public boolean closed = false;

    public MediaCodecInputStream(MediaCodec codec) {
        this.codec = codec;
        outputBuffers = codec.getOutputBuffers();
    }

    @Override
    public int available() {
        // Bytes left in the buffer being read, measured against bufferInfo.offset + size; 0 when
        // no buffer is held.
        return (outputBuffer != null) ? bufferInfo.offset + bufferInfo.size - outputBuffer.position() : 0;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        try {
            if (outputBuffer == null) {
                int index;
                // Waits in steps of up to 500000 microseconds (half a second) until a buffer
                // arrives, the thread is interrupted or the stream is closed; a changed buffer set
                // is fetched again.
                while (!Thread.interrupted() && !closed) {
                    index = codec.dequeueOutputBuffer(bufferInfo, 500000 /*timeout*/);
                    outputIndex = index;
                    if (index >= 0) {
                        int flags = bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        outputBuffer = outputBuffers[index];
                        // Position and limit bound reads to the valid range from offset to offset
                        // + size.
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        break;
                    } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = codec.getOutputBuffers();
                    } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        codec.getOutputFormat().toString();
                    }
                }
            }
            if (closed) {
                throw new IOException("This InputStream was closed");
            }
            final int remaining = available();
            // A read never crosses buffers: with 1000 bytes left and a length of 4096, one call
            // returns 1000.
            if (length >= remaining) {
                length = remaining;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }
        try {
            outputBuffer.get(b, offset, length);
            // The buffer goes back to the codec only once every byte up to offset + size has been
            // copied.
            if (outputBuffer.position() >= bufferInfo.offset + bufferInfo.size) {
                codec.releaseOutputBuffer(outputIndex, false);
                outputBuffer = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public int read() {
        return 0;
    }
}
