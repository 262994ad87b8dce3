/*
 * Pairs two Monitoring columns for one comparison. A row whose date still equals its startDate has
 * not been stopped.
 */
package database;

import app.database.MonitoringAdapter;
import app.db.property.ColumnProperty;

/**
 * The columns of the start-up check for monitorings that never ended: date = startDate (date
 * moves to the end when a session stops).
 */
public final class MonitoringColumns {
    public static final ColumnProperty conditionColumn = MonitoringAdapter.dateProperty;
    public static final ColumnProperty conditionValue = MonitoringAdapter.startDateProperty;

    private MonitoringColumns() {
    }
}
