// Stand-in for DBFlow's Select (not served here): SELECT * or SELECT of the given properties.
package app.db.query;

import app.db.property.SelectableProperty;

public final class SelectQuery {
    public final SelectableProperty[] properties;

    public SelectQuery(SelectableProperty... properties) {
        this.properties = properties == null ? new SelectableProperty[0] : properties;
    }

    /** FROM the table of the given model class. */
    public <T> FromClause<T> from(Class<T> table) {
        return new FromClause<>(this, table);
    }

    public String getQuery() {
        if (properties.length == 0) {
            return "SELECT *";
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(properties[i].getQuery());
        }
        return sb.toString();
    }
}
