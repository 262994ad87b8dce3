/*
 * Runs a camera-to-encoder pipeline on two threads. The camera thread feeds NV21 preview frames
 * into a MediaCodec H.264 encoder through encodeFrame. A separate drain thread pulls encoded units
 * out and hands them to the session. start configures the codec and rotates three preview buffers;
 * stop removes the camera callback, waits for the drain thread, then stops and releases the codec.
 * Neither worker thread takes the track lock, so each reads encoder and streaming before use and
 * tolerates the codec stopping underneath it. On the first output format change, the drain thread
 * also writes one sample into an MP4 format file, guarded by formatLock.
 */
package media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.util.TimeFormatter;
import session.ActionHolder;

/**
 * H.264 video track: while streaming, each NV21 preview frame goes into a MediaCodec encoder and
 * every encoded unit goes to the session (type 1 for stream headers and key frames, 0 otherwise).
 * The first key frame of a format is also kept in a small MP4 file, the video format file that a
 * viewer's decoder reads before it can decode the stream (see getPreviewImagePath).
 */
public final class CameraVideoTrack extends VideoTrack {
    public static final String MIME_TYPE = "video/avc";

    public MediaCodec encoder;
    public Thread drainThread;
    public int width;
    public int height;
    public long startNanos;
    public MediaMuxer muxer;
    /**
     * Stays -1 until the muxer adds its track; the value only has meaning while muxer is non-null.
     */
    public int muxerTrack = -1;
    /** Guards muxer; not the track's lock, which stop() holds while it waits for the encoder thread. */
    public final Object formatLock = new Object();

    public CameraVideoTrack(ActionHolder session, Context context, SurfaceHolder surfaceHolder, int cameraId, VideoProfile profile) {
        super(session, context, surfaceHolder, cameraId, profile);
    }

    /**
     * Path of the video format file of the current camera and profile. The name holds everything
     * the format depends on, so a file once read may be kept under its name.
     */
    public String getPreviewImagePath(Context ctx) {
        // Before start() records the preview size, width and height are 0, so the profile's size
        // is used.
        int w = width != 0 ? width : profile.width;
        int h = height != 0 ? height : profile.height;
        // Example: camera 1 at 640x480, 15 fps and 500000 bps gives
        // videoformat_1_640x480_15_500000.mp4 in the app's private video directory.
        String name = "videoformat_" + cameraId + "_" + w + "x" + h + "_" + profile.frameRate + "_" + profile.bitrate + ".mp4";
        return new File(ctx.getDir("video", Context.MODE_PRIVATE), name).getPath();
    }

