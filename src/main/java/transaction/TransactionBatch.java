package transaction;

import androidx.recyclerview.widget.i0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Items written together in one database transaction.
 */
public final class TransactionBatch {
    public final List items;
    public final i0_2 databaseWrapper;

    /**
     * The copy shares the same items list, so changes through either are seen by both.
     */
    public TransactionBatch(TransactionBatch batch) {
        this.items = batch.items;
        this.databaseWrapper = batch.databaseWrapper;
    }

    public TransactionBatch(i0_2 databaseWrapper) {
        this.items = new ArrayList();
        this.databaseWrapper = databaseWrapper;
    }
}
