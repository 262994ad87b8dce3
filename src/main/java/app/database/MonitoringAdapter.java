/*
 * Adapter between Monitoring objects and the Monitoring table. The base class calls the bind
 * methods to fill prepared statements built from the SQL strings here. It calls loadFromCursor to
 * fill a blank object from newInstance, and exists or getPrimaryConditionClause to find a row by
 * id. Every bind method delegates the nine data columns to bindValuesAt and differs only in where
 * the id goes. A new column must therefore be added to bindValuesAt, all four SQL strings and
 * loadFromCursor, and the fixed WHERE index 11 in bindUpdate must shift with it. Dates pass
 * through dateConverter in both directions.
 */
package app.database;

import app.db.DatabaseWrapper;
import app.db.config.ConverterRegistry;
import app.db.converter.DateTypeConverter;
import app.db.model.DbModel;
import app.db.model.ModelAdapter;
import app.db.property.ColumnProperty;
import app.db.property.ConvertedProperty;
import app.db.query.ConditionGroup;
import app.db.query.FromClause;
import app.db.query.SqlCondition;
import app.db.query.WhereClause;
import app.db.saver.RecordSaver;
import app.monitor2.ConverterLookup;
import app.util.DbUtils;
import dbconfig.DatabaseDefinition;

import java.util.Date;

/**
 * Maps Monitoring to table Monitoring, in the same way as EventAdapter: dates are stored as
 * INTEGER milliseconds through dateConverter. Placeholder order must match the SQL column lists.
 */
public final class MonitoringAdapter extends ModelAdapter {
    /**
     * Column handle used to build the id conditions in exists and getPrimaryConditionClause.
     */
    public static final ColumnProperty idProperty = new ColumnProperty(Monitoring.class, "id");
    public static final ConvertedProperty startDateProperty = new ConvertedProperty(Monitoring.class, "startDate", new ConverterLookup(3));
    public static final ConvertedProperty dateProperty = new ConvertedProperty(Monitoring.class, "date", new ConverterLookup(4));
    /**
     * Taken from the registry at construction; the cast fails there if the registry maps Date to a
     * different converter type.
     */
    public final DateTypeConverter dateConverter;

    public MonitoringAdapter(ConverterRegistry registry, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.dateConverter = (DateTypeConverter) registry.converters.get(Date.class);
    }

    private Long toDb(Date date) {
        // A null date binds NULL instead of reaching the converter.
        return date != null ? this.dateConverter.toDbValue(date) : null;
    }

    /** Binds the nine non-id columns at offset + 1 .. offset + 9, in getInsertSql order. */
    public final void bindValuesAt(StatementWrapper statement, Monitoring monitoring, int offset) {
        statement.bindStringOrNull(offset + 1, monitoring.title);
        statement.bindStringOrNull(offset + 2, monitoring.stationName);
        statement.bindStringOrNull(offset + 3, monitoring.stationAddress);
        statement.bindLongOrNull(offset + 4, toDb(monitoring.startDate));
        statement.bindLongOrNull(offset + 5, toDb(monitoring.date));
        statement.bindStringOrNull(offset + 6, monitoring.deviceId);
        statement.bindStringOrNull(offset + 7, monitoring.deviceName);
        statement.bindStringOrNull(offset + 8, monitoring.babyName);
        statement.bindStringOrNull(offset + 9, monitoring.gender);
    }

    @Override
    public final void bindDelete(StatementWrapper statement, DbModel model) {
        // The id is the only placeholder in getDeleteSql.
        statement.bindLong(1, ((Monitoring) model).id);
    }

    @Override
    public final void bindInsert(StatementWrapper statement, Object model) {
        // Offset 0 fills placeholders 1 to 9, the nine columns of getInsertWithoutIdSql.
        bindValuesAt(statement, (Monitoring) model, 0);
    }

    @Override
    public final void bindInsertWithId(StatementWrapper statement, Object model) {
        Monitoring monitoring = (Monitoring) model;
        // The id takes placeholder 1 and the data columns take 2 to 10, the ten columns of
        // getInsertSql.
        statement.bindLong(1, monitoring.id);
        bindValuesAt(statement, monitoring, 1);
    }

