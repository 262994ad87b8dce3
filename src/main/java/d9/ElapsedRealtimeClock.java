/*
 * Supplies nanosecond ticks since boot. At class load it looks up SystemClock.elapsedRealtimeNanos
 * by reflection and keeps it only if one trial call succeeds. getNanos uses that method when it is
 * present and otherwise scales the millisecond uptime.
 */
package d9;

import android.os.SystemClock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.database.MainActivityIntents;
import p9.TickProvider;

public final class ElapsedRealtimeClock
        implements TickProvider {

    //~ Statische Felder/Initialisierungen --------------------------------------

    public static final Method ELAPSED_NANOS;
    public static final Object[] NO_ARGS = new Object[0];

    static {
        Method elapsed = null;

        try {
            Class[] paramTypes = new Class[0];
            elapsed =
                    SystemClock.class.getMethod(
                            "elapsedRealtimeNanos",
                            paramTypes);
            // The trial call moves any failure to class load, so getNanos only calls a method that
            // has already worked once.
            elapsed.invoke(null, NO_ARGS);
        } catch (NoSuchMethodException nsm) {
            // ignore
            elapsed = null;
        } catch (InvocationTargetException ite) {
            // ignore
            elapsed = null;
        } catch (IllegalAccessException iae) {
            // ignore
            elapsed = null;
        } catch (RuntimeException re) {
            // ignore
            elapsed = null;
        }

        ELAPSED_NANOS = elapsed;

    }

    //~ Methoden ----------------------------------------------------------------

    @Override
    public final long getNanos() {
        // A failed reflective call is printed and falls through to the millisecond fallback below
        // rather than throwing.
        if (ELAPSED_NANOS != null) {
            try {
                // The reflective call returns a boxed Long, so the result is cast and unboxed.
                return Long.class.cast(ELAPSED_NANOS.invoke(null, NO_ARGS)).longValue();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace(System.err); // just in case
            } catch (InvocationTargetException ex) {
                ex.printStackTrace(System.err); // just in case
            }
        }

        // fallback: milliseconds since boot converted to nanoseconds
        return MainActivityIntents.safeMultiply(SystemClock.elapsedRealtime(), 1000000L);
    }

    @Override
    public final String getPlatform() {
        return "Dalvik";
    }

}