    @Override
    public synchronized void start() throws IOException {
        // A second start while streaming does nothing, so each start/stop pair creates one codec
        // and one drain thread.
        if (streaming) {
            return;
        }
        startPreview();
        // The encoder is sized from the preview size the camera actually uses, which may differ
        // from the profile's.
        Camera.Size size = camera.getParameters().getPreviewSize();
        width = size.width;
        height = size.height;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, profile.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, profile.frameRate);
        // Semi-planar YUV 4:2:0 is the NV12 layout, hence the chroma swap in nv21ToNv12.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // A key frame about every second, so a decoder joining mid-stream waits roughly a second
        // at most.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME_TYPE);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        encoder = codec;
        startNanos = System.nanoTime();
        // Set before the callback and the thread start, because both encodeFrame and drain do
        // nothing while streaming is false.
        streaming = true;
        // NV21 takes 1.5 bytes per pixel. Example: 640x480 gives 307200 luma plus 153600 chroma
        // bytes, 460800 in all.
        int frameSize = width * height * 3 / 2;
        // Three buffers let the camera fill one while another is being encoded. Each returns to
        // the camera through encodeFrame.
        for (int i = 0; i < 3; i++) {
            camera.addCallbackBuffer(new byte[frameSize]);
        }
        camera.setPreviewCallbackWithBuffer(this::encodeFrame);
        // The lambda captures this codec, so the thread drains this start's encoder even after the
        // field changes.
        drainThread = new Thread(() -> drain(codec), "VideoEncoder");
        drainThread.start();
    }

    @Override
    public synchronized void stop() {
        if (!streaming) {
            return;
        }
        streaming = false;
        if (camera != null) {
            // Removed first, so no new frame enters the encoder while it is being torn down.
            camera.setPreviewCallbackWithBuffer(null);
        }
        Thread thread = drainThread;
        drainThread = null;
        if (thread != null) {
            try {
                // The drain loop notices within one dequeue timeout (0.5 s).
                thread.join(1000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; teardown still continues.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only after the drain thread has ended or the one-second wait ran out.
        MediaCodec codec = encoder;
        encoder = null;
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
                // already stopped by a failure
            }
            codec.release();
        }
        // A format file still open at this point has no complete sample, so it is discarded.
        finishFormatFile(false);
    }

    /** Camera thread: one NV21 frame into the encoder, then the buffer goes back to the camera. */
    public void encodeFrame(byte[] data, Camera cam) {
        // Read once into a local, since stop() may set the field to null on another thread.
        MediaCodec codec = encoder;
        if (codec != null && streaming) {
            try {
                // A timeout of 0 means that when no input buffer is free, the frame is dropped
                // rather than blocking the camera thread.
                int index = codec.dequeueInputBuffer(0);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    // The copy is capped by the smallest of the frame size, the camera buffer and
                    // the codec buffer.
                    int length = Math.min(width * height * 3 / 2, Math.min(data.length, input.remaining()));
                    nv21ToNv12(data, input, width * height, length);
                    // Presentation time is in microseconds since start, the unit MediaCodec
                    // expects.
                    codec.queueInputBuffer(index, 0, length, (System.nanoTime() - startNanos) / 1000, 0);
                }
            } catch (IllegalStateException ignored) {
                // the encoder was stopped meanwhile
            }
        }
        if (cam != null) {
            // The buffer returns to the camera whether or not it was encoded. Otherwise all three
            // buffers would be used up and preview callbacks would stop.
            cam.addCallbackBuffer(data);
        }
    }

    /** NV21 has the chroma pairs as V,U; the encoder takes them as U,V. */
    public static void nv21ToNv12(byte[] nv21, ByteBuffer out, int lumaSize, int length) {
        int luma = Math.min(lumaSize, length);
        out.put(nv21, 0, luma);
        // Each V,U pair is written as U,V. Example: the bytes 80,120 after the luma come out as
        // 120,80.
        for (int i = luma; i + 1 < length; i += 2) {
            out.put(nv21[i + 1]);
            out.put(nv21[i]);
        }
    }

    /** Encoder thread: hands every encoded unit to the session until streaming ends. */
    public void drain(MediaCodec codec) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Comparing encoder with codec ends an older thread once stop() clears the field or a
        // later start() replaces it.
        while (streaming && encoder == codec) {
            int index;
            try {
                // Waits up to 0.5 s. On a timeout the index is negative and the loop checks its
                // condition again.
                index = codec.dequeueOutputBuffer(info, 500000L);
            } catch (IllegalStateException e) {
                // The codec was stopped from another thread, so this thread ends.
                return;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Reported once before the first output. The format carries the codec config that
                // the muxer needs for its track.
                startFormatFile(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                byte[] bytes = new byte[info.size];
                output.position(info.offset);
                output.limit(info.offset + info.size);
                // get() advances the position, which is reset below before the same bytes go to
                // the muxer.
                output.get(bytes);
                // Header units are not written to the muxer, since it takes the codec config from
                // the track format.
                boolean header = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                boolean keyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                // The first frame after the header (a key frame from any real encoder) completes
                // the format file.
                if (!header) {
                    output.position(info.offset);
                    writeFormatSample(output, info);
                }
                // Every unit goes to the session, headers included, so the receiver also gets the
                // codec config in the stream.
                session.deliverFrame(bytes, (byte) (header || keyFrame ? 1 : 0));
                // Released only after both copies are taken, because the codec reuses the buffer.
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    public void startFormatFile(MediaFormat format) {
        synchronized (formatLock) {
            File file = new File(getPreviewImagePath(context));
            // No new file is started while one exists under this name or one is still being
            // written.
            if (file.exists() || muxer != null) {
                return;
            }
            try {
                // Written under a .tmp name and renamed only once complete, so a file under the
                // real name is always a finished one.
                MediaMuxer mediaMuxer = new MediaMuxer(file.getPath() + ".tmp", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                muxerTrack = mediaMuxer.addTrack(format);
                mediaMuxer.start();
                muxer = mediaMuxer;
            } catch (IOException | RuntimeException e) {
                // On failure muxer stays null, so writeFormatSample and finishFormatFile do
                // nothing for the rest of this run.
                TimeFormatter.logError(e);
            }
        }
    }

    public void writeFormatSample(ByteBuffer sample, MediaCodec.BufferInfo info) {
        synchronized (formatLock) {
            if (muxer == null) {
                return;
            }
            try {
                muxer.writeSampleData(muxerTrack, sample, info);
                // One sample is enough, so the file is closed right after the first frame is
                // written.
                finishFormatFile(true);
            } catch (RuntimeException e) {
                TimeFormatter.logError(e);
                finishFormatFile(false);
            }
        }
    }

    /** Closes the format file; only a complete one gets its real name. */
    public void finishFormatFile(boolean complete) {
        synchronized (formatLock) {
            MediaMuxer mediaMuxer = muxer;
            if (mediaMuxer == null) {
                return;
            }
            muxer = null;
            File file = new File(getPreviewImagePath(context));
            File tmp = new File(file.getPath() + ".tmp");
            try {
                mediaMuxer.stop();
            } catch (RuntimeException e) {
                // MediaMuxer.stop throws when no sample was written, and the file then counts as
                // incomplete.
                complete = false;
            }
            mediaMuxer.release();
            // A failed rename also discards the temp file, so no .tmp file is left behind.
            if (!complete || !tmp.renameTo(file)) {
                tmp.delete();
            } else {
                // Called under formatLock, on whichever thread finished the file.
                session.onFormatReady();
            }
        }
    }
}
