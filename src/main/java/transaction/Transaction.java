package transaction;

import android.os.Handler;

import androidx.recyclerview.widget.i0_2;

import db.FlowDatabase;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fixed snapshot of a builder's fields. Later changes to the builder are not seen.
 */
public final class Transaction {
    public static Handler mainHandler;
    public final FlowDatabase dbHelper;
    public final i0_2 errorCallback;
    public final i0_2 successCallback;
    public final TransactionBatch batch;

    public Transaction(TransactionBuilder builder) {
        this.dbHelper = builder.dbHelper;
        this.errorCallback = builder.errorCallback;
        this.successCallback = builder.successCallback;
        this.batch = builder.batch;
    }

    public final void enqueue() {
        // The database's queue must be a TransactionQueueThread, or the cast throws.
        TransactionQueueThread transactionQueueThread = (TransactionQueueThread) ((TransactionQueue) this.dbHelper.transactionManager.queue);
        // Holds the same lock the queue thread takes when clearing, and a transaction already
        // waiting is not added twice.
        synchronized (transactionQueueThread.source) {
            if (!((LinkedBlockingQueue) transactionQueueThread.source).contains(this)) {
                ((LinkedBlockingQueue) transactionQueueThread.source).add(this);
            }
        }
    }
}
