// Stand-in for the native part of VideoFfmpegDecoder: ffmpeg's avcodec, swscale and the frame
// grabber (libavcodec.so, libswscale.so, libframegrabber.so, JNI), which do not load on the JVM.
// jcodec (pure Java) decodes the H.264 stream, and the picture is turned into ARGB pixels as
// swscale does; the format file's stream parameters are read with jcodec's MP4 demuxer.
package com.eldalix.android.obvera3g.multimedia.video;

import java.io.File;
import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;

public final class FfmpegNative {
    private H264Decoder decoder = new H264Decoder();
    /** Room for the largest picture (1920x1088). */
    private final byte[][] buffer = Picture.create(1920, 1088, ColorSpace.YUV420J).getData();
    /** Size of the last decoded picture. */
    public int width;
    public int height;

    /**
     * Decodes one access unit (Annex B NAL units); returns the picture as ARGB pixels, or null when
     * the unit holds none (parameter sets only) or does not decode (avcodec's error return).
     */
    public int[] decode(byte[] data, int len) {
        Picture yuv;
        try {
            yuv = decoder.decodeFrame(ByteBuffer.wrap(data, 0, len), buffer);
        } catch (RuntimeException e) {
            return null;
        }
        if (yuv == null) {
            return null;
        }
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        width = yuv.getCroppedWidth();
        height = yuv.getCroppedHeight();
        byte[] plane = rgb.getPlaneData(0);
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = 3 * (y * yuv.getWidth() + x);
                argb[y * width + x] = 0xFF000000 | (plane[i] + 128) << 16 | (plane[i + 1] + 128) << 8 | (plane[i + 2] + 128);
            }
        }
        return argb;
    }

    /** Takes the stream's parameter sets (SPS, PPS) from an MP4 file; a file that does not open leaves the decoder as it was. */
    public void loadFormat(String path) {
        try (FileChannelWrapper file = NIOUtils.readableChannel(new File(path))) {
            decoder = H264Decoder.createH264DecoderFromCodecPrivate(
                    MP4Demuxer.createMP4Demuxer(file).getVideoTrack().getMeta().getCodecPrivate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
