/*
 * A named option that holds its default value and the digester that hashes its values into cache
 * keys. Identity is the key alone. Two Options with the same key but different defaults are equal
 * and take the same slot in Options' map. keyBytes is filled in lazily by Options.updateDigest.
 */
package app.options;

import android.text.TextUtils;

import app.digest.DefaultOptionDigest;

public final class Option {
    public static final DefaultOptionDigest DEFAULT_UPDATER = new DefaultOptionDigest();

    public final String key;
    public final Object value;
    public final OptionDigester digester;
    public volatile byte[] keyBytes;

    public Option(String key, Object value, OptionDigester digester) {
        // A null or empty key is rejected, so equals and hashCode can use the key without null
        // checks.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        } else {
            this.key = key;
            this.value = value;
            this.digester = digester;
        }
    }

    /**
     * Note the argument order, value before key. The option gets the shared DEFAULT_UPDATER as its
     * digester.
     */
    public static Option of(Object value, String key) {
        return new Option(key, value, DEFAULT_UPDATER);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            return this.key.equals(other.key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return net.time4j.tz.StringConcat.e(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
