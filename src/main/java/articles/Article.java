package articles;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One help-centre article: title, HTML body and its position (rorder) in the list.
 */
public class Article implements Serializable {
    /** Lists articles by their position. */
    public static final Comparator<Article> BY_ORDER = (a, b) -> Integer.compare(a.order, b.order);

    public final String title;
    public final String body;
    public final int order;

    public Article(String title, String body, int order) {
        this.title = title;
        this.body = body;
        this.order = order;
    }
}
