// Stand-in for DBFlow's ModelLoader (not served here): turns a query's cursor into models through
// the table's adapter.
package cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import app.database.ColumnCursor;
import app.db.DatabaseWrapper;
import app.db.model.ModelAdapter;

public abstract class ModelLoader {
    public final Class modelClass;
    private ModelAdapter adapter;

    public ModelLoader(Class modelClass) {
        this.modelClass = modelClass;
    }

    public ModelAdapter getAdapter() {
        if (adapter == null) {
            adapter = FlowManager.c(modelClass).modelAdapters.get(modelClass);
            if (adapter == null) {
                FlowManager.h(modelClass, "ModelAdapter");
            }
        }
        return adapter;
    }

    /** Reads the cursor into data (a list, or one model). */
    public abstract Object convertToData(ColumnCursor cursor, List data);

    public abstract Object load(DatabaseWrapper db, String query);

    public abstract Object loadQuery(DatabaseWrapper db, String query);

    /** Reads and closes the cursor. */
    public Object loadCursor(ColumnCursor cursor, Object data) {
        if (cursor == null) {
            return data;
        }
        try {
            return convertToData(cursor, (List) data);
        } finally {
            cursor.close();
        }
    }
}
