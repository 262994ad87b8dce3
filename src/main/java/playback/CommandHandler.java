/*
 * Shared base for remote player mirrors. apply(JSONArray) rebuilds the static commands list
 * through the subclass's parseItem, and findCommand looks items up by id. The state-message apply
 * and tickTask keep playing, currentItem and the position fields current. updateDisplay ends local
 * playback once the position reaches the item's duration, cancels the pending tick and calls
 * onStopped. Because commands is static, all handlers share one list.
 */
package playback;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.DispatchRunnable;

/**
 * Parent-side mirror of a player that runs on the baby station (lullabies or dog commands). The
 * station sends the list of items once and then state updates; between updates the position is
 * advanced locally by tickTask once a second while playing.
 */
public abstract class CommandHandler {
    /** Items of the connected station, filled by apply(JSONArray). */
    public static final List commands = new ArrayList();

    /**
     * tickTask is posted and removed on this main-looper handler, so ticks run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Advances accumulatedMillis every second while playing (DispatchRunnable kind 8). */
    public final Runnable tickTask = new DispatchRunnable(this, 8);

    public String stationName;
    public boolean playing;
    public CommandItem currentItem;
    /** Play position in milliseconds. */
    public long accumulatedMillis;
    /** Wall-clock time of the last position update. */
    public long lastTickMillis;

    public static CommandItem findCommand(String id) {
        for (Object item : commands) {
            // Linear scan of the shared list: on duplicate ids the first match wins, and no match
            // gives null.
            if (((CommandItem) item).id.equals(id)) {
                return (CommandItem) item;
            }
        }
        return null;
    }

    /** Replaces the item list with the station's list; entries that fail to parse are skipped. */
    public final void apply(JSONArray items) {
        // The list is cleared first, so an empty array empties it and failed entries simply leave
        // it shorter.
        commands.clear();
        for (int i = 0; i < items.length(); i++) {
            try {
                CommandItem item = parseItem(items.getJSONObject(i));
                // parseItem may return null to skip an entry.
                if (item != null) {
                    commands.add(item);
                }
            } catch (JSONException e) {
                // A JSONException drops only that one entry; the loop goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after each tick. When the position passes the end of the current item the local
     * mirror stops and the subclass reports it.
     */
    public final void updateDisplay() {
        CommandItem item = this.currentItem;
        // duration is in seconds and is rounded to milliseconds, so 2.5 s stops at 2500 ms or
        // more. With no current item nothing happens.
        if (item != null && this.accumulatedMillis >= Math.round(item.duration * 1000.0)) {
            this.playing = false;
            this.handler.removeCallbacks(this.tickTask);
            onStopped();
        }
    }

    /** Name of the current item, or null when nothing is selected. */
    public final String getTitle() {
        CommandItem item = this.currentItem;
        return item == null ? null : item.name;
    }

    public abstract void onStopped();

    public abstract CommandItem parseItem(JSONObject json);

    /** Applies a player-state message from the station; fromUI is true for replies to our own requests. */
    public abstract void apply(JSONObject json, boolean fromUI);
}
