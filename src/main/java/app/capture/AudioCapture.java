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

    public AudioCapture(AppPrefs settings) {
        this.settings = settings;
    }

    /**
     * Smoothed RMS level above which a frame counts as noise. Microphone sensitivity -1..3 (higher
     * is more sensitive) maps to 800, 400, 200, 100, 50.
     */
    public double threshold() {
        int sensitivity = settings != null ? settings.getMicrophoneSensitivity() : 1;
        sensitivity = Math.max(-1, Math.min(3, sensitivity));
        return 200.0 / Math.pow(2, sensitivity);
    }

    @Override
    public void onSamples(short[] samples, double level) {
        AudioDataListener target = listener;
        if (target != null) target.onAudioData(samples, level > threshold());
    }

    /** Stops every capture: the microphone is released. */
    public static void stop() {
        AudioLevelSensor sensor = AudioLevelSensor.getInstance();
        sensor.capture = null;
        sensor.reset();
        sensor.release();
    }
}
