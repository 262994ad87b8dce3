/*
 * Keeps each category's article list in step with a server reply that either says the cached
 * articles are current or carries a new articles JSON and hash. applyResponse picks the cached or
 * the new JSON, saving the new one under the "articles" and "hash" preference keys, then hands it
 * to matchArticles. matchArticles rebuilds every category's list by case-insensitive substring
 * matching of keywords. hasMatchingArticles runs the same matching on the cached JSON alone and
 * changes no list.
 */
package app.messaging;

import android.content.Context;

import app.callbacks.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import articles.Article;
import articles.ArticleCategory;

public final class ArticleSync {
    public final Context context;
    public final ArrayList topics;
    public int version;

    public ArticleSync(Context context, ArrayList topics, int version) {
        this.version = 27;
        this.context = context;
        this.topics = topics;
        this.version = version;
    }

    /**
     * If "up-to-date" or "response" cannot be read, it returns before touching preferences or
     * categories.
     */
    public static void applyResponse(ArticleSync articleSync, JSONObject response) {
        articleSync.getClass();

        ArrayList<?> articles = new ArrayList<>();

        boolean upToDate;
        JSONObject data;
        try {
            upToDate = response.getBoolean("up-to-date");
            data = (JSONObject) response.get("response");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Context context = articleSync.context;

        try {
            String json;
            if (upToDate) {
                // With nothing cached this yields "", which the JSONArray parse in matchArticles
                // rejects, so the categories keep their old lists.
                json = AppPrefs.getInstance(context).preferences.getString("articles", "");
            } else {
                // Both values are read before either is written, so a reply missing either one
                // stores nothing.
                String hash = data.getString("hash");
                json = data.getString("articles");

                // The articles are stored before their hash, each through its own asynchronous
                // apply.
                AppPrefs.getInstance(context).preferences.edit().putString("articles", json).apply();
                AppPrefs.getInstance(context).preferences.edit().putString("hash", hash).apply();
            }

            matchArticles(json, articleSync.topics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Fills each category with the articles whose keywords contain one of the category's keywords
    public static void matchArticles(String json, ArrayList<?> topics) {
        try {
            // Parsing comes before any clear, so malformed JSON leaves every category unchanged.
            JSONArray articles = new JSONArray(json);
            Iterator topicIt = topics.iterator();

            while (topicIt.hasNext()) {
                ArticleCategory category = (ArticleCategory) topicIt.next();
                // Clearing first makes each list reflect only this JSON, not earlier runs.
                category.articles.clear();

                for (int i = 0; i < articles.length(); i++) {
                    JSONObject article = (JSONObject) articles.get(i);
                    ArrayList keywords = (ArrayList) category.keywords;
                    Iterator keywordIt = keywords.iterator();

                    while (keywordIt.hasNext()) {
                        String keyword = (String) keywordIt.next();
                        // A match is a substring test: keywords "News, Sports" match the category
                        // keyword "sport". An article is added once per matching keyword, so
                        // matching both "news" and "sport" adds it twice.
                        if (article.getString("keywords").toLowerCase().contains(keyword.toLowerCase())) {
                            category.articles.add(new Article(
                                    article.getString("title"),
                                    article.getString("content"),
                                    article.getInt("rorder")));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A failure partway through leaves earlier categories rebuilt and the current one
            // partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Reads only the cached articles and is true if any category keyword occurs in any article; the
     * categories' article lists are left as they are.
     */
    public final boolean hasMatchingArticles() {
        boolean found = false;

        String json = AppPrefs.getInstance(context).preferences.getString("articles", "");
        try {

            JSONArray articles = new JSONArray(json);
            Iterator topicIt = topics.iterator();

            while (topicIt.hasNext()) {
                ArticleCategory category = (ArticleCategory) topicIt.next();

                for (int i = 0; i < articles.length(); i++) {
                    JSONObject article = (JSONObject) articles.get(i);

                    ArrayList keywords = (ArrayList) category.keywords;
                    Iterator keywordIt = keywords.iterator();

                    while (keywordIt.hasNext()) {
                        String keyword = (String) keywordIt.next();

                        // There is no early exit, so every article and keyword is checked even
                        // after a match.
                        if (article.getString("keywords").toLowerCase().contains(keyword.toLowerCase())) {
                            found = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // The result covers only the articles checked before the failure.
            return found;
        }
        return found;
    }
}
