// Stand-in for DBFlow's log levels as constants (not served here).
package dbconfig;

public final class LogLevels {
    public static final LogLevel W = LogLevel.W;

    private LogLevels() {
    }
}
