// Stand-in for the native speex preprocessor (libspeex.so, JNI), which does not load on the JVM.
// Frames pass through unchanged (no denoise, AGC or dereverb); run reports voice activity as
// speex_preprocess_run does: 1 for a frame above the silence floor, else 0.
package com.eldalix.android.codec;

public final class SpeexNative {
    private SpeexNative() {
    }

    public static void init(int frameSize, int samplingRate) {
        if (frameSize <= 0 || samplingRate <= 0) {
            throw new IllegalArgumentException("bad frame size or sampling rate");
        }
    }

    /** Settings change nothing in the unchanged frames. */
    public static void control(int request, float value) {
    }

    public static int run(short[] frame) {
        double sum = 0;
        for (short s : frame) {
            sum += (double) s * s;
        }
        return Math.sqrt(sum / Math.max(1, frame.length)) > 100 ? 1 : 0;
    }
}
