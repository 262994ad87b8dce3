/*
 * Mutable timestamp paired with a retry count that starts at zero.
 */
package app.station;

public final class StationTimestamp {
    public long timestamp;
    public int retryCount = 0;
}
