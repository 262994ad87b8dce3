/*
 * Builds and migrates the activity log schema through the base helper's table, migration and view
 * steps, and copies a seed database file from a stream.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDatabaseHelper;
import app.db.DatabaseWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dbconfig.DatabaseDefinition;

public final class ActivityLogSchema extends BaseDatabaseHelper {
    public ActivityLogSchema(DatabaseDefinition migration) {
        super(migration);
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, and truncates the target file first.
     * Once the copy finishes, both streams are closed, so the caller must not reuse inputStream.
     */
    public static void copyStream(File file, InputStream inputStream) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        while (true) {
            int n = inputStream.read(buffer);
            if (n <= 0) break;
            fileOutputStream.write(buffer, 0, n);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        inputStream.close();
    }

    public final void create(DatabaseWrapper database) {
        checkForeignKeySupport();
        executeTableCreations(database);
        // A new database passes -1 as the old version instead of a stored one, with the file's
        // current version as the target.
        executeMigrations(database, -1, database.database.getVersion());
        executeViewCreations(database);
    }

    public final void upgrade(DatabaseWrapper database, int oldVersion, int newVersion) {
        checkForeignKeySupport();
        executeTableCreations(database);
        // Same order as create, with the stored and target versions passed through unchanged.
        executeMigrations(database, oldVersion, newVersion);
        executeViewCreations(database);
    }
}
