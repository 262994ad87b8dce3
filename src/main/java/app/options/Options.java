/*
 * Maps each Option to a chosen value and acts as a cache key. updateDigest walks the entries in
 * map order and lets each option's digester hash its key bytes with the value. getOption falls
 * back to the option's own default, and equality and hash come from the map.
 */
package app.options;

import java.security.MessageDigest;

import app.cache.HashCachingArrayMap;

public final class Options implements CacheKey {

    public final HashCachingArrayMap values;

    public Options() {
        this.values = new HashCachingArrayMap();
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for(int i = 0; i < values.size; ++i) {
            Option option = (Option) values.keyAt(i);
            Object value = values.valueAt(i);
            OptionDigester digester = option.digester;
            // The key's bytes are encoded once and cached on the Option for later digests. If two
            // threads race here, both compute the same bytes.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(CacheKey.CHARSET);
            }

            digester.update(option.keyBytes, value, messageDigest);
        }
    }

    public Object getOption(Option option) {
        // containsKey separates a value that was stored as null from a missing entry. If null was
        // stored the result is null, and the option's default is returned only when the option is
        // absent.
        Object value = this.values.containsKey(option) ? this.values.getOrDefault(option, null) : option.value;
        return value;
    }

    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options)o;
            return this.values.equals(other.values);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.values.hashCode();
    }

    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
