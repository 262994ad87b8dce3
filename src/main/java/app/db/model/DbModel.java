package app.db.model;

import com.raizlabs.android.dbflow.config.FlowManager;

import app.db.saver.RecordSaver;

/**
 * Base class for persisted models. The adapter and its saver are looked up lazily on the first
 * save or delete and cached after that.
 */
public abstract class DbModel {
    /**
     * Saves the model through the saver of its model adapter.
     */
    public final void save() {
        saver().save(this);
    }

    /**
     * The saver of the model's adapter (save and delete go through it), looked up on first use.
     */
    public final RecordSaver saver() {
        if (this.modelAdapter == null) {
            this.modelAdapter = FlowManager.c(this.getClass()).modelAdapters.get(this.getClass());
            if (this.modelAdapter == null) {
                FlowManager.h(this.getClass(), "ModelAdapter");
                throw null;
            }
        }

        // The saver is created once per adapter and shared by every model of that class. Its
        // delegate is set before the first save uses it.
        if (this.modelAdapter.saver == null) {
            this.modelAdapter.saver = this.modelAdapter.createSaver();
            this.modelAdapter.saver.adapter = this.modelAdapter;
        }

        return this.modelAdapter.saver;
    }

    /**
     * Deletes the model's row through the same saver; true when a row was removed.
     */
    public final boolean delete() {
        return saver().delete(this);
    }

    /**
     * Holds an internal reference to its model adapter.
     */
    public transient ModelAdapter modelAdapter;

    public DbModel() {
        super();
    }
}
