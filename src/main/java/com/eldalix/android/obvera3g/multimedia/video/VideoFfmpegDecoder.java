/*
 * Keeps one native decoder and one frame listener per client in two maps, guarded by this object's
 * lock. requestStream stores the listener, starts that client's decoder and the one-second
 * watchdog, and sends the station the video settings. decodeFrame counts every frame in frameStats
 * and pushes each decoded picture to its client's listener. stopDecoder removes a client and, once
 * none is left, stops the watchdog and sends a second settings command. finish marks everything
 * released, so frames are dropped until startDecoder runs again.
 */
package com.eldalix.android.obvera3g.multimedia.video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.AppPrefs;
import app.camera.CameraTaskRunnable;
import app.graphics.DeviceCapabilities;
import app.monitor.commands.SettingsCommand;
import app.monitor.ui.VideoPreviewFragment;
import app.station.StationListener;
import app.webrtc.WebRtcSession;
import camera.DeviceType;
import com.eldalix.android.obvera3g.MyApp;
import monitoring.MonitoringController;

/**
 * The video decoder of a baby station's live video, per client (DeviceType). A client's stream
 * request asks the monitored station (MonitoringController.currentStation) for live video
 * (eventStartLiveVideo) at the qualities of the settings; when the last client stops, the station
 * is told to stop (eventStopLiveVideo). The encoded
 * frames (H.264) go through the native decoder (ffmpeg's avcodec and swscale) and the pictures
 * go to the clients' frame listeners.
 */
public class VideoFfmpegDecoder {
    /** Clients with a running decoder: the native one (avcodec, swscale; FfmpegNative in stubs/) of each. */
    public final Map<DeviceType, FfmpegNative> decoders = new HashMap<>();
    /** Result code of the last videoReplyUpdate from the baby station (4 = no payload). */
    public volatile int videoResultCode;
    /**
     * Set by finish and cleared by startDecoder; decodeFrame drops frames while it is set.
     */
    public volatile boolean released;

    /** Frames received, read once a second by the status watchdog (statusCheck). */
    public static final class FrameStats {
        /**
         * Guarded by the FrameStats monitor: onFrame raises it and getFrameCount reads and clears
         * it.
         */
        public int frameCount;
        /** Time of the last received frame (ms); starts at creation. */
        public long lastUpdate = System.currentTimeMillis();

        /** Frames received since the previous call (the watchdog calls it once a second). */
        public synchronized int getFrameCount() {
            // Read and reset under one lock, so a frame arriving in between is neither lost nor
            // counted twice.
            int count = frameCount;
            frameCount = 0;
            return count;
        }

        synchronized void onFrame() {
            frameCount++;
            lastUpdate = System.currentTimeMillis();
        }
    }

    /**
     * Counts frames received, whether or not they decode.
     */
    public final FrameStats frameStats = new FrameStats();
    /**
     * Decoder state the watchdog reads: 0 = decoding (a stall or too few frames is reported),
     * -2 = finished. Other values (none here) would mean the stream is expected to be quiet.
     */
    public volatile int state;
    /**
     * Main-looper handler, so the watchdog runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The once-a-second watchdog (CameraTaskRunnable kind 1); it reposts itself. */
    public final Runnable statusCheck = new CameraTaskRunnable(this);

    /** Passes a stream status (0 = fine, -1 = too few frames, -2 = no frames) to every client's frame listener. */
    public synchronized void reportStatus(int status) {
        // Listeners of any other type are skipped.
        for (Object listener : listeners.values()) {
            if (listener instanceof VideoPreviewFragment.FrameCallback) {
                ((VideoPreviewFragment.FrameCallback) listener).onStatusChanged(status);
            }
        }
    }

    /** State of the native decoder library (0 = not loaded); read by the camera's snapshot callback. */
    public static int decoderState;

    /** Sends the light level the light control asks for (slider progress + 1) to the monitored baby station. */
    public static void setFlashLightLevel(int level) {
        // currentStation must be set here; only a missing client session skips the send.
        WebRtcSession session = MonitoringController.currentStation.client;
        if (session != null) {
            session.sendFlashLevel(level);
        }
    }

    public synchronized void startDecoder(DeviceType type) {
        // A client that is already running keeps its decoder and the size it has decoded.
        if (!decoders.containsKey(type)) {
            decoders.put(type, new FfmpegNative());
        }
        // Starting again after finish clears released, so frames flow again.
        released = false;
        state = 0;
        // Removing first leaves a single pending watchdog when several clients start.
        handler.removeCallbacks(statusCheck);
        handler.postDelayed(statusCheck, 1000L);
    }

