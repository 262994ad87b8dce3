/*
 * Bean of four strings, each with a getter and setter and no checks; the TYPE_ constants name the
 * known values of type.
 */
package com.eldalix.android.obvera3g.messaging.model;

/**
 * A message from the messaging server: an HTML page (url) with a title; type tells how the app
 * shows it (web page, promo, love function).
 */
public class NewMessage {
    /** Shown as a web page (WebViewFragment). */
    public static final String TYPE_HTML = "html";
    /** Shown as the new-app promotion (NewAppPromoFragment). */
    public static final String TYPE_EMAIL = "email";
    /** Shown as the love button (LoveFunctionFragment). */
    public static final String TYPE_LOVE = "love";

    private String id;
    private String url;
    private String title;
    /**
     * May hold one of the TYPE_ constants or any other string; nothing here restricts it.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
