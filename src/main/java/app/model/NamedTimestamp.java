/*
 * Immutable pair of a millisecond time value and a name, both public final fields.
 */
package app.model;

public final class NamedTimestamp {
    public final long timeMillis;
    public final Object name;

    public NamedTimestamp(final long timeMillis, final String name) {
        this.timeMillis = timeMillis;
        this.name = name;
    }
}
