/*
 * Runnable that hands one stored buffer and its length to VideoFfmpegDecoder.decodeFrame when run,
 * so decoding can be posted to another thread.
 */
package camera;

import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;

public final class DecodeTask implements Runnable {
    public final VideoFfmpegDecoder decoder;
    public final byte[] buf;
    public final int len;

    /**
     * The third argument becomes the length given to the decoder; the fourth is not kept.
     */
    public DecodeTask(VideoFfmpegDecoder decoder, byte[] data, int frameNumber, int variant) {
        this.decoder = decoder;
        this.buf = data;
        this.len = frameNumber;
    }

    @Override
    public final void run() {
        VideoFfmpegDecoder.decodeFrame(this.decoder, this.buf, this.len);
    }
}
