/*
 * Plays recorded voice commands from the local database through one MediaPlayer and keeps
 * connected parent stations informed. A command is looked up by a "dc"-prefixed id, and its file
 * is prepared synchronously and started. Every start, stop or natural completion broadcasts the
 * command's state. The list's seek bar and progress tick read and write position and
 * currentCommand on the same instance. It also lists all commands in user order, either as a query
 * result or as JSON.
 */
package app.voicecommands;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.eldalix.android.obvera3g.service.MonitorService;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.VoiceCommand;
import app.database.VoiceCommandAdapter;
import app.db.query.SqlCondition;
import app.db.query.SelectQuery;
import app.db.query.FromClause;
import app.db.query.WhereClause;
import app.station.ParentStation;
import app.station.StationConnection;
import app.station.message.AppStationMessage;
import obvera.core.ObveRaStation;

public final class VoiceCommandPlayer {
    public final MediaPlayer player;
    public final Context context;
    /**
     * Set by playCommandById and never cleared here, so stop and completion notifications use the
     * last command looked up.
     */
    public VoiceCommand currentCommand;
    public TickListener listener;
    /**
     * Milliseconds into the current file, written by the progress tick and the seek bar.
     */
    public int position = 0;

    public VoiceCommandPlayer(Context context) {
        new Handler();
        this.player = new MediaPlayer();
        this.context = context;
        // A command that plays to its end: parent stations learn that it stopped, and the listener
        // resets its view (the editor's buttons, or the list selection).
        this.player.setOnCompletionListener(mp -> {
            if (this.currentCommand != null) {
                notifyCommandState(null, "dc" + this.currentCommand.id, false);
            }
            if (this.listener != null) {
                this.listener.onTick();
            }
        });
    }

    /**
     * The empty condition array selects every stored command, sorted on the user order property.
     */
    public static List loadCommands() {
        SelectQuery select = new SelectQuery();
        FromClause source = new FromClause(select, VoiceCommand.class);
        SqlCondition[] conditions = new SqlCondition[0];
        WhereClause where = new WhereClause(source, conditions);
        where.orderBy(VoiceCommandAdapter.commandUserOrderProperty, true);
        return where.queryList();
    }

    /**
     * A JSON failure ends the loop and returns the entries already added.
     */
    public static JSONArray commandsToJson() {
        JSONArray array = new JSONArray();

        try {
            for (VoiceCommand command : (List<VoiceCommand>) loadCommands()) {
                JSONObject object = new JSONObject();
                // Command ids are exchanged with a "dc" prefix
                object.put("id", "dc" + command.id);
                object.put("name", command.name);
                object.put("duration", (int) command.duration);
                object.put("color", command.color);
                object.put("icon", command.icon);
                array.put(object);
            }
        } catch (JSONException e) {
        }

        return array;
    }

    /** Tells every connected parent station, except the given source, whether a command is playing. */
    public static void notifyCommandState(StationConnection source, String commandId, boolean playing) {
        List connections = ObveRaStation.connections;
        // Iterating under the list's own lock guards against changes made by code that locks it
        // too.
        synchronized (connections) {
            for (StationConnection connection : (List<StationConnection>) connections) {
                if (connection instanceof ParentStation) {
                    // A null source means every parent station is told; otherwise the one with the
                    // same jid is skipped, so the requesting station is not echoed its own
                    // request.
                    if (source != null) {
                        if (source.jid.equals(connection.jid)) {
                            continue;
                        }
                    }

                    MonitorService.commandSender.A(AppStationMessage.createDogCommandState(commandId, playing), connection);
                }
            }
        }
    }

    public final boolean isPlaying() {
        MediaPlayer player = this.player;
        return player != null && player.isPlaying();
    }

    public final void playCommandById(String commandId, ParentStation station) {
        Long id;
        try {
            // Strips every "dc" from the id, so "dc42" becomes 42; an id that does not parse,
            // including null, ends the call silently.
            id = Long.valueOf(commandId.replace("dc", ""));
        } catch (Exception e) {
            return;
        }
        SelectQuery select = new SelectQuery();
        FromClause source = new FromClause(select, VoiceCommand.class);
        SqlCondition[] conditions = new SqlCondition[]{VoiceCommandAdapter.idProperty.eq(id)};
        this.currentCommand = (VoiceCommand) new WhereClause(source, conditions).querySingle();
        // An unknown id leaves currentCommand null and plays nothing.
        if (this.currentCommand == null) {
            return;
        }
        this.playFile(this.currentCommand.fileName, station);
    }

    public final void playFile(String path, ParentStation station) {
        MediaPlayer player = this.player;
        // reset returns the player to idle so that a new data source can be set whether it was
        // playing or had finished.
        player.reset();
        if (path == null) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));

        try {
            player.setDataSource(this.context, uri);
            player.setLooping(false);
            // prepare blocks until the file is ready; a read failure returns with nothing playing
            // and no notification sent.
            player.prepare();
        } catch (IOException e) {
            return;
        }

        if (this.currentCommand != null) {
            notifyCommandState(station, "dc" + this.currentCommand.id, true);
        }

        player.start();
        System.currentTimeMillis();
    }

    public final void stopPlaying(ParentStation station) {
        MediaPlayer player = this.player;
        // Only a player that was actually playing is stopped and announced, so stopping an idle
        // player broadcasts nothing.
        if (player != null && player.isPlaying()) {
            player.stop();
            if (this.currentCommand != null) {
                notifyCommandState(station, "dc" + this.currentCommand.id, false);
            }

        }
    }
}
