/*
 * Callback pair for one request; the command argument lets a single implementation tell apart
 * replies to different commands.
 */
package rpc;

import org.json.JSONObject;

/**
 * Answer to one RPC sent through the command sender (MonitorService.dispatcher): the reply's
 * params and command name, or the error that kept the request from going out.
 */
public interface RpcCallback {
    void onMessage(JSONObject reply, String command);

    void onError(Exception error);
}
