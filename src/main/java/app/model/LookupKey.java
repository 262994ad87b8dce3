/*
 * Equality and hash depend only on separator, label and tag; items and weight are carried along
 * but ignored, so keys differing only in those compare equal.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class LookupKey {
    public final List items;
    public final char separator;
    public final double weight;
    public final String label;
    public final String tag;

    /**
     * The list is stored as given, not copied, so later changes by the caller show through.
     */
    public LookupKey(ArrayList items, char separator, double weight, String label, String tag) {
        this.items = items;
        this.separator = separator;
        this.weight = weight;
        this.label = label;
        this.tag = tag;
    }

    @Override
    public final int hashCode() {
        // For example, a separator of 'a' (97) contributes 97*31*31 = 93217, to which
        // tag.hashCode()*31 and label.hashCode() are added.
        return this.label.hashCode() + (this.tag.hashCode() + this.separator * 31) * 31;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LookupKey)) return false;
        LookupKey other = (LookupKey) o;
        return this.separator == other.separator
                && Objects.equals(this.label, other.label)
                && Objects.equals(this.tag, other.tag);
    }
}
