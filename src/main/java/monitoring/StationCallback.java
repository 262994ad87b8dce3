/*
 * Adapts the reply to a command sent to the station: an error calls the wrapped callback's
 * onFailure, and any message calls onSuccess.
 */
package monitoring;

import org.json.JSONObject;

import app.actions.ActionCallback;
import rpc.RpcCallback;

/**
 * Передаёт результат команды, отправленной станции, в {@link ActionCallback}:
 * ошибку - в onFailure, ответ - в onSuccess.
 */
public final class StationCallback implements RpcCallback {

    public final ActionCallback callback;
    /**
     * Both switches call the same method for kind 0 and for every other value. Any message counts
     * as success, whatever its JSON or errorObject holds.
     */
    public final int kind;

    public StationCallback(ActionCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onError(Exception e) {
        switch (kind) {
            case 0:
                callback.onFailure();
                break;

            default:
                callback.onFailure();
        }
    }

    @Override
    public final void onMessage(JSONObject json, String errorObject) {
        switch (kind) {
            case 0:
                callback.onSuccess();
                break;

            default:
                callback.onSuccess();
                break;
        }
    }
}
