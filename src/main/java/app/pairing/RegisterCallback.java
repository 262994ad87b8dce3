/*
 * OkHttp callback for a device registration request that reads the results field of the JSON
 * reply. For "ok" it saves an account record built from the device's bare JID, name and token
 * through AccountRegistrar and logs a success event. "alreadyerror", "uiderror", malformed or
 * incomplete JSON and network failure each report -1 to the registrar's analytics. Any other
 * results value produces no callback at all.
 */
package app.pairing;

import java.io.IOException;

import androidx.appcompat.app.d_2;

import app.dispatch.Analytics;
import app.setup.AccountRegistrar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;

public final class RegisterCallback implements Callback {
    public final AccountRegistrar callback;
    public final BareJid device;
    public final String deviceName;
    public final String deviceToken;

    public RegisterCallback(AccountRegistrar accountRegistrar, BareJid device, String deviceName, String deviceToken) {
        this.callback = accountRegistrar;
        this.device = device;
        this.deviceName = deviceName;
        this.deviceToken = deviceToken;
    }

    @Override // okhttp3.Callback
    public final void onFailure(Call call, IOException e) {
        this.callback.analytics.onError(-1);
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call, Response response) throws IOException {
        AccountRegistrar accountRegistrar = this.callback;
        try {
            // getString throws JSONException when results is absent, so that case ends in the
            // catch below.
            String result = new JSONObject(response.body().string()).getString("results");
            if (result == null) {
                accountRegistrar.analytics.onError(-1);
            }
            // Matching is exact and case-sensitive; "OK" matches no branch and reports nothing.
            if (result.equals("ok")) {
                // The record carries the three values captured at construction, so one instance
                // belongs to one registration request.
                accountRegistrar.saveAccount(new d_2(this.device, this.deviceName, this.deviceToken, 23, 0));
                Analytics.logEvent("deviceRegisteredSuccessfully");
            } else if (result.equals("alreadyerror")) {
                accountRegistrar.analytics.onError(-1);
            } else if (result.equals("uiderror")) {
                accountRegistrar.analytics.onError(-1);
            }
        } catch (JSONException e) {
            accountRegistrar.analytics.onError(-1);
        }
    }
}
