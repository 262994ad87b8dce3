// Stand-in for DBFlow's BaseDatabaseHelper (not served here): the steps run when a database is
// created, upgraded or opened.
package app.db;

import dbconfig.DatabaseDefinition;

import app.db.model.ModelAdapter;

public class BaseDatabaseHelper {
    public final DatabaseDefinition databaseDefinition;

    public BaseDatabaseHelper(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    /** Foreign keys stay as SQLite's default (off); nothing in the tables relies on them. */
    public void checkForeignKeySupport() {
    }

    /** Creates every table of the database, inside one transaction. */
    public void executeTableCreations(DatabaseWrapper database) {
        database.beginTransaction();
        try {
            for (ModelAdapter adapter : databaseDefinition.modelAdapters.values()) {
                // Unlike DBFlow, which skips adapters that opt out and catches and logs a failing
                // statement, here every table is created and a failure throws and rolls them all
                // back.
                database.execSQL(adapter.getCreateTableSql());
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The database has no migration steps: tables are created with IF NOT EXISTS. */
    public void executeMigrations(DatabaseWrapper database, int oldVersion, int newVersion) {
    }

    /** The database has no views. */
    public void executeViewCreations(DatabaseWrapper database) {
    }
}
