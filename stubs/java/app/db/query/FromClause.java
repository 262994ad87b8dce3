// Stand-in for DBFlow's From (not served here): the table of a SELECT.
package app.db.query;

import java.util.List;

public final class FromClause {
    public final SelectQuery select;
    public final Class table;

    public FromClause(SelectQuery select, Class table) {
        this.select = select;
        this.table = table;
    }

    public List queryList() {
        return new WhereClause(this).queryList();
    }

    public Object querySingle() {
        return new WhereClause(this).querySingle();
    }
}
