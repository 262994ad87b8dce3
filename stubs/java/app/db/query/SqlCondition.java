// Stand-in for DBFlow's SQLOperator (not served here): a piece of a WHERE clause.
package app.db.query;

import java.util.List;

public abstract class SqlCondition {
    /** Appends the SQL text; values go to args and stand as ? in the text. */
    public abstract void appendTo(StringBuilder sql, List<Object> args);
}
