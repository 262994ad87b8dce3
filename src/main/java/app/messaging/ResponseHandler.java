/*
 * Serves as both a Retrofit callback and a LookupCallback, with kind choosing what each reply
 * does. Kind 0 parses an article reply and passes it to the ArticleSync in holder. Kind 1 handles
 * a new-message check: it saves the message fields through NewMessageCache and updates
 * MainActivity through the MessageCheckCallback in target. Other kinds only build error objects.
 * On the lookup path, onResult saves the session token and asks target, itself a ResponseHandler,
 * to reloadSession. That schedules a check on the InitializationManager reached through holder's
 * OwnerHandler. The holder and target types must suit the kind, or the casts throw.
 */
package app.messaging;

import android.content.Context;
import android.os.Message;

import androidx.appcompat.app.OwnerHandler;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.messaging.model.MessageResponse;
import com.eldalix.android.obvera3g.messaging.model.NewMessage;
import com.eldalix.android.obvera3g.messaging.request.MessageError;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.monitor2.Analytics;
import app.pairing.LookupCallback;
import app.setup.ActivityHolder;
import app.setup.InitializationManager;
import messaging.NewMessageCache;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ResponseHandler implements Callback, LookupCallback {
    /**
     * For kind 0 this is an ArticleSync, for kind 1 a NewMessageCache, and on the lookup paths an
     * OwnerHandler.
     */
    public final Object holder;
    /**
     * For kind 1 this is a MessageCheckCallback; onResult, and onError for kind 0, expect a
     * ResponseHandler.
     */
    public final Object target;
    // Selects which request this callback instance handles
    public final int kind;

    public ResponseHandler(int kind, Object holder, Object target) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public void onResult(String result) {
        // The token is stored before the reload so that the scheduled check runs with it.
        MyApp.sessionManager.token = result;
        ((ResponseHandler) target).reloadSession();
    }

    @Override
    public void onError(int code) {
        switch (this.kind) {
            // For kind 0 the error is sent to target as -1, so it ends up in target's own busy
            // path.
            case 0:
                ((ResponseHandler) target).onError(-1);
                return;
            default:
                Context appContext = InitializationManager.appContext;
                ((ActivityHolder) target).getClass();

                // Other kinds expect holder to be an OwnerHandler whose b field is an
                // InitializationManager; getClass() throws early if either is null.
                OwnerHandler initHolder = (OwnerHandler) this.holder;
                InitializationManager initManager = ((InitializationManager) initHolder.b);
                initManager.getClass();

                InitializationManager manager = (InitializationManager) initHolder.b;
                // A -1 code marks the manager busy and posts status -1; any other code sends the
                // manager's handler a message with arg1 2.
                if (code == -1) {
                    manager.busy = true;
                    Analytics.tracker.post(new BusEvents.InitializationManagerStatus(-1));
                } else {
                    Message message = manager.handler.obtainMessage();
                    message.arg1 = 2;
                    manager.handler.sendMessage(message);
                }

                return;
        }
    }

    /**
     * Requires holder to be an OwnerHandler whose b field is an InitializationManager, and target
     * an ActivityHolder.
     */
    public void reloadSession() {
        Context appContext = InitializationManager.appContext;
        ((ActivityHolder) target).getClass();

        OwnerHandler initHolder = (OwnerHandler) this.holder;
        ((InitializationManager) initHolder.b).getClass();
        ((InitializationManager) initHolder.b).scheduleCheck();
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        switch (this.kind) {
            // Kind 0 failures leave the categories and cached articles unchanged.
            case 0:
                // (the reply goes to no further listener)
                return;
            case 1:
                // The error is built but not handed to target; target is only null-checked.
                MessageError error = new MessageError();
                error.setErrorType(MessageError.CONNECTION_ERROR);
                try {
                    error.setErrorMessage("Server communication error " + e.toString());
                } catch (Exception ex) {
                    ((androidx.recyclerview.widget.MessageCheckCallback) target).getClass();
                }

                ((androidx.recyclerview.widget.MessageCheckCallback) target).getClass();
                return;
            default:
                new MessageError().setErrorType(MessageError.CONNECTION_ERROR);
                // (the reply goes to no further listener)
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 0:
                // Only kind 0 checks for a null response; the other kinds assume one is present.
                if (response != null && response.isSuccessful()) {
                    response.raw().toString();
                    ((ResponseBody) response.body()).toString();

                    try {
                        // ResponseBody.string() consumes the body, so it is read once; if parsing
                        // or applying throws, StringOutlines.E is not reached.
                        JSONObject json = new JSONObject(((ResponseBody) response.body()).string());
                        // The ArticleSync to update comes from holder, so holder must be one for
                        // kind 0.
                        ArticleSync.applyResponse((ArticleSync) holder, json);

                        // (the reply goes to no further listener)
                    } catch (Exception e) {
                        // Any failure in reading, parsing or applying is absorbed here, so
                        // categories may be partly rebuilt.
                        Objects.toString(response.body());
                    }
                }
                return;
            case 1:
                if (response.isSuccessful()) {
                    boolean initialized = NewMessageCache.initialized;
                    // The check time is stored on every successful reply, whether or not it
                    // carries a message.
                    NewMessageCache.putLongPref(System.currentTimeMillis(), "last_new_message_check_time");
                    NewMessage message = ((MessageResponse) response.body()).getMessage();

                    if (message != null) {
                        // The type comes from the envelope and is copied onto the message before
                        // the fields are stored, so "new_message_type" reflects it.
                        message.setType(((MessageResponse) response.body()).getType());

                        ((NewMessageCache) holder).getClass();
                        NewMessageCache.putStringPref("new_message_id", message.getId());
                        NewMessageCache.putStringPref("new_message_url", message.getUrl());
                        NewMessageCache.putStringPref("new_message_title", message.getTitle());
                        NewMessageCache.putStringPref("new_message_type", message.getType());

                        androidx.recyclerview.widget.MessageCheckCallback target = (androidx.recyclerview.widget.MessageCheckCallback) this.target;
                        target.getClass();
                        System.currentTimeMillis();

                        // A finishing activity is skipped so its buttons are not updated while it
                        // closes.
                        if (!((MainActivity) target.activity).isFinishing()) {
                            ((MainActivity) target.activity).updateMessageButtons(message);
                        }
                    } else {
                        ((androidx.recyclerview.widget.MessageCheckCallback) target).onNoMessage();
                        ((NewMessageCache) holder).getClass();

                        // With no message, the callback is told first and then any stored message
                        // is cleared.
                        NewMessageCache.clearNewMessage();
                    }
                    return;
                }

                MessageError e = new MessageError();
                e.setErrorType(MessageError.CONNECTION_ERROR);
                // The text uses the error body's toString, not the body's content.
                e.setErrorMessage("Server communication error " + response.errorBody().toString());
                ((androidx.recyclerview.widget.MessageCheckCallback) target).getClass();
                return;
            default:
                // Other kinds build an error only on an unsuccessful reply and hand it to no one.
                if (response.isSuccessful()) {
                    // (the reply goes to no further listener)
                } else {
                    MessageError err = new MessageError();
                    err.setErrorType(MessageError.CONNECTION_ERROR);
                    err.setErrorMessage(response.errorBody().toString());
                    // (the reply goes to no further listener)
                }
        }
    }
}
