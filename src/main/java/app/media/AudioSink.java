/*
 * sendAudio only queues a frame. play then runs on the sink's HandlerThread and is synchronized
 * with start, getRecordingFile and release, so the MP3 stream is never swapped or closed in the
 * middle of a frame's encode. The volatile released flag is checked both before posting and inside
 * play, so frames still queued at release do nothing. A recording is a pair: recordingFile names
 * the file and recording is its open stream. Every close goes through closeRecording, so the
 * encoder is flushed and shut down together with the file.
 */
package app.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import com.eldalix.android.codec.LameMp3Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.audio.ProcessorSet;
import monitoring.SoundLevelListener;

/**
 * Audio output of one station link: plays the 16-bit mono 16 kHz PCM frames the other station
 * sends (ProcessorSet.process), reports each frame's sound level (RMS amplitude) to soundListener, and,
 * when built with record = true (the parent's sink), also writes them as MP3 to
 * recordings/rec*.mp3 for the activity log. Work runs on its own thread (handler); AudioSinkTask
 * 1 pauses playback, 2 resumes it.
 */
public final class AudioSink {
    public static final int SAMPLE_RATE = 16000;

    public final Context context;
    public final boolean record;
    public final HandlerThread thread;
    public final Handler handler;
    public AudioTrack track;
    public volatile boolean paused;
    public volatile boolean released;
    public SoundLevelListener soundListener;
    /** Told when the sink is released; cleared by its owner before release. */
    public Runnable callback;
    public File recordingFile;
    public FileOutputStream recording;

    public AudioSink(Context context, boolean record) {
        this.context = context;
        this.record = record;
        // The thread is started before its looper is read, because getLooper on an unstarted
        // HandlerThread returns null.
        thread = new HandlerThread("AudioSink");
        thread.start();
        handler = new Handler(thread.getLooper());
        // The buffer is at least 16000 bytes, which is half a second of 16-bit mono audio at 16
        // kHz; a larger device minimum takes precedence.
        int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE);
        try {
            // If the constructor throws, track stays null. isInitialized then reports false and
            // start returns false, but play still reports levels to soundListener.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        } catch (RuntimeException e) {
            track = null;
        }
    }

    public boolean isInitialized() {
        return track != null && track.getState() == AudioTrack.STATE_INITIALIZED;
    }

    /** Starts playback (and the recording file when recording); false if the output is unusable. */
    public synchronized boolean start() {
        if (!isInitialized() || released) {
            return false;
        }
        track.play();
        // The null check stops a second start from opening another file while one is already open.
        if (record && recording == null) {
            openRecording();
        }
        return true;
    }

    private void openRecording() {
        File dir = new File(context.getExternalFilesDir(null), "recordings");
        dir.mkdirs();
        try {
            // createTempFile adds a unique part between "rec" and ".mp3", so each rotation gets a
            // new file in recordings.
            recordingFile = File.createTempFile("rec", ".mp3", dir);
            recording = new FileOutputStream(recordingFile);
            LameMp3Encoder.init();
        } catch (IOException e) {
            // On failure recording stays null and the encoder is not initialised, so play writes
            // no MP3 and getRecordingFile does not rotate.
            recording = null;
        }
    }

    private void closeRecording() {
        try {
            // The encoder can still hold buffered samples; they are flushed into a 7200-byte array
            // and written before close, so the file keeps its end.
            byte[] tail = new byte[7200];
            int n = LameMp3Encoder.flush(tail);
            if (n > 0) {
                recording.write(tail, 0, n);
            }
            recording.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The encoder is closed even if a write failed. recording is nulled so play stops writing
        // to the closed stream.
        LameMp3Encoder.close();
        recording = null;
    }

    /**
     * The MP3 of the frames received since the last call (or the start), finished and closed; the
     * caller (MonitoringRecorder.finishRecording) renames it. Later frames go to a new file.
     */
    public synchronized File getRecordingFile() {
        File done = recordingFile;
        // Closing and then reopening means the returned file is complete, and a new temp file with
        // a freshly initialised encoder takes the next frames. Without an open recording nothing
        // rotates, and the last value of recordingFile (null before any open) is returned.
        if (recording != null) {
            closeRecording();
            openRecording();
        }
        return done;
    }

    /** Queues one received frame (PCM bytes, little-endian) for playback; record adds it to the MP3. */
    public void sendAudio(final byte[] data, boolean opus, final boolean record) {
        // Checked before posting so nothing is queued after release; play checks again for frames
        // that were already queued.
        if (released || data == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                play(data, record);
            }
        });
    }

    public synchronized void play(byte[] data, boolean record) {
        if (released) {
            return;
        }
        // Two bytes make one sample: a 640-byte frame gives 320 samples, and an odd trailing byte
        // is ignored.
        short[] samples = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        // The level is computed and reported before the paused check, so the meter keeps moving
        // while playback is muted.
        int level = (int) Math.round(ProcessorSet.rms(samples));
        if (soundListener != null) {
            soundListener.onSoundLevel(level);
        }
        if (!paused && isInitialized()) {
            track.write(samples, 0, samples.length);
        }
        // A frame is encoded only when both the per-call record flag and the sink's own record
        // flag are set and the frame is not empty.
        if (record && this.record && recording != null && samples.length > 0) {
            // The output buffer holds 1.25 bytes per sample plus 7200 bytes, so 320 samples give
            // 7600 bytes.
            byte[] mp3 = new byte[(int) (7200 + samples.length * 1.25)];
            int n = LameMp3Encoder.encode(samples, samples, samples.length, mp3);
            try {
                if (n > 0) {
                    recording.write(mp3, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        // Set first, so play and sendAudio ignore anything that arrives during teardown.
        released = true;
        if (track != null) {
            try {
                // AudioTrack.stop throws IllegalStateException on a track that is not properly
                // initialised; the exception is ignored so release still runs.
                track.stop();
            } catch (IllegalStateException ignored) {
            }
            track.release();
        }
        if (recording != null) {
            // Frames after the last getRecordingFile belong to no event: their file is dropped.
            closeRecording();
            recordingFile.delete();
        }
        if (callback != null) {
            callback.run();
        }
        // quitSafely still delivers messages that are already due; play then returns at once
        // because released is set.
        thread.quitSafely();
    }
}
