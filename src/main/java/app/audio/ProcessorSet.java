/*
 * Runs each captured 16-bit frame through four stateful stages and sends the result out as
 * little-endian PCM bytes. Each Stage keeps running state from frame to frame, so a stage instance
 * belongs to one audio stream. reset must be called before a new stream starts, or the previous
 * stream's mean, floor, filter memory and gain carry over into it. process copies the frame and
 * applies the stages in a fixed order: DC remover, high-pass, noise gate, then gain. It encodes
 * the frame once and hands the same byte array to every connected session. rms and clip are the
 * helpers the stages share to measure samples and to saturate them.
 */
package app.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import app.station.StationConnection;
import app.webrtc.WebRtcSession;

/**
 * The chain each microphone frame runs through before it is sent to the parents: DC removal
 * ("echo"), noise gate, high-pass filter and automatic gain. Frames go out as 16-bit little-endian
 * PCM on every connected station's audio channel (the native speex/opus encoders are not loaded).
 */
public final class ProcessorSet {
    /** One stage with state that is cleared at the start of every session. */
    public abstract static class Stage {
        public abstract void reset();

        public abstract void apply(short[] samples);
    }

    /** Removes the DC offset with a slow running mean. */
    public static final class DcRemover extends Stage {
        private double mean;

        @Override
        public void reset() {
            mean = 0;
        }

        @Override
        public void apply(short[] samples) {
            for (int i = 0; i < samples.length; i++) {
                // The mean follows the input with a weight of 0.001 per sample, a time constant of
                // about 1000 samples; for a constant input of 1000 the first output is 1000 - 1 =
                // 999, and the output then decays toward 0.
                mean = mean * 0.999 + samples[i] * 0.001;
                samples[i] = clip(samples[i] - mean);
            }
        }
    }

    /** Silences frames whose RMS stays under a floor learned from the quietest frames. */
    public static final class NoiseGate extends Stage {
        /**
         * -1 marks that no floor has been learned yet, since a real RMS value is never negative.
         */
        private double floor = -1;

        @Override
        public void reset() {
            floor = -1;
        }

        @Override
        public void apply(short[] samples) {
            double rms = rms(samples);
            // The first frame sets the floor to its own RMS; after that the floor drops at once to
            // a quieter frame but rises by at most 1% plus 0.5 per frame, e.g. floor 100 and a
            // frame of RMS 200 give min(200, 101.5) = 101.5.
            floor = floor < 0 ? rms : Math.min(rms, floor * 1.01 + 0.5);
            // Frames under 1.5 times the floor are divided by 4 rather than zeroed; with floor
            // 101.5 the limit is 152.25. Because the first frame sets the floor to its own RMS,
            // that frame is always attenuated when its RMS is above 0.
            if (rms < floor * 1.5) {
                for (int i = 0; i < samples.length; i++) samples[i] = (short) (samples[i] / 4);
            }
        }
    }

    /** First-order high-pass filter (about 100 Hz at 16 kHz) against rumble. */
    public static final class HighPass extends Stage {
        private double lastIn;
        private double lastOut;

        @Override
        public void reset() {
            lastIn = 0;
            lastOut = 0;
        }

        @Override
        public void apply(short[] samples) {
            final double a = 0.96;
            for (int i = 0; i < samples.length; i++) {
                double in = samples[i];
                // y[n] = a * (y[n-1] + x[n] - x[n-1]), so a constant input decays to 0 while fast
                // changes pass through.
                lastOut = a * (lastOut + in - lastIn);
                lastIn = in;
                samples[i] = clip(lastOut);
            }
        }
    }

    /** Slow automatic gain towards a target level, at most 8x. */
    public static final class AutoGain extends Stage {
        private double gain = 1;

        @Override
        public void reset() {
            gain = 1;
        }

        @Override
        public void apply(short[] samples) {
            double rms = rms(samples);
            // Frames with an RMS of 1 or less leave the gain unchanged, so silence cannot drive
            // the gain up.
            if (rms > 1) {
                // Aims for an RMS of 3000, clamped to 0.5..8; e.g. RMS 300 wants 10, which is
                // clamped to 8, and a gain of 1 moves to 1 * 0.95 + 8 * 0.05 = 1.35 on that frame.
                double wanted = Math.max(0.5, Math.min(8.0, 3000.0 / rms));
                gain = gain * 0.95 + wanted * 0.05;
            }
            for (int i = 0; i < samples.length; i++) samples[i] = clip(samples[i] * gain);
        }
    }

    public boolean enabled;
    public final Stage echo = new DcRemover();
    public final Stage noise = new NoiseGate();
    public final Stage filter = new HighPass();
    public final Stage gain = new AutoGain();

    /**
     * Runs the chain on a copy of the frame and sends it to every connection with an open session.
     * Nothing is sent while disabled.
     */
    public void process(short[] samples, boolean active, List connections) {
        if (!enabled) return;
        // The caller's array is left untouched.
        short[] frame = samples.clone();
        echo.apply(frame);
        filter.apply(frame);
        noise.apply(frame);
        gain.apply(frame);
        // Two bytes per sample, so 160 samples give 320 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(frame.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : frame) pcm.putShort(s);
        byte[] bytes = pcm.array();
        // Iteration holds the list's monitor, so code that changes the list must lock the same
        // object or risk ConcurrentModificationException. Every element must be a
        // StationConnection, or the cast throws.
        synchronized (connections) {
            for (Object connection : connections) {
                WebRtcSession session = ((StationConnection) connection).client;
                // Sessions that are null or not connected are skipped; all recipients share one
                // byte array.
                if (session != null && session.isConnected()) session.sendMediaFrame(bytes, bytes.length, false);
            }
        }
    }

    public static double rms(short[] samples) {
        double sum = 0;
        for (short s : samples) sum += (double) s * s;
        // Math.max guards against an empty array, which then returns 0.
        return Math.sqrt(sum / Math.max(1, samples.length));
    }

    static short clip(double v) {
        // Rounds, then saturates instead of wrapping, e.g. 40000.4 becomes 32767 and -40000
        // becomes -32768.
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
    }
}
