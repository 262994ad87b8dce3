/*
 * Helpers the tests share for driving Robolectric's main looper and waiting on work from other
 * threads, plus generators for the audio, PCM and H.264 input the app consumes. idle() runs due
 * work and idle(long) also moves the fake clock. waitFor() combines either with real sleeps so
 * background threads can make progress between checks. microphone() installs an AudioRecord source
 * that plays a sample function such as TONE.
 */
package com.eldalix.android.obvera3g;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;
import java.util.function.IntUnaryOperator;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Steps the tests share: running the app's main looper, waiting for what other threads do, and the
 * sound the app hears.
 */
final class TestKit {
    private TestKit() {
    }

    /** Runs the main looper's work that is due now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock millis on, running its work. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Polls cond, idling the main looper, for up to seconds. */
    static boolean waitFor(int seconds, Callable<Boolean> cond) throws Exception {
        return waitFor(seconds, 0, cond);
    }

    /** Polls cond for up to seconds; each step runs the main looper (its clock clockMillis on) and waits 50 ms. */
    static boolean waitFor(int seconds, long clockMillis, Callable<Boolean> cond) throws Exception {
        // seconds * 20 steps of 50 ms cover the given real time, so waitFor(5, ...) polls up to
        // 100 times; the sleep sits in the update clause, so the first check comes at once.
        for (int i = 0; i < seconds * 20; i++, Thread.sleep(50)) {
            // A clockMillis of 0 runs only work already due; a positive value also moves the fake
            // clock, for timers the app has scheduled.
            if (clockMillis > 0) idle(clockMillis); else idle();
            // A null from cond counts as false rather than failing.
            if (Boolean.TRUE.equals(cond.call())) return true;
        }
        return false;
    }

    /** A 440 Hz tone at 16 kHz, amplitude 8000: sample i. */
    static final IntUnaryOperator TONE = i -> (int) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));

    /**
     * The microphone hears sample(i) at the i-th sample of each read; a read takes 20 ms of real
     * time, as a real one (SystemClock.sleep would move the test clock).
     */
    static void microphone(IntUnaryOperator sample) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // i restarts at 0 on every read, so each read begins at the same point of the
                // sample function.
                for (int i = 0; i < size; i++) data[offset + i] = (short) sample.applyAsInt(i);
                LockSupport.parkNanos(20_000_000L);
                return size;
            }
        });
    }

    /** 16-bit PCM of a square wave: its RMS is the amplitude. */
    static byte[] pcm(int amplitude, int samples) {
        ByteBuffer frame = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Samples alternate +amplitude and -amplitude, two little-endian bytes each; pcm(1000,
        // 160) gives 320 bytes whose RMS is 1000.
        for (int i = 0; i < samples; i++) frame.putShort((short) (i % 2 == 0 ? amplitude : -amplitude));
        return frame.array();
    }

    /** An H.264 key frame (Annex B, with its parameter sets) of a width x height picture of one colour, given as Y, Cb, Cr (0-255). */
    static ByteBuffer h264(int width, int height, int y, int cb, int cr) {
        Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
        // Picture planes hold each level minus 128, so the 0-255 arguments are shifted; y = 128 is
        // stored as 0.
        Arrays.fill(picture.getPlaneData(0), (byte) (y - 128));
        Arrays.fill(picture.getPlaneData(1), (byte) (cb - 128));
        Arrays.fill(picture.getPlaneData(2), (byte) (cr - 128));
        // The output buffer is sized at two bytes per pixel; 320x240 gets 153600 bytes.
        return H264Encoder.createH264Encoder().encodeFrame(picture, ByteBuffer.allocate(width * height * 2)).getData();
    }
}
