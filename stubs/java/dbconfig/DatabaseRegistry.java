// Stand-in for DBFlow's global database holder (not served here): every loaded holder's
// databases and converters in one place.
package dbconfig;

import app.db.config.ConverterRegistry;

public final class DatabaseRegistry extends ConverterRegistry {
    public void add(ConverterRegistry holder) {
        converters.putAll(holder.converters);
        databases.putAll(holder.databases);
        databasesByTable.putAll(holder.databasesByTable);
    }
}
