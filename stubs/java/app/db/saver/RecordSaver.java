// Stand-in for DBFlow's ModelSaver (not served here): insert, update and delete one model through
// its adapter's SQL.
package app.db.saver;

import app.database.StatementWrapper;
import app.db.DatabaseWrapper;
import app.db.model.DbModel;
import app.db.model.ModelAdapter;

public final class RecordSaver {
    public ModelAdapter adapter;

    /** kind is unused. */
    public RecordSaver(int kind) {
    }

    private DatabaseWrapper database() {
        return adapter.databaseDefinition.getWritableDatabase();
    }

    /** Updates the row if it exists, otherwise inserts it. */
    public synchronized boolean save(Object model) {
        // Unlike DBFlow's ModelSaver, an update that changes no row returns false here instead of
        // falling back to an insert, and no model-change notification is sent.
        DatabaseWrapper db = database();
        if (adapter.exists(model, db)) {
            return update(model, db);
        }
        return insert(model, db) > -1;
    }

    public synchronized long insert(Object model, DatabaseWrapper db) {
        Long id = adapter.getAutoIncrementValue(model);
        boolean withId = id != null && id > 0;
        StatementWrapper statement = db.compileStatement(withId ? adapter.getInsertSql() : adapter.getInsertWithoutIdSql());
        try {
            if (withId) {
                adapter.bindInsertWithId(statement, model);
            } else {
                adapter.bindInsert(statement, model);
            }
            long rowId = statement.executeInsert();
            if (rowId > -1) {
                adapter.setAutoIncrementId(model, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean update(Object model, DatabaseWrapper db) {
        StatementWrapper statement = db.compileStatement(adapter.getUpdateSql());
        try {
            adapter.bindUpdate(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean delete(Object model) {
        StatementWrapper statement = database().compileStatement(adapter.getDeleteSql());
        try {
            adapter.bindDelete(statement, (DbModel) model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) {
                adapter.setAutoIncrementId(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }
}
