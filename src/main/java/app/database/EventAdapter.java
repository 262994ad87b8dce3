/*
 * Maps Event objects to the `Event` table. It supplies the SQL for create, insert, update and
 * delete, and binds statement parameters in the same column order as that SQL. It stores dates as
 * numbers through the registered Date converter. When loading rows, it reads a cursor back into an
 * Event and fetches the linked Monitoring with a separate query. The static properties build the
 * id and monitoring_id conditions that this class and Monitoring use.
 */
package app.database;

import app.db.DatabaseWrapper;

import com.raizlabs.android.dbflow.config.FlowManager;

import app.db.config.ConverterRegistry;
import dbconfig.DatabaseDefinition;
import app.db.converter.DateTypeConverter;
import app.db.model.DbModel;
import app.db.model.ModelAdapter;
import app.db.property.ColumnProperty;
import app.db.property.ConvertedProperty;
import app.db.property.SelectableProperty;
import app.db.query.ConditionGroup;
import app.db.query.FromClause;
import app.db.query.SelectQuery;
import app.db.query.SqlCondition;
import app.db.query.ValueCondition;
import app.db.query.WhereClause;
import app.db.saver.RecordSaver;
import app.monitor2.ConverterLookup;
import app.util.DbUtils;

import java.util.Date;

public final class EventAdapter extends ModelAdapter {
    /**
     * Used for primary-key conditions in exists and getPrimaryConditionClause.
     */
    public static final ColumnProperty idProperty = new ColumnProperty(Event.class, "id");
    public static final ColumnProperty typeProperty;
    public static final ConvertedProperty dateFromProperty;
    public static final ConvertedProperty dateToProperty;
    /**
     * Monitoring.deleteWithEvents filters on this column to find a session's events.
     */
    public static final ColumnProperty monitoringIdProperty;
    public final DateTypeConverter dateConverter;

    static {
        typeProperty = new ColumnProperty(Event.class, "type");
        dateFromProperty = new ConvertedProperty(Event.class, "dateFrom", new ConverterLookup(1));
        dateToProperty = new ConvertedProperty(Event.class, "dateTo", new ConverterLookup(2));
        new ColumnProperty(Event.class, "audioFile");
        new ColumnProperty(Event.class, "audioLength");
        monitoringIdProperty = new ColumnProperty(Event.class, "monitoring_id");
    }

