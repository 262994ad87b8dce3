/*
 * Maps VoiceCommand objects to the `BSVoiceCommandItem` table, whose name differs from the class
 * name. It supplies create, insert, update and delete SQL, and binds parameters in the same column
 * order as that SQL. It also reads cursor rows back, with a missing duration defaulting to zero.
 * The static id property builds the primary-key conditions used by exists and
 * getPrimaryConditionClause.
 */
package app.database;

import android.database.Cursor;

import app.db.DatabaseWrapper;

import app.db.model.DbModel;
import app.db.model.ModelAdapter;
import app.db.property.ColumnProperty;
import app.db.query.ConditionGroup;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.WhereClause;
import app.db.saver.RecordSaver;
import app.util.DbUtils;
import dbconfig.DatabaseDefinition;

public final class VoiceCommandAdapter extends ModelAdapter {
    public static final ColumnProperty idProperty = new ColumnProperty(VoiceCommand.class, "id");
    public static final ColumnProperty commandUserOrderProperty;

    static {
        new ColumnProperty(VoiceCommand.class, "color");
        new ColumnProperty(VoiceCommand.class, "name");
        new ColumnProperty(VoiceCommand.class, "duration");
        new ColumnProperty(VoiceCommand.class, "icon");
        new ColumnProperty(VoiceCommand.class, "fileName");
        commandUserOrderProperty = new ColumnProperty(VoiceCommand.class, "commandUserOrder");
    }

