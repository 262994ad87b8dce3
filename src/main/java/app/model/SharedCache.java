/*
 * One process-wide LruCache holding at most 20 entries, since each entry counts as 1 by default.
 */
package app.model;

import androidx.collection.LruCache;

public final class SharedCache {
    public static final SharedCache instance = new SharedCache();
    public final LruCache cache;

    public SharedCache() {
        this.cache = new LruCache(20);
    }
}
