/*
 * Declares a zero initial count; the static block's AtomicInteger is discarded.
 */
package app.util;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CounterConstants {
    public static final int INITIAL_COUNT = 0;

    static {
        new AtomicInteger(1);
    }
}
