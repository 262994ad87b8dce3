/*
 * Describes this station's own capabilities: toJson() produces
 * {"apiVersion":5,"version":...,"stationSettings":{"functions":[...]}}, the same shape
 * ParentStation.parseStationJson reads from a peer.
 */
package app.station;

import android.content.Context;

import java.util.Iterator;

import app.monitor2.FlagConstants;
import app.scan.ControlHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StationSettings extends CapabilitySource {

    public StationSettings(Context context) {
        super(context);

    }

    public final JSONObject toJson() {
        JSONObject root = new JSONObject();
        JSONObject json = new JSONObject();
        ControlHolder functions = new ControlHolder(this);

        // Two flags decide whether the WebRTC and skin-colour names are included; the rest are
        // listed unconditionally.
        if (FlagConstants.TRUE_FLAG) {
            ((java.util.HashSet<String>) functions.primary).add("webRTC");
            ((java.util.HashSet<String>) functions.primary).add("webRTCDataOnly");
        }
        ((java.util.HashSet<String>) functions.primary).add("lightcontrol");
        ((java.util.HashSet<String>) functions.primary).add("listening");
        ((java.util.HashSet<String>) functions.primary).add("multiParent");
        ((java.util.HashSet<String>) functions.primary).add("opusCodec");
        ((java.util.HashSet<String>) functions.primary).add("lullabies");
        ((java.util.HashSet<String>) functions.primary).add("dogCommands");
        if (!FlagConstants.SKIN_COLOR_DISABLED) {
            ((java.util.HashSet<String>) functions.primary).add("babySkinColor");

        }
        ((java.util.HashSet<String>) functions.primary).add("newWebRTC");
        // On JSONException the root is returned with whatever was put so far; if
        // stationInfo.toJson() throws, only apiVersion is present.
        try {
            JSONArray ary = new JSONArray();
            // HashSet iteration has no fixed order, so the JSON array order is unspecified.
            Iterator<String> iter = ((java.util.HashSet<String>) functions.primary).iterator();

            while (iter.hasNext()) {
                ary.put(iter.next());
            }

            json.put("functions", ary);
            root.put("apiVersion", 5);
            root.put("version", this.stationInfo.toJson());
            root.put("stationSettings", json);

        } catch (JSONException e) {

        }
        return root;
    }

}
