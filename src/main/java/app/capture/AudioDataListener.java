/*
 * Callback contract through which captured audio blocks and their active flag reach consumers.
 */
package app.capture;

/**
 * Receives blocks of 16-bit PCM samples from the audio capture; active tells whether the block is
 * above the noise threshold.
 */
public interface AudioDataListener {
    void onAudioData(short[] samples, boolean active);
}
