/*
 * A process-wide microphone singleton. initialize opens the AudioRecord under recorderLock and
 * starts a reader thread, reset signals that thread to stop, and release stops and frees the
 * recorder. Unless a listener was set earlier, frames reach forwarder, which passes them to the
 * capture in use and to the level handler. Callers get the object from getInstance, call
 * initialize (or start) before expecting frames, and call reset or release when done.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.alert.AudioLevelHandler;
import app.camera.preview.KeyEventHandler;
import app.capture.AudioCapture;
import com.eldalix.android.codec.SpeexPreprocessor;
import transaction.TransactionQueueThread;

/**
 * The one microphone of the device: owns the AudioRecord (16 kHz mono, 16 bit, frames of 320
 * samples), a reader thread (TransactionQueueThread in audio mode) that smooths the RMS level and
 * hands each frame to the listener. state: 0 idle, 1 initialized, 2 reading, 3 stopped.
 */
public final class AudioLevelSensor {
    /** Receives every frame read from the microphone with the smoothed level. */
    public interface Listener {
        void onSamples(short[] samples, double level);
    }

    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_SIZE = 320;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AudioLevelSensor instance;
    public static SpeexPreprocessor preprocessor;

    public final Object recorderLock = new Object();
    /**
     * Eight buffers of FRAME_SIZE samples, matching the eight frames that initialize sizes the
     * recorder buffer for.
     */
    public final short[][] buffers = new short[8][FRAME_SIZE];
    public int bufferIndex;
    public AudioRecord recorder;
    public TransactionQueueThread reader;
    public volatile double level;
    public volatile int state;
    public Listener listener;
    public KeyEventHandler eventHandler;
    public AudioLevelHandler handler;
    /** Capture of the running baby station; gets every frame while set. */
    public AudioCapture activeCapture;
    /** Capture of a one-off recording (push-to-talk, level meter). */
    public AudioCapture capture;

    public static synchronized AudioLevelSensor getInstance() {
        if (instance == null) {
            instance = new AudioLevelSensor();
        }
        return instance;
    }

    /** Frames go to the listener if one is set, else to the active capture, and to the handler. */
    private final Listener forwarder = (samples, lvl) -> {
        // activeCapture wins, so a one-off capture gets no frames while the station's capture is
        // set. The level handler receives every frame either way.
        AudioCapture target = activeCapture != null ? activeCapture : capture;
        if (target != null) target.onSamples(samples, lvl);
        AudioLevelHandler levelHandler = handler;
        if (levelHandler != null) levelHandler.onSamples(samples, lvl);
    };

    /** Opens the microphone if needed and starts reading; false when the recorder can't start. */
    public synchronized boolean initialize() {
        // recorderLock guards the recorder against release, which does not take the object lock.
        synchronized (recorderLock) {
            if (recorder == null) {
                int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // The buffer holds at least eight frames, 320 samples * 2 bytes * 8 = 5120 bytes,
                // or the platform minimum if that is larger.
                int size = Math.max(min, FRAME_SIZE * 2 * 8);
                try {
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                } catch (RuntimeException e) {
                    recorder = null;
                    return false;
                }
                // A recorder that failed to initialize is released at once so the microphone is
                // not held, and the next call tries again from scratch.
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    recorder.release();
                    recorder = null;
                    return false;
                }
            }
        }
        // An existing listener is kept, so forwarder is installed only when none was set.
        if (listener == null) listener = forwarder;
        start();
        return true;
    }

    /** Starts the reader thread unless one is running. */
    public synchronized void start() {
        // A running reader makes start do nothing, so repeated calls never start a second thread.
        if (reader != null && reader.running) return;
        if (recorder == null) {
            // initialize opens the microphone and comes back here.
            initialize();
            // If opening fails, initialize returns false without coming back, so this path ends
            // with no reader and state unchanged.
            return;
        }
        state = 1;
        reader = new TransactionQueueThread(this, 1);
        // running is set before start(), so the new thread never begins with the flag false.
        reader.running = true;
        reader.start();
    }

    /** Stops reading; the reader thread releases the recorder when it ends. */
    public synchronized void reset() {
        if (reader != null) {
            // Clearing running only signals the thread; reset returns without waiting for it to
            // end.
            reader.running = false;
            reader = null;
        }
        state = 3;
        // level drops to 0 at once, so pollers do not keep a stale value after stopping.
        level = 0;
    }

    /** Stops and frees the microphone. */
    public void release() {
        synchronized (recorderLock) {
            if (recorder != null) {
                try {
                    // stop throws IllegalStateException when the recorder is not in a state that
                    // allows it. The exception is ignored so the release below still runs.
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                }
                recorder.release();
                recorder = null;
            }
        }
        state = 3;
    }
}
