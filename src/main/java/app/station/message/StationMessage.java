/*
 * Serves as the base for station messages: a named command entry that receives packets and carries
 * a JSON payload that starts empty.
 */
package app.station.message;

import command.CommandEntry;

import org.json.JSONObject;

import callback.PacketListener;

/**
 * Base class for messages from babyStation
 */
public abstract class StationMessage extends CommandEntry implements PacketListener {
    public JSONObject json = new JSONObject();

    public StationMessage(String name) {
        super(name);
    }
}
