/*
 * Returns the date converter for a date property by casting the adapter registered for the table
 * to the adapter class that kind selects and reading its dateConverter field.
 */
package app.monitor2;

import com.raizlabs.android.dbflow.config.FlowManager;

import app.database.EventAdapter;
import app.database.MonitoringAdapter;
import app.db.converter.ValueConverter;
import app.db.property.ConvertedProperty;

/**
 * Finds the date converter of a date column. Kinds 1 and 2 are Event's dateFrom and dateTo; the
 * other kinds are Monitoring's date columns.
 */
public final class ConverterLookup implements ConvertedProperty.ConverterGetter {
    public final int kind;

    public ConverterLookup(int kind) {
        this.kind = kind;
    }

    @Override
    public ValueConverter getConverter(Class table) {
        switch (this.kind) {
            case 1:
            case 2:
                return ((EventAdapter) FlowManager.c(table).modelAdapters.get(table)).dateConverter;
            // Every kind except 1 and 2 lands here, so a table without a MonitoringAdapter throws
            // ClassCastException.
            default:
                return ((MonitoringAdapter) FlowManager.c(table).modelAdapters.get(table)).dateConverter;
        }
    }
}
