/*
 * A stored event of a monitoring session: a type, a time span, and an optional audio recording
 * kept in the app's external files directory. Deleting an event removes its recording file first
 * and then its database row, through the lazily found model adapter and its saver.
 */
package app.database;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.eldalix.android.obvera3g.MyApp;

import app.db.model.DbModel;
import app.db.model.ModelAdapter;

import java.io.File;
import java.util.Date;

public final class Event extends DbModel {

    public long id;

    public int audioLength;

    public Monitoring monitoring;

    public int type;

    public Date dateFrom;

    public Date dateTo;

    public String audioFile;

    public Event(Monitoring monitoring) {
        this.monitoring = monitoring;
    }

    public static String getRecordingsDirectory(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        // Without external storage the directory is an empty string, so getFilePath then yields
        // only the bare file name.
        if (externalFilesDir == null) {
            return "";
        }
        return externalFilesDir.getPath() + "/recordings/";
    }

    public final boolean deleteWithFile() {
        File file = new File(getFilePath(MyApp.appContext));
        if (file.exists()) {
            file.delete();
        }
        // Look up the registered adapter on first use
        if (this.modelAdapter == null) {
            ModelAdapter adapter = FlowManager.c(Event.class).modelAdapters.get(Event.class);
            if (adapter == null) {
                FlowManager.h(Event.class, "ModelAdapter");
                throw null;
            }
            this.modelAdapter = adapter;
        }
        ModelAdapter adapter = this.modelAdapter;
        // The saver is created once per adapter and linked back to it before its first use.
        if (adapter.saver == null) {
            adapter.saver = adapter.createSaver();
            adapter.saver.adapter = adapter;
        }
        return adapter.saver.delete(this);
    }

    public final String getFilePath(Context context) {
        // The directory always ends in a slash, so the stored file name is appended directly.
        return getRecordingsDirectory(context) + this.audioFile;
    }
}
