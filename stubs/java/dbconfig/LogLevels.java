// Stand-in for DBFlow's log levels as constants (not served here).
package dbconfig;

public final class LogLevels {
    public static final LogLevel V = LogLevel.V;
    public static final LogLevel D = LogLevel.D;
    public static final LogLevel I = LogLevel.I;
    public static final LogLevel W = LogLevel.W;
    public static final LogLevel E = LogLevel.E;

    private LogLevels() {
    }
}
