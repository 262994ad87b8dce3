/*
 * Receives the voice command player state from the station. apply copies the playing flag, the
 * current command and the position into fields inherited from CommandHandler. It then stamps the
 * time of reading, posts a state event on Analytics.tracker, and starts or stops the progress
 * runnable. parseItem turns one JSON item into a VoiceCommand, and onStopped posts a reset event.
 */
package app.voicecommands;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import app.monitor2.Analytics;
import playback.CommandItem;
import playback.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player state is parsed from station JSON. Every change is broadcast on the event bus.
 */
public final class RemoteCommandPlayer extends CommandHandler {

    public static final int INIT_STATE;

    static {
        INIT_STATE = 0;
    }

    @Override
    public final void onStopped() {
        // Flagged as reset, so the voice command dialog ignores it.
        Analytics.tracker.post(new BusEvents.VoiceCommandPlayerStateUpdated(this, false, true));
    }

    @Override
    public final CommandItem parseItem(JSONObject obj) {
        try
        {
            // Every key is required: a missing key or a wrong type ends in JSONException, and the
            // item comes back as null.
            String id = obj.getString("id");
            String name = obj.getString("name");
            return new VoiceCommand(
                id,
                name,
                obj.getDouble("duration"),
                obj.getString("color"),
                obj.getString("icon")
            );
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public final void apply(JSONObject obj, boolean initial) {
        try {
            // A missing or mistyped key stops the update where it occurs: fields already set keep
            // their new values, and no event is posted.
            JSONObject state = obj.getJSONObject("dogCommandPlayerState");
            boolean isPlaying = state.getBoolean("playing");
            playing = isPlaying;
            if (isPlaying) {
                // Only refreshed while playing. After a stop, currentCommand keeps the last
                // command.
                currentItem = CommandHandler.findCommand(state.getString("commandID"));
            }
            // Seconds to milliseconds, rounded: 1.25 becomes 1250.
            accumulatedMillis = Math.round(state.getDouble("currentTime") * 1000.0);
            // The clock time is taken right after the position is read, so the two form one
            // reading.
            lastTickMillis = System.currentTimeMillis();
            Analytics.tracker.post(new BusEvents.VoiceCommandPlayerStateUpdated(this, initial, false));
            if (playing) {
                // Removed before posting, so only one progress runnable is ever queued.
                handler.removeCallbacks(tickTask);
                handler.post(tickTask);
            } else {
                handler.removeCallbacks(tickTask);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
