/*
 * Builds a load for an ImageUrl. When a model store is present, it first looks the URL up in the
 * store's LRU delegate. A hit replaces the URL with the stored instance, and a miss stores the
 * incoming URL under a fresh key. The chosen URL is then paired with a UrlFetcher that uses the
 * timeout taken from the options.
 */
package app.glide.timeout;

import caching.LruStore;

import fetch.UrlFetcher;

import app.options.CacheKey;
import loading.ImageUrl;
import loading.LoadResult;
import loading.UrlLoader;

import storage.ModelStore;

import java.util.ArrayDeque;

import app.options.Option;
import app.options.Options;

public final class TimeoutUrlLoader implements UrlLoader {
    public static final Option TIMEOUT_MS =
            Option.of(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    public final ModelStore cache;

    public TimeoutUrlLoader(ModelStore cache) {
        this.cache = cache;
    }

    @Override
    public final boolean canHandle(Object model) {
        ImageUrl url = (ImageUrl) model;
        return true;
    }

    @Override
    public final LoadResult buildLoad(Object model, int width, int height, Options options) {
        ImageUrl url = (ImageUrl) model;
        ImageUrl result = url;
        if (cache != null) {
            CacheKey cacheEntry = CacheKey.obtain(url);
            Object cacheResult = ((LruStore) cache.delegate).get(cacheEntry);
            // hand the lookup key back to the shared pool
            ArrayDeque pool = CacheKey.POOL;
            // The pool is a static ArrayDeque shared by all callers, and ArrayDeque is not
            // thread-safe, so offers are serialised on the pool itself.
            synchronized (pool) {
                pool.offer(cacheEntry);
            }
            ImageUrl cached = (ImageUrl)cacheResult;
            if (cached != null){
                result = cached;
            } else {
                CacheKey put = CacheKey.obtain(url);
                ((LruStore)cache.delegate).put(put, result);
            }

        }
        // The timeout comes from options under TIMEOUT_MS, which is declared with 2500.
        int timeout = (int)options.getOption(TIMEOUT_MS);
        return new LoadResult(result, new UrlFetcher(result, timeout));
    }
}
