// Stand-in for DBFlow's Operator (not served here): column, operation and value.
package app.db.query;

import java.util.List;

import app.db.property.ColumnProperty;
import app.db.property.SelectableProperty;

public final class ValueCondition extends SqlCondition {
    public final SelectableProperty column;
    public String operation;
    public Object value;
    public boolean isValueSet;

    public ValueCondition(SelectableProperty column) {
        this.column = column;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column.getQuery());
        if (!isValueSet || operation == null) {
            return;
        }
        boolean isNull = value == null || value == ColumnProperty.NULL;
        if (isNull && "=".equals(operation.trim())) {
            sql.append(" IS NULL");
        } else if (isNull && ("!=".equals(operation.trim()) || "<>".equals(operation.trim()))) {
            sql.append(" IS NOT NULL");
        } else if (value instanceof SelectableProperty) {
            sql.append(' ').append(operation.trim()).append(' ').append(((SelectableProperty) value).getQuery());
        } else {
            Object stored = column instanceof ColumnProperty ? ((ColumnProperty) column).toDbValue(value) : value;
            sql.append(' ').append(operation.trim()).append(" ?");
            args.add(stored);
        }
    }
}
