/*
 * Holds the process-wide default EventBus in a static field, set once at class load.
 */
package app.monitor2;

import de.greenrobot.event.EventBus;

public abstract class Analytics {
    public static final EventBus tracker;

    static {
        EventBus tracker1;
        tracker1 = EventBus.getDefault();
        tracker = tracker1;
    }
}
