/*
 * Shares one ArticleApi through a public static field, which stays null until something assigns
 * it.
 */
package app.api;

import okhttp3.MediaType;

public abstract class ApiHolder {
    public static ArticleApi api;

    static {
        MediaType.parse("application/json; charset=utf-8");
    }
}
