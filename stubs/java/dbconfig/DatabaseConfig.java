// Stand-in for DBFlow's FlowConfig and its Builder (not served here): the context, extra holder
// classes and whether databases open at start-up.
package dbconfig;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class DatabaseConfig {
    public final Context context;
    public final Set<Class> databaseHolders;
    public boolean openDatabasesOnInit;

    /** Builder form. */
    public DatabaseConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.databaseHolders = new HashSet<>();
    }

    /** Built form: copies the builder. */
    public DatabaseConfig(DatabaseConfig builder) {
        this.context = builder.context;
        this.databaseHolders = new HashSet<>(builder.databaseHolders);
        this.openDatabasesOnInit = builder.openDatabasesOnInit;
    }
}
