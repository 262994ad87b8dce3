/*
 * One callback reports how a queued transaction ended.
 */
package transaction;

/**
 * Told on the main thread how a queued transaction ended; error is null on success.
 */
public interface TransactionCallback {
    void onTransactionDone(Transaction transaction, Throwable error);
}