    public EventAdapter(ConverterRegistry registry, DatabaseDefinition databaseInfo) {
        super(databaseInfo);
        // The converter is read from the registry by the Date class. It turns dates into the
        // numbers stored in dateFrom and dateTo, and back again.
        this.dateConverter = (DateTypeConverter) registry.converters.get(Date.class);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindDelete(StatementWrapper statementWrapper, DbModel model) {
        // Fills the single placeholder of getDeleteSql.
        statementWrapper.bindLong(1, ((Event) model).id);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindInsert(StatementWrapper statementWrapper, Object model) {
        // An offset of 0 fills the six placeholders of getInsertWithoutIdSql, so the database
        // assigns the id.
        bindValuesAt(statementWrapper, (Event) model, 0);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindInsertWithId(StatementWrapper statementWrapper, Object model) {
        Event event = (Event) model;
        // The id takes placeholder 1 and everything else shifts by one, matching the seven columns
        // of getInsertSql.
        statementWrapper.bindLong(1, event.id);
        bindValuesAt(statementWrapper, event, 1);
    }

    @Override // app.db.model.ModelAdapter
    public final void bindUpdate(StatementWrapper statementWrapper, Object model) {
        // The update has eight placeholders: the id is bound at 1 for the SET list and again at 8
        // for the WHERE clause.
        Event event = (Event) model;
        statementWrapper.bindLong(1, event.id);
        statementWrapper.bindLong(2, event.type);
        Date date = event.dateFrom;
        // A null date binds SQL NULL instead of going through the converter.
        statementWrapper.bindLongOrNull(3, date != null ? this.dateConverter.toDbValue(date) : null);
        Date date2 = event.dateTo;
        statementWrapper.bindLongOrNull(4, date2 != null ? this.dateConverter.toDbValue(date2) : null);
        statementWrapper.bindStringOrNull(5, event.audioFile);
        statementWrapper.bindLong(6, event.audioLength);
        Monitoring monitoring = event.monitoring;
        // An event without a session stores NULL in monitoring_id.
        if (monitoring != null) {
            statementWrapper.bindLong(7, monitoring.id);
        } else {
            statementWrapper.bindNull(7);
        }
        statementWrapper.bindLong(8, event.id);
    }

    @Override // app.db.model.ModelAdapter
    public final RecordSaver createSaver() {
        return new RecordSaver(25);
    }

    @Override // app.db.model.ModelAdapter
    public final Long getAutoIncrementValue(Object model) {
        return Long.valueOf(((Event) model).id);
    }

    @Override // app.db.model.ModelAdapter
    public final String getInsertSql() {
        return "INSERT INTO `Event`(`id`,`type`,`dateFrom`,`dateTo`,`audioFile`,`audioLength`,`monitoring_id`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override // app.db.model.ModelAdapter
    public final String getCreateTableSql() {
        // The foreign key cascades deletes of a Monitoring row to its Event rows, but a cascade
        // cannot remove recording files; Monitoring.deleteWithEvents therefore deletes each event
        // with its file first.
        return "CREATE TABLE IF NOT EXISTS `Event`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER, `dateFrom` INTEGER, `dateTo` INTEGER, `audioFile` TEXT, `audioLength` INTEGER, `monitoring_id` INTEGER, FOREIGN KEY(`monitoring_id`) REFERENCES " + FlowManager.f(Monitoring.class) + "(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);";
    }

    @Override // app.db.model.ModelAdapter
    public final String getDeleteSql() {
        return "DELETE FROM `Event` WHERE `id`=?";
    }

    @Override // app.db.model.ModelAdapter
    public final String getInsertWithoutIdSql() {
        return "INSERT INTO `Event`(`type`,`dateFrom`,`dateTo`,`audioFile`,`audioLength`,`monitoring_id`) VALUES (?,?,?,?,?,?)";
    }

    @Override // app.db.model.ModelAdapter
    public final String getTableName() {
        return "`Event`";
    }

    @Override // app.db.model.ModelAdapter
    public final String getUpdateSql() {
        return "UPDATE `Event` SET `id`=?,`type`=?,`dateFrom`=?,`dateTo`=?,`audioFile`=?,`audioLength`=?,`monitoring_id`=? WHERE `id`=?";
    }

    @Override // app.db.model.ModelAdapter
    public final void setAutoIncrementId(Object model, Number number) {
        ((Event) model).id = number.longValue();
    }

    /**
     * Binds the six non-id columns starting after the offset. With offset 0, type goes to 1 and
     * monitoring_id to 6; with offset 1, they go to 2 and 7. The order must stay in step with both
     * insert statements.
     */
    public final void bindValuesAt(StatementWrapper statementWrapper, Event event, int offset) {
        statementWrapper.bindLong(offset + 1, event.type);
        Date date = event.dateFrom;
        statementWrapper.bindLongOrNull(offset + 2, date != null ? this.dateConverter.toDbValue(date) : null);
        Date date2 = event.dateTo;
        statementWrapper.bindLongOrNull(offset + 3, date2 != null ? this.dateConverter.toDbValue(date2) : null);
        statementWrapper.bindStringOrNull(offset + 4, event.audioFile);
        statementWrapper.bindLong(offset + 5, event.audioLength);
        Monitoring monitoring = event.monitoring;
        if (monitoring != null) {
            statementWrapper.bindLong(offset + 6, monitoring.id);
        } else {
            statementWrapper.bindNull(offset + 6);
        }
    }

    @Override // app.db.model.ModelAdapter
    public final boolean exists(Object model, DatabaseWrapper wrapper) {
        Event event = (Event) model;
        // An id of 0 or below is treated as unsaved, so no query runs and the result is false.
        if (event.id > 0) {
            SelectQuery select = DbUtils.select();
            SqlCondition[] conditions = new SqlCondition[1];
            ConditionGroup group = new ConditionGroup();
            group.and(idProperty.eq(event.id));
            conditions[0] = group;
            if (new WhereClause(new FromClause(select, Event.class), conditions).hasData(wrapper)) {
                return true;
            }
        }
        return false;
    }

    @Override // app.db.model.ModelAdapter
    public final Class getModelClass() {
        return Event.class;
    }

    @Override // app.db.model.ModelAdapter
    public final ConditionGroup getPrimaryConditionClause(Object model) {
        Event event = (Event) model;
        ConditionGroup group = new ConditionGroup();
        group.and(idProperty.eq(event.id));
        return group;
    }

    @Override // app.db.model.ModelAdapter
    public final void loadFromCursor(ColumnCursor columnCursor, Object model) {
        Event event = (Event) model;
        event.id = columnCursor.getId();
        event.type = columnCursor.getInt("type");
        int columnIndex = columnCursor.getColumnIndex("dateFrom");
        // When the column is missing (index -1) or NULL, the converter is given null instead of
        // reading a value.
        if (columnIndex != -1 && !columnCursor.isNull(columnIndex)) {
            Long value = columnCursor.getLong(columnIndex);
            event.dateFrom = this.dateConverter.fromDbValue(value);
        } else {
            event.dateFrom = this.dateConverter.fromDbValue(null);
        }
        int columnIndex2 = columnCursor.getColumnIndex("dateTo");
        if (columnIndex2 != -1 && !columnCursor.isNull(columnIndex2)) {
            Long value = columnCursor.getLong(columnIndex2);
            event.dateTo = this.dateConverter.fromDbValue(value);
        } else {
            event.dateTo = this.dateConverter.fromDbValue(null);
        }
        event.audioFile = columnCursor.getString("audioFile");
        event.audioLength = columnCursor.getInt("audioLength");
        int columnIndex3 = columnCursor.getColumnIndex("monitoring_id");
        // Each loaded event with a monitoring_id runs one more query to fetch its session by id.
        // Loading many events therefore costs one extra query per row.
        if (columnIndex3 != -1 && !columnCursor.isNull(columnIndex3)) {
            SelectQuery select = new SelectQuery(new SelectableProperty[0]);
            SqlCondition[] conditions = new SqlCondition[0];
            WhereClause where = new WhereClause(new FromClause(select, Monitoring.class), conditions);
            ValueCondition condition = MonitoringAdapter.idProperty.eq(columnCursor.getLong(columnIndex3));
            where.conditionGroup.and(condition);
            event.monitoring = (Monitoring) where.querySingle();
            return;
        }
        // A missing or NULL monitoring_id leaves the event detached from any session.
        event.monitoring = null;
    }

    @Override // app.db.model.ModelAdapter
    public final Event newInstance() {
        // The event starts without a session; loadFromCursor fills in every field afterwards.
        return new Event(null);
    }
}
