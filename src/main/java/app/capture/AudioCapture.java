/*
 * Sits between the audio level sensor and one AudioDataListener. Each sample block and its level
 * are passed on with a flag telling whether the level is above the threshold derived from
 * sensitivity.
 */
package app.capture;

import app.audio.AudioLevelSensor;
import app.callbacks.AppPrefs;

/**
 * Turns microphone frames into "active" (noise above the sensitivity threshold) or "quiet" frames
 * for its listener.
 */
public final class AudioCapture implements AudioLevelSensor.Listener {
    public final AppPrefs settings;
    public AudioDataListener listener;
    /**
     * Microphone sensitivity plus one (0..4, higher is more sensitive), as a remote settings
     * change stores it; starts from the saved preference.
     */
    public int sensitivity;

    public AudioCapture(AppPrefs settings) {
        this.settings = settings;
        // A missing settings object behaves like preference 1, which gives sensitivity 2 and a
        // threshold of 200.
        this.sensitivity = 1 + (settings != null ? settings.getMicrophoneSensitivity() : 1);
    }

    /**
     * Smoothed RMS level above which a frame counts as noise. Sensitivity 0..4 (higher is more
     * sensitive) maps to 800, 400, 200, 100, 50.
     */
    public double threshold() {
        // Out-of-range values are clamped, so 7 acts as 4 (threshold 50) and -1 acts as 0
        // (threshold 800).
        int level = Math.max(0, Math.min(4, sensitivity));
        return 800.0 / Math.pow(2, level);
    }

    @Override
    public void onSamples(short[] samples, double level) {
        // The field is read once into a local, so a listener cleared by another thread between the
        // check and the call cannot cause a call on null.
        AudioDataListener target = listener;
        // The comparison is strict, so a level equal to the threshold counts as quiet.
        if (target != null) target.onAudioData(samples, level > threshold());
    }

    /** Stops every capture: the microphone is released. */
    public static void stop() {
        // Works on the sensor singleton, not on this instance; the sensor's capture field is
        // cleared before reset and release.
        AudioLevelSensor sensor = AudioLevelSensor.getInstance();
        sensor.capture = null;
        sensor.reset();
        sensor.release();
    }
}