    /**
     * Binds the six non-id columns after the offset, in the column order of both insert
     * statements. With offset 0, colour is 1 and commandUserOrder is 6; with offset 1, they are 2
     * and 7.
     */
    public static void bindValues(StatementWrapper statementWrapper, VoiceCommand voiceCommand, int offset) {
        statementWrapper.bindStringOrNull(offset + 1, voiceCommand.color);
        statementWrapper.bindStringOrNull(offset + 2, voiceCommand.name);
        // bindDouble takes the value first and the index second, unlike the other bind calls.
        statementWrapper.bindDouble(voiceCommand.duration, offset + 3);
        statementWrapper.bindStringOrNull(offset + 4, voiceCommand.icon);
        statementWrapper.bindStringOrNull(offset + 5, voiceCommand.fileName);
        statementWrapper.bindLong(offset + 6, voiceCommand.commandUserOrder);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindDelete(StatementWrapper statementWrapper, DbModel model) {
        statementWrapper.bindLong(1, ((VoiceCommand) model).id);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindInsert(StatementWrapper statementWrapper, Object model) {
        // An offset of 0 matches getInsertWithoutIdSql, leaving the id to the database.
        bindValues(statementWrapper, (VoiceCommand) model, 0);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindInsertWithId(StatementWrapper statementWrapper, Object model) {
        VoiceCommand voiceCommand = (VoiceCommand) model;
        // The id takes placeholder 1, and bindValues shifts the rest by one to match getInsertSql.
        statementWrapper.bindLong(1, voiceCommand.id);
        bindValues(statementWrapper, voiceCommand, 1);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindUpdate(StatementWrapper statementWrapper, Object model) {
        VoiceCommand voiceCommand = (VoiceCommand) model;
        // The id is bound twice: at 1 for the SET list and at 8 for the WHERE clause.
        statementWrapper.bindLong(1, voiceCommand.id);
        statementWrapper.bindStringOrNull(2, voiceCommand.color);
        statementWrapper.bindStringOrNull(3, voiceCommand.name);
        statementWrapper.bindDouble(voiceCommand.duration, 4);
        statementWrapper.bindStringOrNull(5, voiceCommand.icon);
        statementWrapper.bindStringOrNull(6, voiceCommand.fileName);
        statementWrapper.bindLong(7, voiceCommand.commandUserOrder);
        statementWrapper.bindLong(8, voiceCommand.id);
    }

    @Override // app.db.model.ModelAdapter
    public final RecordSaver createSaver() {
        return new RecordSaver(25);
    }

    @Override // app.db.model.ModelAdapter
    public final Long getAutoIncrementValue(Object model) {
        return Long.valueOf(((VoiceCommand) model).id);
    }

    @Override // app.db.model.ModelAdapter
    public final String getInsertSql() {
        return "INSERT INTO `BSVoiceCommandItem`(`id`,`color`,`name`,`duration`,`icon`,`fileName`,`commandUserOrder`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override // app.db.model.ModelAdapter
    public final String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS `BSVoiceCommandItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `name` TEXT, `duration` REAL, `icon` TEXT, `fileName` TEXT, `commandUserOrder` INTEGER)";
    }

    @Override // app.db.model.ModelAdapter
    public final String getDeleteSql() {
        return "DELETE FROM `BSVoiceCommandItem` WHERE `id`=?";
    }

    @Override // app.db.model.ModelAdapter
    public final String getInsertWithoutIdSql() {
        return "INSERT INTO `BSVoiceCommandItem`(`color`,`name`,`duration`,`icon`,`fileName`,`commandUserOrder`) VALUES (?,?,?,?,?,?)";
    }

    @Override // app.db.model.ModelAdapter
    public final String getTableName() {
        return "`BSVoiceCommandItem`";
    }

    @Override // app.db.model.ModelAdapter
    public final String getUpdateSql() {
        return "UPDATE `BSVoiceCommandItem` SET `id`=?,`color`=?,`name`=?,`duration`=?,`icon`=?,`fileName`=?,`commandUserOrder`=? WHERE `id`=?";
    }

    @Override // app.db.model.ModelAdapter
    public final void setAutoIncrementId(Object model, Number number) {
        ((VoiceCommand) model).id = number.longValue();
    }

    @Override // app.db.model.ModelAdapter
    public final boolean exists(Object model, DatabaseWrapper wrapper) {
        VoiceCommand voiceCommand = (VoiceCommand) model;
        // A non-positive id means the command was never saved, so the method returns false without
        // querying.
        if (voiceCommand.id > 0) {
            SelectQuery select = DbUtils.select();
            SqlCondition[] conditions = new SqlCondition[1];
            ConditionGroup group = new ConditionGroup();
            group.and(idProperty.eq(voiceCommand.id));
            conditions[0] = group;
            if (new WhereClause(new FromClause(select, VoiceCommand.class), conditions).hasData(wrapper)) {
                return true;
            }
        }
        return false;
    }

    @Override // app.db.model.ModelAdapter
    public final Class getModelClass() {
        return VoiceCommand.class;
    }

    @Override // app.db.model.ModelAdapter
    public final ConditionGroup getPrimaryConditionClause(Object model) {
        VoiceCommand voiceCommand = (VoiceCommand) model;
        ConditionGroup group = new ConditionGroup();
        group.and(idProperty.eq(voiceCommand.id));
        return group;
    }

    @Override // app.db.model.ModelAdapter
    public final void loadFromCursor(ColumnCursor columnCursor, Object model) {
        VoiceCommand voiceCommand = (VoiceCommand) model;
        voiceCommand.id = columnCursor.getId();
        voiceCommand.color = columnCursor.getString("color");
        voiceCommand.name = columnCursor.getString("name");
        // Duration is read from the raw Android cursor because it is a double column.
        Cursor cursor = columnCursor.cursor;
        int columnIndex = cursor.getColumnIndex("duration");
        // A missing column (index -1) or a NULL value yields 0.0 instead of failing.
        voiceCommand.duration = (columnIndex == -1 || cursor.isNull(columnIndex)) ? 0.0d : cursor.getDouble(columnIndex);
        voiceCommand.icon = columnCursor.getString("icon");
        voiceCommand.fileName = columnCursor.getString("fileName");
        voiceCommand.commandUserOrder = columnCursor.getInt("commandUserOrder");
    }

    @Override // app.db.model.ModelAdapter
    public final VoiceCommand newInstance() {
        // Returns an empty command for loadFromCursor to fill.
        return new VoiceCommand();
    }

    public VoiceCommandAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
