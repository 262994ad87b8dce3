/*
 * Opens the activity log SQLite database, named activity_log.db at schema version 4, and hands its
 * lifecycle callbacks to an ActivityLogSchema that creates, upgrades and checks the tables.
 * copyFromAssetsIfMissing seeds the database file from a temporary copy or a bundled asset. It
 * must run before the first getDatabase call, because opening creates the file, and seeding then
 * sees that file and does nothing. getDatabase opens the database once and keeps the wrapper in
 * currentDatabase for every later call.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.DatabaseWrapper;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import dbconfig.DatabaseDefinition;
import dbconfig.LogLevels;

public final class ActivityLogHelper extends SQLiteOpenHelper implements DatabaseHooks {
    /**
     * Null until getDatabase first runs; after that it holds the single wrapper every caller
     * receives.
     */
    public DatabaseWrapper currentDatabase;
    public final ActivityLogSchema schema;

    public ActivityLogHelper(DatabaseDefinition migration) {
        // Version 4 is compared with the version stored in the file: a lower stored version leads
        // to onUpgrade, a higher one to onDowngrade.
        super(FlowManager.b(), "activity_log.db", (SQLiteDatabase.CursorFactory) null, 4);
        // getClass throws NullPointerException on a null definition, so construction fails here
        // rather than later inside the schema.
        migration.getClass();
        this.schema = new ActivityLogSchema(migration);
    }

    // Prefers a temporary copy of the database, otherwise the bundled asset
    public final void copyFromAssetsIfMissing() {
        InputStream inputStream;
        ActivityLogSchema activityLogSchema = this.schema;
        Object obj = activityLogSchema.databaseDefinition;
        ((DatabaseDefinition) obj).getClass();
        File databasePath = FlowManager.b().getDatabasePath("activity_log.db");
        // An existing file is never overwritten; only a missing one is seeded.
        if (!databasePath.exists()) {
            // The parent directory may not exist yet, and FileOutputStream cannot create missing
            // directories.
            databasePath.getParentFile().mkdirs();
            try {
                Context context = FlowManager.b();
                activityLogSchema.databaseDefinition.getClass();
                File file2 = context.getDatabasePath("temp-activity_log.db");
                if (file2.exists()) {
                    ((DatabaseDefinition) obj).getClass();
                    inputStream = new FileInputStream(file2);
                } else {
                    inputStream = FlowManager.b().getAssets().open("activity_log.db");
                }
                ActivityLogSchema.copyStream(databasePath, inputStream);
            } catch (IOException e) {
                // A failed copy is logged at level W and not rethrown, so the caller gets no
                // signal that seeding failed.
                MainActivityIntents.logError(LogLevels.W, "Failed to open file", e);
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        this.schema.create(new DatabaseWrapper(db));
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade runs no migrations and only repeats the foreign-key check that every open
        // also does.
        this.schema.checkForeignKeySupport();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onOpen(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this after any create or upgrade, so the check also runs on every
        // ordinary open.
        this.schema.checkForeignKeySupport();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.schema.upgrade(new DatabaseWrapper(db), oldVersion, newVersion);
    }

    /**
     * The open database, wrapped once: opening runs onCreate or onUpgrade as the stored version
     * needs.
     */
    @Override // app.database.DatabaseHooks
    public final synchronized DatabaseWrapper getDatabase() {
        if (this.currentDatabase == null) {
            // synchronized keeps two threads from both seeing null and building separate wrappers.
            this.currentDatabase = new DatabaseWrapper(getWritableDatabase());
        }
        return this.currentDatabase;
    }
}
