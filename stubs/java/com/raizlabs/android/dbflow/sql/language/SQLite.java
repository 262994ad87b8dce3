// Stand-in for DBFlow's SQLite entry point (DBFlow is not served here): starts a SELECT built on
// the app.db.query stand-ins.
package com.raizlabs.android.dbflow.sql.language;

import app.db.property.SelectableProperty;
import app.db.query.SelectQuery;

public final class SQLite {
    private SQLite() {
    }

    /** SELECT * when no property is given, else SELECT of the given properties. */
    public static SelectQuery select(SelectableProperty... properties) {
        return new SelectQuery(properties);
    }
}