    /** A client stops: once no client is left, the watchdog stops and the station stops its camera. */
    public synchronized void stopDecoder(DeviceType type) {
        // The listener is dropped even for a client that has no decoder.
        listeners.remove(type);
        // The command is sent only when this call removed the last decoder; stopping an unknown
        // client does nothing more.
        if (decoders.remove(type) != null && decoders.isEmpty()) {
            handler.removeCallbacks(statusCheck);
            // The reply and any error of this command are ignored.
            MonitoringController.currentStation.sendRpc(new SettingsCommand(7), new StationListener() {
                public void onError(Exception error) {
                }

                public void onResponse(JSONObject response, String command) {
                }
            });
        }
    }

    /** Whether the baby station's light was last switched on from this side. */
    public volatile boolean lightEnabled;
    /** Frame listeners of the clients that asked for the stream (the video preview's FrameCallback). */
    public final Map<DeviceType, Object> listeners = new HashMap<>();

    /** A client asks for the stream: its decoder starts and its frame listener is kept. */
    public synchronized void requestStream(DeviceType type, Object listener) {
        listeners.put(type, listener);
        // startDecoder takes the same lock again, which Java monitors allow since they are
        // reentrant.
        startDecoder(type);
        // Asks at the frame rates set for Wi-Fi and mobile data (remote settings); a station that
        // cannot start its camera answers reply_photoNoAvail: "camera is not ready".
        AppPrefs prefs = AppPrefs.getInstance(MyApp.appContext);
        SettingsCommand command = new SettingsCommand(3);
        try {
            // Integer.parseInt throws NumberFormatException, not JSONException, for a non-numeric
            // stored value, so such a value escapes the catch.
            command.params.put("videoSettings", new JSONObject().put("wifiq", Integer.parseInt(prefs.getString("video_quality_wifi")))
                    .put("3gq", Integer.parseInt(prefs.getString("video_quality_cellular")))
                    .put("onWifi", DeviceCapabilities.isOnWifi(MyApp.appContext) ? 1 : 0).put("videoCodec", "H264OLD"));
        } catch (JSONException ignored) {
        }
        // -4 and -6 lie outside the 0, -1 and -2 that the watchdog reports, so listeners can tell
        // these request failures apart.
        MonitoringController.currentStation.sendRpc(command, new StationListener() {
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

    /** The stream's format file (an MP4 of its first key frame) gives the native decoder the stream's parameters. */
    public synchronized void loadFormatFile(String path) {
        // Every running client's decoder is given the same format file.
        for (FfmpegNative nativeDecoder : decoders.values()) {
            nativeDecoder.loadFormat(path);
        }
    }

    /** Decodes one encoded frame (first len bytes) in every running client's decoder and hands the picture to its listener. */
    public static void decodeFrame(VideoFfmpegDecoder decoder, byte[] data, int len) {
        // The lock is held for the whole frame, so requestStream, stopDecoder and finish wait
        // until every decoder has handled it.
        synchronized (decoder) {
            if (decoder.released) {
                return;
            }
            // Counted before decoding, so a frame that fails to decode still counts for the
            // watchdog.
            decoder.frameStats.onFrame();
            // A copy: a client may stop (stopDecoder) from its listener.
            for (Map.Entry<DeviceType, FfmpegNative> client : new ArrayList<>(decoder.decoders.entrySet())) {
                FfmpegNative nativeDecoder = client.getValue();
                // The size before decoding is kept to spot a change after it.
                int width = nativeDecoder.width;
                int height = nativeDecoder.height;
                int[] pixels = nativeDecoder.decode(data, len);
                Object listener = decoder.listeners.get(client.getKey());
                // null pixels or a listener that is no FrameCallback skips only this client; the
                // others still get the frame.
                if (pixels == null || !(listener instanceof VideoPreviewFragment.FrameCallback)) {
                    continue;
                }
                // Example: 640x480 before and 1280x720 after → onSizeChanged(1280, 720) is called
                // before the frame is delivered.
                if (nativeDecoder.width != width || nativeDecoder.height != height) {
                    ((VideoPreviewFragment.FrameCallback) listener).onSizeChanged(nativeDecoder.width, nativeDecoder.height);
                }
                // A new ARGB_8888 bitmap for each client and frame, built from the pixel array at
                // the decoder's current size.
                Bitmap picture = Bitmap.createBitmap(pixels, nativeDecoder.width, nativeDecoder.height, Bitmap.Config.ARGB_8888);
                ((VideoPreviewFragment.FrameCallback) listener).onNewFrame(picture, 0);
            }
        }
    }

    public synchronized void finish(int reason) {
        // -2 tells the watchdog decoding is over; clearing decoders drops every client's native
        // decoder but keeps the listeners.
        released = true;
        state = -2;
        decoders.clear();
        handler.removeCallbacks(statusCheck);
    }
}
