// Stand-in for DBFlow's DateConverter (not served here): a Date is stored as epoch milliseconds.
package app.db.converter;

import java.util.Date;

public final class DateTypeConverter extends ValueConverter<Long, Date> {
    @Override
    public Long toDbValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date fromDbValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
