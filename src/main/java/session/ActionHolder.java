/*
 * Holds the state of one camera session and the thread it runs on. Commands posted to handler call
 * syncStart, syncStop or syncSwitchCamera, which drive the VideoTrack and report to target through
 * mainHandler. The track calls back into onFormatReady and deliverFrame. formatReady is reset on
 * every start, stop and switch and set again only by onFormatReady, which reports onSessionStarted
 * once per reset. The sync methods expect to run on the session thread.
 */
package session;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import app.camera.CameraTaskRunnable;
import app.image.ImageListener;
import app.monitor2.SettingsManager;
import input.ViewFinder;
import media.CameraVideoTrack;
import media.VideoTrack;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import transaction.CrashLogRunnable;

/**
 * The Baby Station's camera session, made by CameraBuilder: the camera preview on the surface and,
 * while streaming, its H.264 encoding. Every camera step runs on the one session thread behind
 * handler (CameraCommand, CameraTaskRunnable, SessionToggleTask); target hears about it on the main
 * thread, and gets the encoded frames from the encoder thread. A failure goes to onError.
 */
public final class ActionHolder {
    // Reasons given to onError
    public static final int ERROR_CAMERA_ALREADY_IN_USE = 0;
    public static final int ERROR_CONFIGURATION_NOT_SUPPORTED = 1;
    // Stream types given to onError
    public static final int STREAM_VIDEO = 1;

    /** One thread for every session, so the commands of an old and a new session never overlap. */
    public static HandlerThread sessionThread;

    public final Handler handler;
    public final Handler mainHandler;
    public final ActionTarget target;
    public final Context context;
    public final SurfaceView surfaceView;
    public final SettingsManager settingsManager;
    /** Null when the builder asked for no video. */
    public VideoTrack videoTrack;
    /** While set, encoded frames are dropped instead of going to target. */
    public volatile boolean paused;
    /** Set once the track's video format file exists for the running stream. */
    public volatile boolean formatReady;

