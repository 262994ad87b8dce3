/*
 * Implementers write only onError and onResponse. Because onMessage is a default method, any
 * StationListener can be handed to code that takes an RpcCallback.
 */
package app.station;

import org.json.JSONObject;

import rpc.RpcCallback;

/**
 * Reply callback of a command sent to a station: the reply's params and command name, or the error.
 * The same role as rpc.RpcCallback (what the command sender takes): onMessage hands the reply to onResponse.
 */
public interface StationListener extends RpcCallback {
    void onError(Exception error);

    void onResponse(JSONObject response, String command);

    @Override
    default void onMessage(JSONObject reply, String command) {
        onResponse(reply, command);
    }
}
