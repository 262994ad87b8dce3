// Stand-in for DBFlow's DatabaseHolder (not served here): the type converters and databases one
// holder registers.
package app.db.config;

import java.util.HashMap;
import java.util.Map;

import app.db.converter.ValueConverter;
import dbconfig.DatabaseDefinition;

public class ConverterRegistry {
    public final Map<Class, ValueConverter> converters = new HashMap<>();
    public final Map<String, DatabaseDefinition> databases = new HashMap<>();
    public final Map<Class, DatabaseDefinition> databasesByTable = new HashMap<>();

    /** Registers a database and every table of it. */
    public final void addDatabase(DatabaseDefinition definition) {
        databases.put(definition.getDatabaseName(), definition);
        for (Class table : definition.modelAdapters.keySet()) {
            databasesByTable.put(table, definition);
        }
    }
}
