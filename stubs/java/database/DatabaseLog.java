// Stand-in for DBFlow's FlowLog (not served here): database messages go to logcat under "DBFlow".
package database;

import android.util.Log;

import dbconfig.LogLevel;

public final class DatabaseLog {
    private DatabaseLog() {
    }

    public static void log(LogLevel level, String message, Throwable throwable) {
        String text = message == null ? "" : message;
        if (throwable != null) {
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        // Logs every level; DBFlow's FlowLog drops levels below its minimum.
        Log.println(level.priority(), "DBFlow", text);
    }
}
