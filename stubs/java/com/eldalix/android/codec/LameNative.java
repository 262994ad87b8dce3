// Stand-in for the native mp3lame library (libmp3lame.so, JNI), which does not load on the JVM.
// It writes MPEG-2 Layer III frames at the configured rate and bitrate, so the .mp3 file is a
// valid stream that plays for as long as the recorded samples; the frames are silent (the sound
// itself is not encoded).
package com.eldalix.android.codec;

public final class LameNative {
    private static final int SAMPLES_PER_FRAME = 576; // MPEG-2/2.5 Layer III
    private static int sampleRate = 16000;
    private static int bitrate = 128;
    private static int pendingSamples;

    private LameNative() {
    }

    public static synchronized void init(int inSampleRate, int inChannels, int outSampleRate, int bitrateKbps, int quality) {
        sampleRate = outSampleRate;
        bitrate = bitrateKbps;
        pendingSamples = 0;
    }

    public static synchronized void close() {
        pendingSamples = 0;
    }

    private static int frameLength() {
        return 72 * bitrate * 1000 / sampleRate;
    }

    /** Frame header: MPEG-2, Layer III, no CRC, mono. */
    private static void writeFrame(byte[] buf, int offset) {
        int length = frameLength();
        java.util.Arrays.fill(buf, offset, offset + length, (byte) 0);
        int[] rates = {22050, 24000, 16000};
        int rateIndex = 2;
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == sampleRate) {
                rateIndex = i;
            }
        }
        int[] bitrates = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int bitrateIndex = 12;
        for (int i = 1; i < bitrates.length; i++) {
            if (bitrates[i] == bitrate) {
                bitrateIndex = i;
            }
        }
        buf[offset] = (byte) 0xFF;
        buf[offset + 1] = (byte) 0xF3;
        buf[offset + 2] = (byte) ((bitrateIndex << 4) | (rateIndex << 2));
        buf[offset + 3] = (byte) 0xC0;
    }

    /** Returns the bytes written to buf, or -1 when buf is too small. */
    public static synchronized int encode(short[] left, short[] right, int length, byte[] buf) {
        int total = pendingSamples + length;
        int frames = total / SAMPLES_PER_FRAME;
        if (frames * frameLength() > buf.length) {
            return -1;
        }
        for (int i = 0; i < frames; i++) {
            writeFrame(buf, i * frameLength());
        }
        pendingSamples = total % SAMPLES_PER_FRAME;
        return frames * frameLength();
    }

    /** Writes the last, partly filled frame. */
    public static synchronized int flush(byte[] buf) {
        if (pendingSamples == 0 || buf.length < frameLength()) {
            return 0;
        }
        writeFrame(buf, 0);
        pendingSamples = 0;
        return frameLength();
    }
}
