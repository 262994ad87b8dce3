/*
 * Builds the Retrofit setup shared by the messaging clients and exposes a typed MessageService for
 * the message check. retrofit() reads the base URL from a system property on every call and builds
 * a new OkHttpClient and Retrofit each time, so each client gets its own HTTP connection pool.
 */
package messageapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldalix.android.obvera3g.messaging.model.MessageResponse;
import com.eldalix.android.obvera3g.messaging.request.MessageRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Client of the messaging server's message check. The base URL is the setting
 * obvera.messagingUrl (a system property) (default DEFAULT_BASE_URL).
 */
public final class MessageApiClient {
    public static final String DEFAULT_BASE_URL = "https://messages.example/api/";

    public interface MessageService {
        /**
         * The relative path is resolved against the base URL, and the request body is written as
         * JSON by the Gson converter.
         */
        @POST("messages/check")
        Call<MessageResponse> checkMessages(@Body MessageRequest request);
    }

    public final MessageService service;

    public MessageApiClient(Context context) {
        service = retrofit().create(MessageService.class);
    }

    /** Retrofit for the messaging server; MessagingClient (read receipts) uses it too. */
    public static Retrofit retrofit() {
        // Read on each call, so a property set before a client is constructed takes effect.
        // Retrofit requires the value to end with a slash.
        String baseUrl = System.getProperty("obvera.messagingUrl", DEFAULT_BASE_URL);
        // Only the connect timeout is set, to 20 s; the read and write timeouts keep OkHttp's
        // defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Answers come on the main thread (Retrofit's default on Android): the caller updates the screen.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
