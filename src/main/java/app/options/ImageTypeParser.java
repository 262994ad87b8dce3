/*
 * Contract for reading an image's type from a ByteBuffer or an InputStream as Glide's ImageType,
 * and for reading orientation from a stream, given a BufferPool.
 */
package app.options;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.pool.BufferPool;

public interface ImageTypeParser {

    ImageHeaderParser.ImageType getTypeFromBuffer(ByteBuffer byteBuffer) throws IOException;

    ImageHeaderParser.ImageType getTypeFromStream(InputStream is) throws IOException;

    int getOrientation(InputStream is, BufferPool bufferPool) throws IOException;
}
