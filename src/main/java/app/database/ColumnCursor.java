/*
 * Wraps a Cursor so columns can be read by name, turning an absent column or a SQL NULL into a
 * default value instead of an error.
 */
package app.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class ColumnCursor extends CursorWrapper {
    public static final int DEFAULT_VALUE;
    public final Cursor cursor;

    static {
        DEFAULT_VALUE = 0;
    }

    public ColumnCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    // Missing columns and null values read as 0
    public final int getInt(String column) {
        Cursor cursor = this.cursor;
        // getColumnIndex returns -1 for an unknown name, and that is checked before isNull, which
        // would fail on -1.
        int columnIndex = cursor.getColumnIndex(column);
        return columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getInt(columnIndex) : 0;
    }

    public final long getId() {
        Cursor cursor = this.cursor;
        int columnIndex = cursor.getColumnIndex("id");
        // Reads the column named id as a long, so a row from a query that did not select id gives
        // 0L.
        return columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getLong(columnIndex) : 0L;
    }

    // Missing columns and null values read as null
    public final String getString(String column) {
        Cursor cursor = this.cursor;
        int columnIndex = cursor.getColumnIndex(column);
        return columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getString(columnIndex) : null;
    }

    @Override
    public final Cursor getWrappedCursor() {
        // Returns the same cursor given to the constructor, which the field also holds.
        return this.cursor;
    }
}
