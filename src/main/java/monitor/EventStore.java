/*
 * Holds a list presized to capacity; capacity only sets the starting size, and the ArrayList still
 * grows past it.
 */
package monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the sample monitoring sessions written for screenshots (see android.support.v4.media.SampleSession).
 */
public final class EventStore {
    public final List<Object> sessions;

    public EventStore(int capacity) {
        this.sessions = new ArrayList<>(capacity);
    }
}
