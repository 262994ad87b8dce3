package transaction;

/**
 * Marks the thread that runs a database's queued transactions (see Transaction.enqueue).
 */
public interface TransactionQueue {
}
