package e7;

import android.content.Context;

import com.eldalix.android.obvera3g.messaging.request.MessageReadedRequest;

import java.util.concurrent.TimeUnit;

import messageapi.MessageApiClient;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Client of the messaging server's read receipts. Same base URL setting as MessageApiClient.
 */
public final class MessagingClient {

    public interface MessagingService {
        @POST("messages/read")
        Call<ResponseBody> markMessageRead(@Body MessageReadedRequest request);
    }

    public final MessagingService service;

    public MessagingClient(Context context) {
        String baseUrl = System.getProperty("obvera.messagingUrl", MessageApiClient.DEFAULT_BASE_URL);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MessagingService.class);
    }
}
