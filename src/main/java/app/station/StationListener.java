package app.station;

import org.json.JSONObject;

/**
 * Reply callback of a command sent to a station: the reply's params and command name, or the error.
 */
public interface StationListener {
    void onError(Exception error);

    void onResponse(JSONObject response, String command);
}
