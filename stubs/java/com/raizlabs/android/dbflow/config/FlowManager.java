// Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow, not served here). It keeps the
// registry of databases and model adapters that the generated holder fills, and hands out the
// application context. Member names are the ones the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import app.db.model.ModelAdapter;
import dbconfig.DatabaseConfig;
import dbconfig.DatabaseDefinition;
import dbconfig.DatabaseRegistry;

/**
 * Has no init method: callers set a directly, where DBFlow's FlowManager.init also loads the
 * holders and can open the databases.
 */
public final class FlowManager {
    /** The configuration given at start-up (holds the context). */
    public static DatabaseConfig a;
    /** Every database and table adapter loaded from the holders. */
    public static final DatabaseRegistry b = new DatabaseRegistry();
    /** Class name of the generated database holder loaded by default. */
    public static final String d = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private FlowManager() {
    }

    /** Thrown when a holder class cannot be loaded. */
    public static class ModuleNotFoundException extends RuntimeException {
        public ModuleNotFoundException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Loads one database holder and adds its databases and converters to the registry. */
    public static void g(Class holderClass) {
        Object holder;
        try {
            holder = holderClass.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            throw new ModuleNotFoundException("Cannot load " + holderClass, t);
        }
        b.add((app.db.config.ConverterRegistry) holder);
    }

    /** The application context. */
    public static Context b() {
        if (a == null) {
            throw new IllegalStateException("The database layer is not initialised: set FlowManager.a first");
        }
        return a.context;
    }

    /** The database that holds this table. */
    public static DatabaseDefinition c(Class table) {
        DatabaseDefinition definition = b.databasesByTable.get(table);
        if (definition == null) {
            throw new IllegalStateException("Model object: " + table.getName() + " is not registered with a database");
        }
        return definition;
    }

    /** The quoted table name of a model class. */
    public static String f(Class table) {
        ModelAdapter adapter = c(table).modelAdapters.get(table);
        if (adapter == null) {
            h(table, "ModelAdapter");
        }
        return adapter.getTableName();
    }

    /** Fails for a class that has no adapter of the given kind. */
    public static void h(Class cls, String kind) {
        throw new IllegalStateException("Cannot find " + kind + " for " + cls + ". Is it registered in the database holder?");
    }
}
