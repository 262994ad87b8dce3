// Stand-in for DBFlow's OpenHelper interface (not served here): what a database definition needs
// from its SQLiteOpenHelper.
package app.database;

import app.db.DatabaseWrapper;

public interface DatabaseHooks {
    /** Copies a bundled database file into place when none exists yet. */
    void copyFromAssetsIfMissing();

    /** The open, writable database. */
    DatabaseWrapper getDatabase();
}
