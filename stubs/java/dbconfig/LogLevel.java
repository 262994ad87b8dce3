// Stand-in for DBFlow's FlowLog.Level (not served here).
package dbconfig;

public enum LogLevel {
    V, D, I, W, E, WTF;

    /** The matching android.util.Log priority. */
    public int priority() {
        return ordinal() + 2;
    }
}
