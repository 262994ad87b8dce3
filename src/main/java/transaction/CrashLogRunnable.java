/*
 * Reports an exception to Crashlytics and stops a video session. When the holder's target is set,
 * it forwards the buffered log lines and then the exception message, logs the error locally and
 * calls stopSession on the target, which must be a VideoStreamer.
 */
package transaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;

import session.ActionHolder;
import session.ActionTarget;
import camera.VideoStreamer;
import logs.LogBuffer;
import app.util.TimeFormatter;

public final class CrashLogRunnable implements Runnable {
    public final Object holder;
    public final Object exception;

    public CrashLogRunnable(Object holder, int i, int j, Object exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public final void run() {
        ActionTarget actionTarget = ((ActionHolder) this.holder).target;
        if (actionTarget != null) {
            Exception exception = (Exception) this.exception;
            VideoStreamer videoStreamer = (VideoStreamer) actionTarget;
            // A failure while forwarding buffered lines is swallowed, so the message is still
            // logged and the session still stopped.
            try {
                Iterator it = ((ArrayList) LogBuffer.getLines()).iterator();
                while (it.hasNext()) {
                    FirebaseCrashlytics.getInstance().log((String) it.next());
                }
            } catch (Exception unused) {
            }
            String message = exception.getMessage();
            FirebaseCrashlytics.getInstance().log(message);
            TimeFormatter.logError(exception);
            videoStreamer.stopSession();
        }
    }
}
