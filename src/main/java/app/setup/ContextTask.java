package app.setup;

import android.content.Context;
import android.provider.Settings;

import androidx.appcompat.app.OwnerHandler;

import com.eldalix.android.obvera3g.MyApp;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;

import app.callbacks.AppPrefs;
import app.messaging.ResponseHandler;
import app.monitor2.AppConfig;
import app.pairing.RegisterCallback;
import app.pairing.ServerEndpoints;
import app.util.DeviceUtils;

/**
 * Steps of the InitializationManager, by kind:
 * <ul>
 * <li>1: the device account. A device without a login registers one (POST login, password,
 * fullname and uid to /registration/register); RegisterCallback saves it.</li>
 * <li>0: the device's pairing code (POST login and password to /link_requests, answer
 * {"code": "123456789"}), kept in prefs "pairingCode" and in the session manager.</li>
 * </ul>
 */
public final class ContextTask implements ActivityHolder {
    public final int kind;
    public final Context context;

    public ContextTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void start(OwnerHandler handler) {
        InitializationManager manager = (InitializationManager) handler.b;
        final AppPrefs prefs = AppPrefs.getInstance(context);
        final ResponseHandler stepCallbacks = new ResponseHandler(2, handler, this);
        switch (kind) {
            case 1: {
                if (!prefs.getString("login").isEmpty()) {
                    manager.scheduleCheck();
                    return;
                }
                // The last five characters of the login carry the device type (the first of
                // them: 3 or 6 tablet, 4 computer, anything else phone).
                String type = DeviceUtils.isTablet(context) ? "3" : "1";
                String login = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + type + "0000";
                String password = UUID.randomUUID().toString().replace("-", "");
                String fullname = DeviceUtils.getDeviceModel(context);
                String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                BareJid device;
                try {
                    device = JidCreate.bareFrom(login + "@" + AppConfig.apiHost);
                } catch (Exception e) {
                    stepCallbacks.onError(-1);
                    return;
                }
                FormBody body = new FormBody.Builder()
                        .add("login", login)
                        .add("password", password)
                        .add("fullname", fullname)
                        .add("uid", uid != null ? uid : "")
                        .build();
                Request request = new Request.Builder().url(ServerEndpoints.registerUrl).post(body).build();
                ServerEndpoints.httpClient.newCall(request).enqueue(
                        new RegisterCallback(new AccountRegistrar(prefs, stepCallbacks), device, fullname, password));
                return;
            }
            default: {
                final ResponseHandler lookup = new ResponseHandler(0, handler, stepCallbacks);
                FormBody body = new FormBody.Builder()
                        .add("login", prefs.getString("login"))
                        .add("password", prefs.getString("password"))
                        .build();
                Request request = new Request.Builder().url(ServerEndpoints.linkRequestsUrl).post(body).build();
                ServerEndpoints.httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        lookup.onError(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        if (!response.isSuccessful() || responseBody == null) {
                            response.close();
                            lookup.onError(-1);
                            return;
                        }
                        try {
                            String code = new JSONObject(responseBody.string()).getString("code");
                            prefs.putString("pairingCode", code);
                            if (MyApp.sessionManager != null) {
                                MyApp.sessionManager.pairingCode = code;
                            }
                            lookup.onResult(code);
                        } catch (JSONException e) {
                            lookup.onError(-2);
                        }
                    }
                });
                return;
            }
        }
    }
}
