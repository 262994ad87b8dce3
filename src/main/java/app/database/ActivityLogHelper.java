package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.recyclerview.widget.i0_2;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.database2.MainActivityIntents;
import app.config.AppConfig;
import app.config.PrefsHelper;

public final class ActivityLogHelper extends SQLiteOpenHelper implements DatabaseHooks {
    public i0_2 currentDatabase;
    public final ActivityLogSchema schema;

    public ActivityLogHelper(AppConfig migration) {
        // SQLiteOpenHelper compares the stored version with 4: a lower one runs onUpgrade, a
        // higher one onDowngrade.
        super(FlowManager.b(), "activity_log.db", (SQLiteDatabase.CursorFactory) null, 4);
        // getClass() throws a NullPointerException at once if migration is null.
        migration.getClass();
        this.schema = new ActivityLogSchema(migration);
    }

    // Prefers a temporary copy of the database, otherwise the bundled asset
    public final void copyFromAssetsIfMissing() {
        InputStream inputStream;
        ActivityLogSchema activityLogSchema = this.schema;
        Object obj = activityLogSchema.d;
        ((AppConfig) obj).getClass();
        File databasePath = FlowManager.b().getDatabasePath("activity_log.db");
        // Copies only when no database file exists yet, so an existing database is never
        // overwritten.
        if (!databasePath.exists()) {
            // FileOutputStream fails when the parent directory is missing, so it is created first.
            databasePath.getParentFile().mkdirs();
            try {
                Context context = FlowManager.b();
                ((AppConfig) activityLogSchema.d).getClass();
                File file2 = context.getDatabasePath("temp-activity_log.db");
                if (file2.exists()) {
                    ((AppConfig) obj).getClass();
                    inputStream = new FileInputStream(file2);
                } else {
                    inputStream = FlowManager.b().getAssets().open("activity_log.db");
                }
                ActivityLogSchema.copyStream(databasePath, inputStream);
            } catch (IOException e) {
                // A failed copy is only logged; the caller gets no exception.
                MainActivityIntents.logError(PrefsHelper.W, "Failed to open file", e);
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // Each callback wraps the raw database in a new i0_2.
        this.schema.create(new i0_2(db));
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this stops SQLiteOpenHelper's default throw on downgrade; no migration steps
        // run.
        this.schema.a();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onOpen(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this on every open, after any onCreate or onUpgrade.
        this.schema.a();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.schema.upgrade(new i0_2(db), oldVersion, newVersion);
    }
}
