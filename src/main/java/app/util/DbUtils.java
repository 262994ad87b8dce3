/*
 * Static factory that starts every query chain with a fresh SelectQuery.
 */
package app.util;

import app.db.query.SelectQuery;

/**
 * Entry point of the query builder: SELECT * ...
 */
public final class DbUtils {
    private DbUtils() {
    }

    public static SelectQuery select() {
        return new SelectQuery();
    }
}
