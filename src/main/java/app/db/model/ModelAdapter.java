/*
 * Declares, for one model class, the abstract hooks a generic saver needs in order to persist it.
 * These cover the SQL text for creating the table and for insert, insert without id, update and
 * delete, and binders that fill those statements from a model. They also cover loading from a
 * cursor, the primary-key condition and reading or setting the auto-increment id. The database
 * definition is fixed at construction. The statement and saver fields are public and mutable, so
 * callers can fill them and reuse them.
 */
package app.db.model;

import dbconfig.DatabaseDefinition;

import app.database.ColumnCursor;
import app.database.StatementWrapper;
import app.db.DatabaseWrapper;
import app.db.query.ConditionGroup;
import app.db.saver.RecordSaver;

public abstract class ModelAdapter {
    public final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract void bindInsert(StatementWrapper insert, Object model);

    public abstract void bindUpdate(StatementWrapper update, Object model);

    public abstract void bindInsertWithId(StatementWrapper insert, Object model);

    public abstract void bindDelete(StatementWrapper statementWrapper, DbModel model);

    public abstract String getTableName();

    public abstract Long getAutoIncrementValue(Object model);

    /**
     * DbModel.saver calls this only while the saver field is null, stores the result there and
     * points the saver's adapter back at this instance.
     */
    public abstract RecordSaver createSaver();

    public abstract void setAutoIncrementId(Object model, Number id);

    public abstract String getCreateTableSql();

    public abstract String getInsertSql();

    public abstract String getUpdateSql();

    public abstract String getDeleteSql();

    public abstract String getInsertWithoutIdSql();

    /** Whether the model's row is in the table. */
    public abstract boolean exists(Object model, DatabaseWrapper wrapper);

    public abstract Class getModelClass();

    public abstract ConditionGroup getPrimaryConditionClause(Object model);

    public abstract void loadFromCursor(ColumnCursor cursor, Object model);

    public abstract Object newInstance();

    /**
     * saver starts null and is filled in by DbModel.save on first use.
     */
    public StatementWrapper insertStmt;
    public StatementWrapper updateStmt;
    public StatementWrapper deleteStmt;
    public RecordSaver saver;
}
