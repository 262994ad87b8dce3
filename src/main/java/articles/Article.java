/*
 * Immutable article value; being Serializable, it can be written with Java serialization together
 * with its title, body and order.
 */
package articles;

import java.io.Serializable;

/**
 * One help-centre article: title, HTML body and its position (rorder) in the list.
 */
public class Article implements Serializable {
    public final String title;
    public final String body;
    public final int order;

    public Article(String title, String body, int order) {
        this.title = title;
        this.body = body;
        this.order = order;
    }
}
