package transaction;

import androidx.recyclerview.widget.i0_2;

import db.FlowDatabase;

/**
 * Callbacks are optional, and null means none. Transaction copies them once at construction.
 */
public final class TransactionBuilder {
    public i0_2 errorCallback;
    public final TransactionBatch batch;
    public final FlowDatabase dbHelper;
    public i0_2 successCallback;

    public TransactionBuilder(TransactionBatch batch, FlowDatabase dbHelper) {
        this.batch = batch;
        this.dbHelper = dbHelper;
    }
}
