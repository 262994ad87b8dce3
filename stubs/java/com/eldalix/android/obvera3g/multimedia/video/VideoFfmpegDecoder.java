package com.eldalix.android.obvera3g.multimedia.video;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera.CameraTaskRunnable;
import app.graphics.DeviceCapabilities;
import app.monitor.commands.SettingsCommand;
import app.monitor.ui.VideoPreviewFragment;
import app.station.StationConnection;
import app.station.StationListener;
import camera.DeviceType;
import com.eldalix.android.obvera3g.MyApp;

/**
 * Stand-in for the app's ffmpeg-backed video decoder (native avcodec/swscale/framegrabber, which
 * do not load on the JVM). It keeps the decoder state the app reads and the encoded frames it is
 * given, per client (DeviceType). A client's stream request asks its station for live video
 * (eventStartLiveVideo). Frames are turned into bitmaps for the clients' frame listeners: the JVM
 * has no H.264 decoder, so a frame is decoded as a still picture (JPEG, PNG); a frame that is not
 * one is counted but gives no picture.
 */
public class VideoFfmpegDecoder {
    /** The station whose video this decodes. */
    public final StationConnection station;
    /** Size of the last picture given to the clients (0 before the first). */
    public int width;
    public int height;

    public VideoFfmpegDecoder(StationConnection station) {
        this.station = station;
    }

    /** Clients with a running decoder; the value holds that client's received frames. */
    public final Map<DeviceType, ArrayList<byte[]>> decoders = new HashMap<>();
    /** Result code of the last videoReplyUpdate from the baby station (4 = no payload). */
    public volatile int videoResultCode;
    /** Path of the format (container header) file last loaded, or null. */
    public String formatFile;
    public volatile boolean released;

    /** Frames received, read once a second by the status watchdog (statusCheck). */
    public static final class FrameStats {
        public int frameCount;
        /** Time of the last received frame (ms); starts at creation. */
        public long lastUpdate = System.currentTimeMillis();

        /** Frames received since the previous call (the watchdog calls it once a second). */
        public synchronized int getFrameCount() {
            int count = frameCount;
            frameCount = 0;
            return count;
        }

        synchronized void onFrame() {
            frameCount++;
            lastUpdate = System.currentTimeMillis();
        }
    }

    public final FrameStats frameStats = new FrameStats();
    /**
     * Decoder state the watchdog reads: 0 = decoding (a stall or too few frames is reported),
     * -2 = finished. Other values (none here) would mean the stream is expected to be quiet.
     */
    public volatile int state;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The once-a-second watchdog (CameraTaskRunnable kind 1); it reposts itself. */
    public final Runnable statusCheck = new CameraTaskRunnable(this);

    /** Passes a stream status (0 = fine, -1 = too few frames, -2 = no frames) to every client's frame listener. */
    public synchronized void reportStatus(int status) {
        for (Object listener : listeners.values()) {
            if (listener instanceof VideoPreviewFragment.FrameCallback) {
                ((VideoPreviewFragment.FrameCallback) listener).onStatusChanged(status);
            }
        }
    }

    /** State of the native decoder library: 0 = not loaded (it never loads on the JVM). */
    public static int decoderState;

    /** Level the light control last asked for, shared by every decoder. */
    public static volatile int flashLightLevel;

    public static void setFlashLightLevel(int level) {
        flashLightLevel = level;
    }

    public synchronized void startDecoder(DeviceType type) {
        if (!decoders.containsKey(type)) {
            decoders.put(type, new ArrayList<byte[]>());
        }
        released = false;
        state = 0;
        handler.removeCallbacks(statusCheck);
        handler.postDelayed(statusCheck, 1000L);
    }

    public synchronized void stopDecoder(DeviceType type) {
        decoders.remove(type);
        listeners.remove(type);
        if (decoders.isEmpty()) {
            handler.removeCallbacks(statusCheck);
        }
    }

    /** Whether the baby station's light was last switched on from this side. */
    public volatile boolean lightEnabled;
    /** Frame listeners of the clients that asked for the stream (the video preview's FrameCallback). */
    public final Map<DeviceType, Object> listeners = new HashMap<>();

    /** A client asks for the stream: its decoder starts and its frame listener is kept. */
    public synchronized void requestStream(DeviceType type, Object listener) {
        listeners.put(type, listener);
        startDecoder(type);
        // Asks at the rates of the frame-rate steps (40 on Wi-Fi, 20 on mobile data); a station that
        // cannot start its camera answers reply_photoNoAvail: "camera is not ready".
        SettingsCommand command = new SettingsCommand(3);
        try {
            command.params.put("videoSettings", new JSONObject().put("wifiq", 40).put("3gq", 20)
                    .put("onWifi", DeviceCapabilities.isOnWifi(MyApp.appContext) ? 1 : 0).put("videoCodec", "H264OLD"));
        } catch (JSONException ignored) {
        }
        station.sendRpc(command, new StationListener() {
            public void onError(Exception error) {
                reportStatus(-4);
            }

            public void onResponse(JSONObject response, String command) {
                if (!"babyreplyvideostart".equals(command)) {
                    reportStatus(-6);
                }
            }
        });
    }

    public synchronized void loadFormatFile(String path) {
        if (new File(path).isFile()) {
            formatFile = path;
        }
    }

    /** Hands one encoded frame (first len bytes) to every running client; keeps the newest 30. */
    public static void decodeFrame(VideoFfmpegDecoder decoder, byte[] data, int len) {
        synchronized (decoder) {
            if (decoder.released) {
                return;
            }
            byte[] frame = java.util.Arrays.copyOf(data, Math.max(0, Math.min(len, data.length)));
            for (ArrayList<byte[]> frames : decoder.decoders.values()) {
                frames.add(frame);
                if (frames.size() > 30) {
                    frames.remove(0);
                }
            }
            decoder.frameStats.onFrame();
            Bitmap picture = BitmapFactory.decodeByteArray(frame, 0, frame.length);
            if (picture == null) {
                return;
            }
            boolean resized = picture.getWidth() != decoder.width || picture.getHeight() != decoder.height;
            decoder.width = picture.getWidth();
            decoder.height = picture.getHeight();
            for (Object listener : decoder.listeners.values()) {
                if (listener instanceof VideoPreviewFragment.FrameCallback) {
                    if (resized) {
                        ((VideoPreviewFragment.FrameCallback) listener).onSizeChanged(decoder.width, decoder.height);
                    }
                    ((VideoPreviewFragment.FrameCallback) listener).onNewFrame(picture, 0);
                }
            }
        }
    }

    public synchronized void finish(int reason) {
        released = true;
        state = -2;
        decoders.clear();
        handler.removeCallbacks(statusCheck);
    }
}
