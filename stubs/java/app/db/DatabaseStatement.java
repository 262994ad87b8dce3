// Stand-in for DBFlow's DatabaseStatement/BaseDatabaseStatement (not served here).
package app.db;

public abstract class DatabaseStatement {
    public abstract long executeInsert();

    public abstract long executeUpdateDelete();

    public abstract long simpleQueryForLong();

    /** Value first, then index. */
    public abstract void bindDouble(double value, int index);

    public abstract void bindLong(int index, long value);

    public abstract void bindNull(int index);

    public abstract void bindString(int index, String value);

    public abstract void close();

    public void bindLongOrNull(int index, Number value) {
        if (value != null) {
            bindLong(index, value.longValue());
        } else {
            bindNull(index);
        }
    }

    public void bindStringOrNull(int index, String value) {
        if (value != null) {
            bindString(index, value);
        } else {
            bindNull(index);
        }
    }
}
