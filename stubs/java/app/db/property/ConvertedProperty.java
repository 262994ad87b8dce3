// Stand-in for DBFlow's TypeConvertedProperty (not served here): a column whose values pass
// through a type converter (e.g. Date <-> milliseconds).
package app.db.property;

import app.db.converter.ValueConverter;

public class ConvertedProperty extends ColumnProperty {
    /** Finds the converter of a table's column. */
    public interface ConverterGetter {
        ValueConverter getConverter(Class table);
    }

    public final ConverterGetter converterGetter;

    public ConvertedProperty(Class table, String columnName, ConverterGetter converterGetter) {
        super(table, columnName);
        this.converterGetter = converterGetter;
    }

    @Override
    public Object toDbValue(Object value) {
        if (value == null || value instanceof SelectableProperty) {
            return value;
        }
        ValueConverter converter = converterGetter.getConverter(table);
        return converter != null ? converter.toDbValue(value) : value;
    }
}
