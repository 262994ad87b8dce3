/*
 * Pairs a list of model objects to save with their DatabaseWrapper; the copying constructor shares
 * the items list instead of copying it.
 */
package transaction;

import app.db.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public final class TransactionBatch {
    public final List items;
    public final DatabaseWrapper databaseWrapper;

    public TransactionBatch(TransactionBatch batch) {
        this.items = batch.items;
        this.databaseWrapper = batch.databaseWrapper;
    }

    public TransactionBatch(DatabaseWrapper databaseWrapper) {
        this.items = new ArrayList();
        this.databaseWrapper = databaseWrapper;
    }
}
