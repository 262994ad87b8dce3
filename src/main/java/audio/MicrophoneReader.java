/*
 * Reads the stored sensitivity once, at construction, and scales measured levels against a
 * full-scale value derived from it; toClipLevel builds on toLevel.
 */
package audio;

import android.content.Context;

import app.callbacks.AppPrefs;

/**
 * Turns the microphone level measured by AudioLevelSensor into the percentage a noise meter
 * shows, for one microphone sensitivity. level is the sensitivity step 0 (least sensitive) to 4
 * (most sensitive), i.e. the stored preference value (-1..3) plus one.
 */
public final class MicrophoneReader {
    /** Measured level that fills the meter at the middle sensitivity (step 2). */
    public static final double MIDDLE_FULL_SCALE = 5000.0;

    public int level;

    public MicrophoneReader(Context context) {
        this.level = AppPrefs.getInstance(context).getMicrophoneSensitivity() + 1;
    }

    /**
     * Each sensitivity step halves (more sensitive) or doubles (less sensitive) the measured level
     * that fills the meter. A negative level means "nothing measured" and gives 0.
     */
    public int toLevel(double measured) {
        if (measured <= 0) {
            return 0;
        }
        // Step 2 gives 5000, step 4 gives 1250 and step 0 gives 20000. A measured 2500 therefore
        // shows 50 at step 2 and is capped at 100 at step 4 (200 before the cap).
        double fullScale = MIDDLE_FULL_SCALE / Math.pow(2.0, level - 2);
        // Math.round returns a long, so the cap is applied as a long before narrowing to int.
        return (int) Math.min(100L, Math.round(measured * 100.0 / fullScale));
    }

    /** Half the meter percentage (0 to 50): the microphone dialog shows twice this value. */
    public int toClipLevel(double measured) {
        return toLevel(measured) / 2;
    }
}