    public ActionHolder(CameraBuilder builder) {
        // Locking the class keeps two sessions built at the same moment from each starting a
        // thread. The thread is not quit here, so later sessions reuse it.
        synchronized (ActionHolder.class) {
            if (sessionThread == null) {
                sessionThread = new HandlerThread("CameraSession");
                sessionThread.start();
            }
        }
        // Since every session's handler shares the one looper, this session's commands queue
        // behind any still pending from an earlier session.
        this.handler = new Handler(sessionThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.target = builder.callback;
        this.context = builder.context;
        this.surfaceView = builder.surfaceView;
        this.settingsManager = builder.settingsManager;
        // With VIDEO_NONE no track is made, and every method below then returns early or reports
        // not open.
        if (builder.videoEncoder != CameraBuilder.VIDEO_NONE) {
            this.videoTrack = new CameraVideoTrack(this, builder.context, builder.surfaceView.getHolder(), builder.camera, builder.videoQuality);
        }
    }

    /**
     * The camera is reached only through the track, so this is null both with no track and before
     * the track has a camera.
     */
    public Camera getCamera() {
        VideoTrack track = this.videoTrack;
        return track != null ? track.camera : null;
    }

    public boolean isOpen() {
        return getCamera() != null;
    }

    public boolean isPreviewing() {
        VideoTrack track = this.videoTrack;
        return track != null && track.previewing;
    }

    public boolean isRunning() {
        VideoTrack track = this.videoTrack;
        return track != null && track.streaming;
    }

    /** Streaming, and a viewer can be given the video format file. */
    public boolean isReady() {
        // isRunning alone turns true as soon as the encoder starts; the format flag narrows it to
        // the moment a viewer can actually be served.
        return isRunning() && this.formatReady;
    }

    /** Turns the torch on or off on the session thread. */
    public void setFlashState(boolean on) {
        // Posted rather than run here so the torch change queues in order with the other camera
        // commands.
        this.handler.post(new CameraTaskRunnable(2, this, on));
    }

    /** Reports a failure on the main thread; CrashLogRunnable logs it and stops the session. */
    public void onError(int reason, int streamType, Exception e) {
        // May be called from any thread; posting moves the report to the main thread.
        this.mainHandler.post(new CrashLogRunnable(this, reason, streamType, e));
    }

    /** Command 5. */
    public void syncStart() {
        VideoTrack track = this.videoTrack;
        if (track == null) {
            return;
        }
        try {
            // Recorded before startPreview so the preview-started report goes out only when this
            // call actually began the preview.
            boolean wasPreviewing = track.previewing;
            track.startPreview();
            if (!wasPreviewing) {
                onPreviewShown(false);
            }
            // Cleared before start so the next onFormatReady counts again and target hears
            // onSessionStarted for this stream.
            this.formatReady = false;
            track.start();
            checkFormatFile(track);
        } catch (IOException | RuntimeException e) {
            // If the camera is still null after the failure, it could not be opened and the reason
            // is already in use; with a camera present, the settings were refused.
            onError(track.camera == null ? ERROR_CAMERA_ALREADY_IN_USE : ERROR_CONFIGURATION_NOT_SUPPORTED, STREAM_VIDEO, e);
        }
    }

    /** Command 7. */
    public void syncStop() {
        VideoTrack track = this.videoTrack;
        if (track == null) {
            return;
        }
        // Read before stopPreview changes the flags, so a stop on an idle session reports nothing.
        boolean wasActive = track.previewing || track.streaming;
        this.formatReady = false;
        track.stopPreview();
        if (wasActive) {
            // Method reference bound to target now and run later on the main thread.
            this.mainHandler.post(this.target::onSessionStopped);
        }
    }

    /** Any other command: the next camera. */
    public void syncSwitchCamera() {
        VideoTrack track = this.videoTrack;
        if (track == null) {
            return;
        }
        try {
            // Captured before the switch, because switchCamera may change the streaming flag.
            boolean wasStreaming = track.streaming;
            this.formatReady = false;
            track.switchCamera();
            // Only a running preview reports, and as a switch, so target's onPreviewStarted is not
            // called again.
            if (track.previewing) {
                onPreviewShown(true);
            }
            // Only a stream that was running needs a format for the new camera; a file already
            // saved for that camera serves at once.
            if (wasStreaming) {
                checkFormatFile(track);
            }
        } catch (IOException | RuntimeException e) {
            // Every failure here is reported as the camera being in use.
            onError(ERROR_CAMERA_ALREADY_IN_USE, STREAM_VIDEO, e);
        }
    }

    /** A format file kept from an earlier stream of the same camera and profile serves at once. */
    private void checkFormatFile(VideoTrack track) {
        // Only CameraVideoTrack knows the file path; any other VideoTrack waits for the track
        // itself to call onFormatReady.
        if (track instanceof CameraVideoTrack
                && new File(((CameraVideoTrack) track).getPreviewImagePath(this.context)).exists()) {
            onFormatReady();
        }
    }

    /** From the track, once the video format file of the running stream is written. */
    public void onFormatReady() {
        // Calls after the first, until the next reset, do nothing, so onSessionStarted goes out
        // once per stream.
        if (!this.formatReady) {
            this.formatReady = true;
            this.mainHandler.post(this.target::onSessionStarted);
        }
    }

    /** From the track's encoder thread. */
    public void deliverFrame(byte[] data, byte type) {
        // paused is volatile, so a change made on another thread is seen by the next frame.
        if (!this.paused) {
            // Called directly on the encoder thread rather than posted.
            this.target.onFrame(data, type);
        }
    }

    public void onPreviewShown(final boolean switched) {
        Camera camera = getCamera();
        if (camera != null) {
            // The preview size is read on the calling thread before anything is posted.
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The height check keeps the division below from dividing by zero.
            if (size != null && size.height > 0 && this.surfaceView != null) {
                // Ratio of width to height; a 1280x720 preview asks for about 1.78.
                this.surfaceView.requestAspectRatio((double) size.width / size.height);
            }
        }
        // target hears only first starts, while the viewfinder's static listener hears both kinds,
        // as onStarted or onUpdated.
        this.mainHandler.post(() -> {
            if (!switched) {
                this.target.onPreviewStarted();
            }
            ImageListener listener = ViewFinder.listener;
            if (listener != null) {
                if (switched) {
                    listener.onUpdated();
                } else {
                    listener.onStarted();
                }
            }
        });
    }
}
