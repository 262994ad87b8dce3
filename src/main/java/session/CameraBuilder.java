/*
 * A process-wide builder reached through getInstance. Fields persist between builds, so a field a
 * caller leaves unset keeps the previous build's value. build copies callback, context, surface
 * view and settings into the new ActionHolder and, unless videoEncoder is VIDEO_NONE, makes a
 * track from camera and videoQuality.
 */
package session;

import android.content.Context;

import app.monitor2.SettingsManager;
import media.VideoProfile;
import net.majorkernelpanic.streaming.gl.SurfaceView;

/**
 * The one builder of camera sessions. The caller sets every field, then build() makes a session
 * from them; the fields stay as set for the next build.
 */
public final class CameraBuilder {
    public static final int AUDIO_NONE = 0;
    public static final int VIDEO_NONE = 0;
    public static final int VIDEO_H264 = 1;

    public static CameraBuilder instance;

    public ActionTarget callback;
    /** Index of the camera to open (Camera.open). */
    public int camera;
    public SurfaceView surfaceView;
    public Context context;
    /** The streamer the session belongs to. */
    public SettingsManager settingsManager;
    /** Only AUDIO_NONE: the Baby Station sends its sound on another path. */
    public int audioEncoder = AUDIO_NONE;
    public int videoEncoder = VIDEO_H264;
    public VideoProfile videoQuality;

    /**
     * synchronized keeps two first callers from each making a builder.
     */
    public static synchronized CameraBuilder getInstance() {
        if (instance == null) {
            instance = new CameraBuilder();
        }
        return instance;
    }

    /**
     * Each call makes a fresh session; the builder keeps no reference to it.
     */
    public ActionHolder build() {
        return new ActionHolder(this);
    }
}
