// Stand-in for DBFlow's OperatorGroup (not served here): conditions joined with AND.
package app.db.query;

import java.util.ArrayList;
import java.util.List;

public final class ConditionGroup extends SqlCondition {
    public final List<SqlCondition> conditions = new ArrayList<>();

    public ConditionGroup and(SqlCondition condition) {
        conditions.add(condition);
        return this;
    }

    public ConditionGroup add(SqlCondition condition) {
        return and(condition);
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            conditions.get(i).appendTo(sql, args);
        }
        sql.append(')');
    }
}
