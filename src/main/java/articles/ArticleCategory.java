/*
 * Serializable topic record. Its keywords are fixed at construction, while the article list starts
 * empty and is filled in place; the list field is final, so callers add to it rather than replace
 * it.
 */
package articles;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A help topic: its title, the keywords that pick its articles out of the synced list, and the
 * articles found (filled by ArticleSync).
 */
public class ArticleCategory implements Serializable {
    public final String title;
    public final ArrayList<String> keywords;
    public final ArrayList<Article> articles = new ArrayList<>();

    public ArticleCategory(String title, ArrayList<String> keywords) {
        this.title = title;
        this.keywords = keywords;
    }
}
