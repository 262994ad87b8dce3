/*
 * Holds one shared event clock factory, created when the class loads.
 */
package app.time;

import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;

public abstract class EventClockHolder {
    public static final TimeModule_EventClockFactory eventClock = new TimeModule_EventClockFactory();
}
