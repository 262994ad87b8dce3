// Stand-in for DBFlow's From (not served here): the table of a SELECT.
package app.db.query;

import java.util.List;

public final class FromClause<T> {
    public final SelectQuery select;
    public final Class<T> table;

    public FromClause(SelectQuery select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    /** WHERE all of the given conditions hold. */
    public WhereClause<T> where(SqlCondition... conditions) {
        return new WhereClause<>(this, conditions);
    }

    public List<T> queryList() {
        return new WhereClause<>(this).queryList();
    }
}
