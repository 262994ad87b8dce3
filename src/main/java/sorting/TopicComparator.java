/*
 * Orders objects for the app's lists; every kind sorts articles by ascending order.
 */
package sorting;

import java.util.Comparator;

import articles.Article;

/**
 * App comparator, chosen by kind; e = the owner. Kind 2 (FaqAdapter): help-centre articles by
 * their position (rorder).
 */
public final class TopicComparator implements Comparator {
    public final Object e;
    public final int kind;

    public TopicComparator(Object e, int kind) {
        this.e = e;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            default:
                // Integer.compare avoids the overflow a subtraction could give, and arguments that
                // are not Articles throw ClassCastException.
                return Integer.compare(((Article) a).order, ((Article) b).order);
        }
    }
}
