/*
 * Collects a batch, its database definition and optional callbacks, which stay null until set, for
 * the Transaction constructor to copy.
 */
package transaction;

import app.db.DatabaseWrapper;

import dbconfig.DatabaseDefinition;

public final class TransactionBuilder {
    public TransactionCallback errorCallback;
    public final TransactionBatch batch;
    public final DatabaseDefinition dbHelper;
    public TransactionCallback successCallback;

    public TransactionBuilder(TransactionBatch batch, DatabaseDefinition dbHelper) {
        this.batch = batch;
        this.dbHelper = dbHelper;
    }
}
