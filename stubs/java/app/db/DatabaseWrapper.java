// Stand-in for DBFlow's DatabaseWrapper/AndroidDatabase (not served here): a thin wrapper of an
// open SQLiteDatabase.
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import java.util.List;

import app.database.ColumnCursor;
import app.database.StatementWrapper;

public final class DatabaseWrapper {
    public final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public StatementWrapper compileStatement(String sql) {
        return new StatementWrapper(1, database.compileStatement(sql), database);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public ColumnCursor rawQuery(String sql) {
        return new ColumnCursor(database.rawQuery(sql, null));
    }

    /** Runs a query whose ? placeholders take the given values, bound with their own types. */
    public ColumnCursor rawQuery(String sql, final List<Object> args) {
        // DBFlow's rawQuery takes a String[] whose arguments are all bound as text; here the
        // cursor factory binds each value with its own type.
        Cursor cursor = database.rawQueryWithFactory((db, driver, editTable, query) -> {
            bindAll(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
        return new ColumnCursor(cursor);
    }

    /** Binds values by type: whole numbers and dates as INTEGER, fractions as REAL, null as NULL. */
    public static void bindAll(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Double || value instanceof Float) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                program.bindLong(index, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof java.util.Date) {
                program.bindLong(index, ((java.util.Date) value).getTime());
            } else if (value instanceof byte[]) {
                program.bindBlob(index, (byte[]) value);
            } else {
                program.bindString(index, value.toString());
            }
        }
    }
}
