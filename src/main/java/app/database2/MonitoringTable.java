package app.database2;

import app.db.property.ColumnProperty;
import app.db.property.ConvertedProperty;

/** The columns of the Monitoring table, under the names queries use (same objects as MonitoringAdapter's). */
public final class MonitoringTable {
    public static final ColumnProperty id = MonitoringAdapter.idProperty;
    public static final ConvertedProperty startDate = MonitoringAdapter.startDateProperty;
    public static final ConvertedProperty date = MonitoringAdapter.dateProperty;

    private MonitoringTable() {
    }
}