    @Override
    public final void bindUpdate(StatementWrapper statement, Object model) {
        Monitoring monitoring = (Monitoring) model;
        // getUpdateSql has eleven placeholders: ten in SET (the id first, then the data at 2 to
        // 10) and the WHERE id at 11. The row is matched and rewritten with the same id.
        statement.bindLong(1, monitoring.id);
        bindValuesAt(statement, monitoring, 1);
        statement.bindLong(11, monitoring.id);
    }

    @Override
    public final RecordSaver createSaver() {
        return new RecordSaver(25);
    }

    @Override
    public final Long getAutoIncrementValue(Object model) {
        return Long.valueOf(((Monitoring) model).id);
    }

    @Override
    public final String getInsertSql() {
        return "INSERT INTO `Monitoring`(`id`,`title`,`stationName`,`stationAddress`,`startDate`,`date`,`deviceId`,`deviceName`,`babyName`,`gender`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertWithoutIdSql() {
        return "INSERT INTO `Monitoring`(`title`,`stationName`,`stationAddress`,`startDate`,`date`,`deviceId`,`deviceName`,`babyName`,`gender`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS `Monitoring`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `stationName` TEXT, `stationAddress` TEXT, `startDate` INTEGER, `date` INTEGER, `deviceId` TEXT, `deviceName` TEXT, `babyName` TEXT, `gender` TEXT)";
    }

    @Override
    public final String getDeleteSql() {
        return "DELETE FROM `Monitoring` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        return "`Monitoring`";
    }

    @Override
    public final String getUpdateSql() {
        return "UPDATE `Monitoring` SET `id`=?,`title`=?,`stationName`=?,`stationAddress`=?,`startDate`=?,`date`=?,`deviceId`=?,`deviceName`=?,`babyName`=?,`gender`=? WHERE `id`=?";
    }

    @Override
    public final void setAutoIncrementId(Object model, Number number) {
        ((Monitoring) model).id = number.longValue();
    }

    @Override
    public final boolean exists(Object model, DatabaseWrapper wrapper) {
        Monitoring monitoring = (Monitoring) model;
        // An id of 0 or less counts as never saved and returns false without a query; otherwise a
        // SELECT filtered by id decides.
        return monitoring.id > 0
                && new WhereClause(new FromClause(DbUtils.select(), Monitoring.class), new SqlCondition[]{idProperty.eq(monitoring.id)}).hasData(wrapper);
    }

    @Override
    public final Class getModelClass() {
        return Monitoring.class;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Object model) {
        return new ConditionGroup().and(idProperty.eq(((Monitoring) model).id));
    }

    private Date readDate(ColumnCursor cursor, String column) {
        // A column missing from the cursor (-1) or holding SQL NULL passes null to the converter,
        // so getLong never runs on a NULL.
        int index = cursor.getColumnIndex(column);
        return this.dateConverter.fromDbValue(index != -1 && !cursor.isNull(index) ? cursor.getLong(index) : null);
    }

    @Override
    public final void loadFromCursor(ColumnCursor cursor, Object model) {
        Monitoring monitoring = (Monitoring) model;
        monitoring.id = cursor.getId();
        monitoring.title = cursor.getString("title");
        monitoring.stationName = cursor.getString("stationName");
        monitoring.stationAddress = cursor.getString("stationAddress");
        monitoring.startDate = readDate(cursor, "startDate");
        monitoring.date = readDate(cursor, "date");
        monitoring.deviceId = cursor.getString("deviceId");
        monitoring.deviceName = cursor.getString("deviceName");
        monitoring.babyName = cursor.getString("babyName");
        monitoring.gender = cursor.getString("gender");
    }

    @Override
    public final Monitoring newInstance() {
        // All arguments are null; loadFromCursor then sets every mapped column, including id.
        return new Monitoring(null, null, null, null);
    }
}
