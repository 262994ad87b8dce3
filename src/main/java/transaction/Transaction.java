/*
 * Holds one database batch with optional success and error callbacks copied from a
 * TransactionBuilder, and queues itself on the database's TransactionQueueThread.
 */
package transaction;

import android.os.Handler;

import app.db.DatabaseWrapper;

import dbconfig.DatabaseDefinition;

import java.util.concurrent.LinkedBlockingQueue;

public final class Transaction {
    /**
     * Shared by all transactions, created on first use and bound to the main looper.
     */
    public static Handler mainHandler;
    public final DatabaseDefinition dbHelper;
    public final TransactionCallback errorCallback;
    public final TransactionCallback successCallback;
    public final TransactionBatch batch;

    public Transaction(TransactionBuilder builder) {
        this.dbHelper = builder.dbHelper;
        this.errorCallback = builder.errorCallback;
        this.successCallback = builder.successCallback;
        this.batch = builder.batch;
    }

    public final void enqueue() {
        TransactionQueueThread transactionQueueThread = (TransactionQueueThread) ((TransactionQueue) this.dbHelper.transactionManager.queue);
        // The contains check and the add run under one lock, so a transaction is never queued
        // twice at once.
        synchronized (transactionQueueThread.source) {
            if (!((LinkedBlockingQueue) transactionQueueThread.source).contains(this)) {
                ((LinkedBlockingQueue) transactionQueueThread.source).add(this);
            }
        }
    }
}
