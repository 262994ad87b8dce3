/*
 * Lullaby-specific CommandHandler. parseItem turns JSON entries into LullabyItem objects. apply
 * copies a received "lullabyPlayerState" object into the inherited playing, currentItem and time
 * fields, then starts or stops the tick task on the handler. Both apply and onStopped post a
 * LullabyPlayerStateUpdated event on Analytics.tracker.
 */
package app.soundlist;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;

import org.json.JSONException;
import org.json.JSONObject;

import app.monitor2.Analytics;
import playback.CommandHandler;
import playback.CommandItem;
import app.util.TimeFormatter;

public final class LullabyPlayer extends CommandHandler {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onStopped() {
        Analytics.tracker.post(new BusEvents.LullabyPlayerStateUpdated(this, false, true));
    }

    @Override
    public final CommandItem parseItem(final JSONObject json) {
        // Any missing or mistyped field throws JSONException, which is printed and turns into a
        // null result, so callers must handle null.
        try {
            final String id = json.getString("id");
            final String name = json.getString("name");
            final boolean loop = json.getBoolean("loop");
            final double duration = json.getDouble("duration");
            // A null id is only reported, not rejected; the item is still built with it.
            if (id == null) {
                TimeFormatter.reportError(new NullPointerException("Lullaby id null during parsing " + name + " " + loop + " " + duration));
            }
            return new LullabyItem(id, name, loop, duration);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final void apply(final JSONObject json, final boolean fromUI) {
        try {
            final JSONObject playerState = json.getJSONObject("lullabyPlayerState");
            this.playing = playerState.getBoolean("playing");
            this.currentItem = CommandHandler.findCommand(playerState.getString("lullabyID"));
            // The received time is scaled by 1000 and rounded, e.g. 12.3456 becomes
            // Math.round(12345.6) = 12346.
            this.accumulatedMillis = Math.round(playerState.getDouble("currentTime") * 1000.0);
            this.lastTickMillis = System.currentTimeMillis();

            Analytics.tracker.post(new BusEvents.LullabyPlayerStateUpdated(this, true, false));
            if (this.playing) {
                // Removing before posting leaves at most one pending tickTask from these calls, so
                // repeated updates while playing do not queue duplicates.
                this.handler.removeCallbacks(this.tickTask);
                this.handler.post(this.tickTask);
            } else {
                this.handler.removeCallbacks(this.tickTask);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
