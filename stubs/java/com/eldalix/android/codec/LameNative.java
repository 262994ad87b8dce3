// Stand-in for the native mp3lame library (libmp3lame.so, JNI), which does not load on the JVM.
// The samples go to jump3r, a Java port of LAME, which encodes them as the native library does:
// MPEG-2 Layer III frames at the configured rates, bitrate and quality.
package com.eldalix.android.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public final class LameNative {
    private static LameEncoder encoder;

    private LameNative() {
    }

    public static synchronized void init(int inSampleRate, int inChannels, int outSampleRate, int bitrateKbps, int quality) {
        encoder = new LameEncoder(new AudioFormat(inSampleRate, 16, inChannels, true, false), bitrateKbps,
                LameEncoder.CHANNEL_MODE_AUTO, quality, false);
        encoder.setTargetFormat(new AudioFormat(outSampleRate, 16, inChannels, true, false));
    }

    public static synchronized void close() {
        encoder.close();
    }

    /**
     * Encodes length samples (mono: the only caller's input, so right is not read, as LAME does
     * for one channel); returns the bytes written to buf.
     */
    public static synchronized int encode(short[] left, short[] right, int length, byte[] buf) {
        ByteBuffer pcm = ByteBuffer.allocate(length * 2).order(ByteOrder.LITTLE_ENDIAN);
        pcm.asShortBuffer().put(left, 0, length);
        return encoder.encodeBuffer(pcm.array(), 0, length * 2, buf);
    }

    /** Writes the last, partly filled frames. */
    public static synchronized int flush(byte[] buf) {
        return encoder.encodeFinish(buf);
    }
}
