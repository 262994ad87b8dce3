// Stand-in for DBFlow's Where (not served here): conditions, ORDER BY and LIMIT of a SELECT, run
// against the table's database. Values are bound as parameters.
package app.db.query;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import app.database.ColumnCursor;
import app.db.DatabaseWrapper;
import app.db.property.SelectableProperty;
import cursor.CursorTypeAdapter;

public final class WhereClause<T> {
    public final FromClause<T> from;
    public final ConditionGroup conditionGroup = new ConditionGroup();
    private final List<String> orderBy = new ArrayList<>();
    /** Maximum number of rows; 0 or less means no limit. */
    public int limit;

    public WhereClause(FromClause<T> from, SqlCondition... conditions) {
        this.from = from;
        for (SqlCondition condition : conditions) {
            conditionGroup.and(condition);
        }
    }

    public WhereClause<T> orderBy(SelectableProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /** The SQL text; values of the conditions are added to args. */
    public String getQuery(List<Object> args, int limit) {
        StringBuilder sql = new StringBuilder(from.select.getQuery())
                .append(" FROM ").append(FlowManager.f(from.table));
        if (!conditionGroup.isEmpty()) {
            sql.append(" WHERE ");
            conditionGroup.appendTo(sql, args);
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private DatabaseWrapper database() {
        return FlowManager.c(from.table).getWritableDatabase();
    }

    /** Runs the query and returns the raw cursor (the caller closes it). */
    public ColumnCursor query() {
        return query(database(), limit);
    }

    private ColumnCursor query(DatabaseWrapper db, int limit) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, limit);
        return db.rawQuery(sql, args);
    }

    public List<T> queryList() {
        return (List<T>) new CursorTypeAdapter(0, from.table).loadCursor(query(database(), limit), null);
    }

    /** The first matching row as a model, or null. */
    public T querySingle() {
        return (T) new CursorTypeAdapter(1, from.table).loadCursor(query(database(), 1), null);
    }

    public boolean hasData(DatabaseWrapper db) {
        ColumnCursor cursor = query(db, 1);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
