/*
 * Exposes the Monitoring table's columns as static constants for building queries; the class
 * cannot be instantiated.
 */
package app.database;

import app.db.property.ColumnProperty;

/** The columns of the Monitoring table, under the names queries use (same objects as MonitoringAdapter's). */
public final class MonitoringTable {
    public static final ColumnProperty id = MonitoringAdapter.idProperty;

    private MonitoringTable() {
    }
}
