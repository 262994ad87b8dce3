// Stand-in for DBFlow's Property (not served here): one column of a table, or a raw expression.
package app.db.property;

import app.db.query.ValueCondition;

public class ColumnProperty extends SelectableProperty {
    /** The SQL NULL literal, for comparisons such as column = NULL (written as IS NULL). */
    public static final ColumnProperty NULL = new ColumnProperty(null, "NULL", true);

    public final Class table;
    private final String query;

    public ColumnProperty(Class table, String columnName) {
        this(table, "`" + columnName + "`", true);
    }

    /**
     * raw is ignored: text from this constructor is never quoted, while the public one always adds
     * backticks, where DBFlow's NameAlias quotes by its raw flag.
     */
    protected ColumnProperty(Class table, String query, boolean raw) {
        this.table = table;
        this.query = query;
    }

    @Override
    public String getQuery() {
        return query;
    }

    /** A condition on this column whose operation and value are set by the caller. */
    public ValueCondition newCondition() {
        return new ValueCondition(this);
    }

    /** column = value */
    public ValueCondition eq(Object value) {
        ValueCondition condition = newCondition();
        condition.operation = "=";
        condition.value = value;
        condition.isValueSet = true;
        return condition;
    }

    /** The expression (this - other). */
    public ColumnProperty minus(SelectableProperty other) {
        return new ColumnProperty(table, "(" + getQuery() + " - " + other.getQuery() + ")", true);
    }

    /** The stored form of a value compared with this column; plain columns keep it as it is. */
    public Object toDbValue(Object value) {
        return value;
    }
}
