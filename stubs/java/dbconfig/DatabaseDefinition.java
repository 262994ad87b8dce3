// Stand-in for DBFlow's DatabaseDefinition (not served here): one SQLite database, its table
// adapters and its open helper.
package dbconfig;

import java.util.LinkedHashMap;
import java.util.Map;

import app.database.DatabaseHooks;
import app.db.DatabaseWrapper;
import app.db.model.ModelAdapter;

public abstract class DatabaseDefinition {
    public final Map<Class, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    /** Runs this database's queued transactions on a background thread. */
    public final TransactionManager transactionManager = new TransactionManager();
    private DatabaseHooks helper;

    /** Name without the ".db" suffix. */
    public abstract String getDatabaseName();

    /** Creates the open helper of this database. */
    protected abstract DatabaseHooks createHelper();

    public final void addModelAdapter(ModelAdapter adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    public final synchronized DatabaseHooks getHelper() {
        if (helper == null) {
            helper = createHelper();
            // A bundled copy (or a temp copy) is taken only when no database file exists yet.
            helper.copyFromAssetsIfMissing();
        }
        return helper;
    }

    /** Opens (and creates or upgrades) the database file. */
    public final void openDatabase() {
        getWritableDatabase();
    }

    public final DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    /** Holds the queue thread; it is started with the definition, as a daemon. */
    public static final class TransactionManager {
        public final transaction.TransactionQueueThread queue = new transaction.TransactionQueueThread();

        TransactionManager() {
            queue.setDaemon(true);
            queue.start();
        }
    }
}
