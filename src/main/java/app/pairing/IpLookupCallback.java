/*
 * OkHttp callback that turns a JSON reply into an address string and hands it to a LookupCallback.
 * A network failure reports -1 and malformed JSON reports -2. Success passes the ip field, or
 * ip:port when a port field is present.
 */
package app.pairing;

import app.webrtc.PeerSessionCallbacks;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpLookupCallback implements Callback {
    public final LookupCallback callback;

    public IpLookupCallback(long startTime, PeerSessionCallbacks peerSessionCallbacks) {
        this.callback = peerSessionCallbacks;
    }

    @Override // okhttp3.Callback
    public final void onFailure(Call call, IOException e) {
        System.currentTimeMillis();
        this.callback.onError(-1);
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call, Response response) throws IOException {
        LookupCallback lookupCallback = this.callback;
        try {
            JSONObject json = new JSONObject(response.body().string());
            String ip = json.getString("ip");
            // Example: ip "h" with port 3478 gives "h:3478"; without port only "h" is passed on.
            if (json.has("port")) {
                ip = ip + ":" + json.getInt("port");
            }
            lookupCallback.onResult(ip);
            System.currentTimeMillis();
        } catch (JSONException e) {
            // Also reached when ip is missing or port is not numeric, since getString and getInt
            // throw JSONException then.
            lookupCallback.onError(-2);
        }
    }
}
