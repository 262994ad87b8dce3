/*
 * Handles uncaught exceptions for the app. It prints the stack trace, releases MyApp.lock and
 * flushes TimeFormatter, then hands the crash to the handler the app saved before this one.
 */
package app.monitor2;

import com.eldalix.android.obvera3g.MyApp;

import app.util.TimeFormatter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final MyApp app;

    public CrashHandler(final MyApp app) {
        this.app = app;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        try
        {
            t.getName();
            e.printStackTrace();
            MyApp.lock.release(MyApp.appContext);
        }
        catch (Exception ex)
        {
            // A failure while releasing the lock is dropped so that the finally block still
            // reaches the saved handler.
            ;
        }
        finally
        {
            // The finally block runs even when the steps above throw, so the previous handler
            // still gets the thread and throwable.
            TimeFormatter.flush();
            app.defaultExceptionHandler.uncaughtException(t, e);
        }
    }
}
