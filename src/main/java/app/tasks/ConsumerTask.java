/*
 * Carries only kind, a final int set by the constructor, so an instance never changes its kind
 * after it is handed out.
 */
package app.tasks;

/**
 * Source handed to a level-drawing view (R8 merged several of them, told apart by kind):
 * 11 = every-noise circle (parent station; the levels come from the audio level sensor),
 * 12 and 13 = voice command waveform while recording / after it was cleared. A view draws new
 * samples only while it holds a source.
 */
public final class ConsumerTask {
    public final int kind;

    public ConsumerTask(int kind) {
        this.kind = kind;
    }
}
