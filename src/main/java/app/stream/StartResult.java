/*
 * A plain holder: only resultCode is fixed at construction (0 by default), and the other fields
 * are set afterwards. hasError and hasIssues always agree and are true when audioStatus or
 * connectionStatus is nonzero, for example audioStatus -100.
 */
package app.stream;

/**
 * Outcome of starting something on a station. For a video preview: resultCode (0 ok, 1 fps
 * raised, 3 low quality only, -1 not available) and quality (the stream's fps). For a connected station's state:
 * audioStatus (-100/-101 audio lost, 0 fine) and connectionStatus (-1 own link lost, -10..-12
 * baby station unreachable, 0 fine).
 */
public class StartResult {
    public final int resultCode;
    public int quality;
    public int audioStatus;
    public int connectionStatus;

    public StartResult() {
        this(0);
    }

    public StartResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean hasError() {
        return audioStatus != 0 || connectionStatus != 0;
    }

    public boolean hasIssues() {
        return hasError();
    }
}
