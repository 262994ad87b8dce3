/*
 * Turns each frame's measured level into a meter level through the meter and republishes it. The
 * latest level sits in a volatile field for other threads to poll, and the frame goes on to the
 * listener when one is set.
 */
package app.alert;

import app.audio.AudioLevelSensor;
import app.capture.AudioDataListener;
import audio.MicrophoneReader;

/**
 * Parent side of the microphone (talking to the baby): gets every frame the level sensor reads,
 * turns the smoothed level into the meter level of the stored sensitivity and hands the frame to
 * the listener (MonitoringController wires a ControlHolder that sends it to the baby stations).
 * A frame counts as active when the meter shows any level.
 */
public final class AudioLevelHandler implements AudioLevelSensor.Listener {
    public final MicrophoneReader meter;
    public AudioDataListener listener;
    /** Meter level (0..100) of the last frame. */
    public volatile int level;

    public AudioLevelHandler(MicrophoneReader meter) {
        this.meter = meter;
    }

    @Override
    public void onSamples(short[] samples, double measured) {
        int current = meter.toLevel(measured);
        level = current;
        // Copying listener into a local means a listener cleared by another thread between the
        // check and the call cannot cause a null call.
        AudioDataListener target = listener;
        if (target != null) {
            // Example: a meter level of 0 sends the frame as inactive, and any level above 0, even
            // 1, marks it active.
            target.onAudioData(samples, current > 0);
        }
    }
}
