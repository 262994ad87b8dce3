package app.monitor2;

import app.events.EventBus;

public abstract class Analytics {
    /**
     * The shared EventBus, fetched once when this class is first initialized.
     */
    public static final EventBus tracker;

    static {
        EventBus tracker1;
        tracker1 = EventBus.getInstance();
        tracker = tracker1;
    }
}
