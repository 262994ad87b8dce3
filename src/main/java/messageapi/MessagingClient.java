/*
 * Typed Retrofit service for posting a read receipt. It reuses MessageApiClient.retrofit(), so it
 * follows the same base URL property, timeout and main-thread callbacks.
 */
package messageapi;

import android.content.Context;

import com.eldalix.android.obvera3g.messaging.request.MessageReadedRequest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Client of the messaging server's read receipts. Same server and Retrofit as MessageApiClient.
 */
public final class MessagingClient {

    public interface MessagingService {
        /**
         * The reply is taken as a raw ResponseBody, not parsed.
         */
        @POST("messages/read")
        Call<ResponseBody> markMessageRead(@Body MessageReadedRequest request);
    }

    public final MessagingService service;

    public MessagingClient(Context context) {
        service = MessageApiClient.retrofit().create(MessagingService.class);
    }
}
