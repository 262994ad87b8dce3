package app.db.model;

import androidx.activity.e_2;
import androidx.appcompat.view.menu.d_2;

import dbconfig.DatabaseConfig;

import storage.ModelStore;

import app.database.StatementWrapper;

/**
 * Per-table adapter. It supplies SQL text, binds model values to statements and creates the saver
 * that DbModel.save uses.
 */
public abstract class ModelAdapter extends d_2 {

    public ModelAdapter(DatabaseConfig databaseDefinition) {
        super(databaseDefinition);
        e_2.E(c);
    }

    public abstract void bindValues(StatementWrapper values, DbModel model);

    public abstract void bindInsert(StatementWrapper insert, Object model);

    public abstract void bindUpdate(StatementWrapper update, Object model);

    public abstract void bindDelete(StatementWrapper statementWrapper, Object model);

    public abstract String getTableName();

    /**
     * Reads the model's auto-increment key. setAutoIncrementId takes a Number, so any integral row
     * id type can be passed.
     */
    public abstract Long getAutoIncrementValue(Object model);

    public abstract ModelStore createSaver();

    public abstract void setAutoIncrementId(Object model, Number id);

    public abstract String getCreateSql();

    public abstract String getInsertSql();

    public abstract String getUpdateSql();

    public abstract String getDeleteSql();

    public abstract String getQuerySql();

    /**
     * modelSaver starts null and is filled in by DbModel.save on first use.
     */
    public StatementWrapper insertStmt;
    public StatementWrapper updateStmt;
    public StatementWrapper deleteStmt;
    public ModelStore modelSaver;
}
