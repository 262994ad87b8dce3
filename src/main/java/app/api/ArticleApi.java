/*
 * Retrofit call that fetches knowledge-base articles under a parent ID, sends a hash query value,
 * and returns the raw response body.
 */
package app.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ArticleApi {
    @GET("api/knowledgebase/articles")
    Call<ResponseBody> fetchArticles(@Query("parent_id") int parentId, @Query("hash") String hash);
}
