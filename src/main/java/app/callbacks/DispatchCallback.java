package app.callbacks;

import android.view.MenuItem;

import androidx.appcompat.widget.c5_2;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.eldalix.android.obvera3g.manager.connection.BabyConnectedStation$BEConnectedStationState;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents$VoiceCommandListChange;
import com.eldalix.android.obvera3g.receiver.MuteAndStopMonitoringReceiver;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import actions.ActionCallback;

import app.camera.preview.CameraCallback;
import app.dialog.HelpFragment;
import app.database2.VoiceCommand;
import app.dispatch.DispatchRunnable;
import app.image2.ImageListener;
import app.soundlist.SoundListAdapter;
import app.station.ConnectedStation;
import app.station.StationConnection;
import app.station.StationConnectionState;
import app.voicecommands.MoreMenuClickListener;
import app.voicecommands.TickListener;

import chrono.DataElement;
import chrono.DisplayCondition;
import chrono.DisplayData;

import common.EmptyValue;

import events.BusProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.StationListener;

import net.time4j.tz.i_2;

import org.json.JSONObject;

import session.RetryCounter;

import timer.TimerController;

import tree.TrieNode;

/**
 * One class serves many callback interfaces. The type picks the behaviour and the runtime class of
 * target, so a type must be paired with a matching target or the cast in that branch throws
 * ClassCastException.
 */
public final class DispatchCallback implements ActionCallback, StationListener, c5_2, ImageListener, CameraCallback, TickListener, TimerController, DisplayCondition {

    public static DispatchCallback sharedInstance;
    public final int type;
    public final Object target;

    /**
     * target must be of the class that the given type's branches cast it to.
     */
    public DispatchCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCompleted() {
        switch (this.type) {
            case 10:
                MuteAndStopMonitoringReceiver.finish((MuteAndStopMonitoringReceiver) this.target);
                return;
            default:
                return;
        }
    }

    /**
     * This form always has type 21 with the shared EmptyValue as target.
     */
    public DispatchCallback() {
        this.type = 21;
        this.target = EmptyValue.INSTANCE;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFailure(Exception exc) {
        // Types 3 and 7 ignore the failure. Every other type treats target as a
        // StationConnectionState.
        switch (this.type) {
            case 3:
                break;
            case 7: {
                int logLevel = ConnectedStation.logLevel;
                break;
            }
            default: {
                StationConnectionState state = (StationConnectionState) this.target;
                // pending is cleared whether or not a retry is scheduled below.
                state.pending = false;
                StationConnection connection = state.stationState.connection;
                if (connection.active) {
                    int logLevel = ConnectedStation.logLevel;
                    // Try again after five seconds while the connection is still active
                    connection.handler.postDelayed(new DispatchRunnable(this, 4), 5000L);
                }
                return;
            }
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onTick() {
        ((SoundListAdapter) this.target).clearSelection();
    }

    public DispatchCallback(MonitorService monitorService) {
        this.type = 0;
        // A leftover xmppStatus file is removed as soon as the callback is built. The isFile check
        // skips a missing path or a directory.
        File file = new File(monitorService.getFilesDir(), "xmppStatus");
        this.target = file;
        if (file.isFile()) {
            file.delete();
        }
    }

    @Override
    public void onResponse(JSONObject reply, String str) {
        // Types 3 and 7 ignore the reply. Every other type treats target as a
        // StationConnectionState.
        switch (this.type) {
            case 3:
                break;
            case 7: {
                int logLevel = ConnectedStation.logLevel;
                break;
            }
            default: {
                StationConnectionState state = (StationConnectionState) this.target;
                // Replies arriving after the connection went inactive change nothing. A null str
                // counts as a normal reply.
                if (state.stationState.connection.active) {
                    // A reply without audio leaves the state unchanged
                    if (str != null && str.equals("babyreplynoaudio")) {
                        int logLevel = ConnectedStation.logLevel;
                    } else {
                        int logLevel = ConnectedStation.logLevel;
                        BabyConnectedStation$BEConnectedStationState stationState = state.stationState;
                        stationState.connection.handleReply(reply);
                        state.connected = true;
                        state.failedAttempts = 0;
                        state.update();
                        stationState.connection.onConnected();
                        RetryCounter retryCounter = stationState.retryCounter;
                        retryCounter.retries = 0;
                        retryCounter.failures = 0;
                        // Observers are told only after the retry counters are zeroed, so they
                        // never see stale counts.
                        stationState.onStateChanged();
                        // pending is cleared last, after all state for the new connection is in
                        // place.
                        state.pending = false;
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onStopped() {
        switch (this.type) {
            case 10:
                MuteAndStopMonitoringReceiver.finish((MuteAndStopMonitoringReceiver) this.target);
                return;
            default:
                return;
        }
    }

    @Override
    public void onUpdated() {
    }

    @Override
    public String toString() {
        StringBuilder builder;
        switch (this.type) {
            // Type 16 wraps the target string in angle brackets, so "abc" becomes "<abc>".
            case 16:
                builder = new StringBuilder();
                builder.append("<");
                builder.append((String) this.target);
                builder.append(">");
                return builder.toString();
            // Type 19 lists every stored label with its values, e.g.
            // "count=2,labels={ab=>[x],b=>[y]}".
            case 19:
                ArrayList<String> labels = new ArrayList<>();
                TrieNode trieNode = (TrieNode) this.target;
                StringBuilder prefix = new StringBuilder();
                collectLabels(trieNode, prefix, labels);
                StringBuilder labelBuilder = new StringBuilder();
                labelBuilder.append("count=");
                labelBuilder.append(labels.size());
                labelBuilder.append(",labels={");
                builder = labelBuilder;
                for (String str : labels) {
                    builder.append(str);
                    builder.append("=>");
                    builder.append(lookupValues(str));
                    builder.append(',');
                }
                // Drops the last appended character, which is the trailing comma when at least one
                // label was listed.
                builder.deleteCharAt(builder.length() + -1).append('}');
                return builder.toString();
            default:
                return super.toString();
        }
    }

    // Walks the tree in order and collects every label that carries values
    public static void collectLabels(TrieNode node, StringBuilder prefix, ArrayList<String> labels) {
        // The prefix is shared across calls. Left and right siblings see the parent's prefix, and
        // only the middle child extends it. Visiting left, self, middle, right yields labels in
        // ascending character order.
        if (node != null) {
            collectLabels(node.left, prefix, labels);
            List list = node.values;
            char symbol = node.symbol;
            if (list != null) {
                StringBuilder label = new StringBuilder();
                label.append(prefix.toString());
                label.append(symbol);
                labels.add(label.toString());
            }
            prefix.append(symbol);
            collectLabels(node.middle, prefix, labels);
            // Restores the prefix before the right subtree, which must not see this node's symbol.
            prefix.deleteCharAt(prefix.length() + -1);
            collectLabels(node.right, prefix, labels);
        }
    }

    /**
     * Ternary search tree lookup of str starting at index i. Left and right keep the index and
     * middle advances it. Returns the node of the last character even if it holds no values, or
     * null if the path ends. i must be a valid index into str.
     */
    public static TrieNode findNode(TrieNode trieNode, String str, int i) {
        if (trieNode == null) {
            return null;
        }
        char charAt = str.charAt(i);
        char symbol = trieNode.symbol;
        if (charAt < symbol) {
            return findNode(trieNode.left, str, i);
        }
        if (charAt > symbol) {
            return findNode(trieNode.right, str, i);
        }
        return i < str.length() + -1 ? findNode(trieNode.middle, str, i + 1) : trieNode;
    }

    public List lookupValues(String str) {
        // An empty key would fail at charAt(0), so it is answered here.
        if (str.isEmpty()) {
            return Collections.emptyList();
        }
        TrieNode trieNode = findNode((TrieNode) this.target, str, 0);
        // The caller gets a read-only view of the node's values.
        return trieNode == null ? Collections.emptyList() : Collections.unmodifiableList(trieNode.values);
    }

    // Returns a new path of nodes with the value added under the given label
    public static TrieNode insertNode(TrieNode trieNode, String str, i_2 value, int i) {
        TrieNode current;
        char charAt = str.charAt(i);
        if (trieNode == null) {
            // A missing node starts with no children and no values, then takes the branch for an
            // equal symbol.
            current = new TrieNode(charAt, null, null, null, null);
        } else {
            current = trieNode;
        }
        // Every char fits exactly in a float, so this orders as plain char comparison.
        int compare = Float.compare((float) charAt, (float) current.symbol);
        if (compare < 0) {
            return new TrieNode(current.symbol, insertNode(current.left, str, value, i), current.middle, current.right, current.values);
        } else if (compare > 0) {
            return new TrieNode(current.symbol, current.left, current.middle, insertNode(current.right, str, value, i), current.values);
        } else {
            if (i < str.length() + -1) {
                return new TrieNode(current.symbol, current.left, insertNode(current.middle, str, value, i + 1), current.right, current.values);
            }
            // Values are copied so the old node's list is untouched. A repeated insert appends
            // again rather than merging.
            ArrayList values = new ArrayList();
            List existing = current.values;
            if (existing != null) {
                values.addAll(existing);
            }
            values.add(value);
            return new TrieNode(current.symbol, current.left, current.middle, current.right, values);
        }
    }

    /**
     * Returns the longest stored label that starts at i, or "" when none does. With labels "a" and
     * "abc", input "abx" from 0 gives "a".
     */
    public String longestPrefix(int i, CharSequence charSequence) {
        TrieNode trieNode = (TrieNode) this.target;
        int length = charSequence.length();
        int pos = i;
        int end = i;
        while (trieNode != null && pos < length) {
            char charAt = charSequence.charAt(pos);
            char symbol = trieNode.symbol;
            if (charAt < symbol) {
                trieNode = trieNode.left;
            } else if (charAt > symbol) {
                trieNode = trieNode.right;
            } else {
                pos++;
                // end moves only at nodes that hold values, so partial matches of longer labels
                // are not returned.
                if (trieNode.values != null) {
                    end = pos;
                }
                trieNode = trieNode.middle;
            }
        }
        return i >= end ? "" : charSequence.subSequence(i, end).toString();
    }

    // Whether name lies between lower and upper when compared label by label
    public static boolean isBetween(org.minidns.dnsname.a_2 name, org.minidns.dnsname.a_2 lower, org.minidns.dnsname.a_2 upper) {
        int lowerCount = lower.e();
        int upperCount = upper.e();
        int nameCount = name.e();
        // The first two checks compare name with lower, the next two with upper. Any failing check
        // returns false.
        if (nameCount > lowerCount && !name.h(lower) && name.u(lowerCount).d.compareTo(lower.d) < 0) {
            return false;
        }
        String nameText = name.d;
        if (nameCount <= lowerCount && nameText.compareTo(lower.u(nameCount).d) < 0) {
            return false;
        }
        if (nameCount > upperCount && !name.h(upper) && name.u(upperCount).d.compareTo(upper.d) > 0) {
            return false;
        }
        return nameCount > upperCount || nameText.compareTo(upper.u(nameCount).d) < 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = false;
        switch (this.type) {
            // Type 4 only dismisses the help dialog and reports the click as unhandled.
            case 4:
                ((HelpFragment) this.target).dismiss();
                return false;
            default:
                switch (menuItem.getItemId()) {
                    case R.id.ic_delete_command:
                        MoreMenuClickListener listener = (MoreMenuClickListener) this.target;
                        VoiceCommand command = listener.command;
                        // The file is deleted before the stored command, and the result of the
                        // file delete is ignored.
                        new File(command.filePath).delete();
                        // Delete the stored command through its model adapter
                        if (command.a == null) {
                            g5.b_2 foundAdapter = (g5.b_2) FlowManager.c(VoiceCommand.class).b.get(VoiceCommand.class);
                            if (foundAdapter == null) {
                                FlowManager.h(VoiceCommand.class, "ModelAdapter");
                                throw null;
                            }
                            command.a = foundAdapter;
                        }
                        g5.b_2 modelAdapter = command.a;
                        if (modelAdapter.g == null) {
                            (modelAdapter.g = modelAdapter.E()).e = modelAdapter;
                        }
                        modelAdapter.g.n(command);
                        // The position is reset before the adapter is cleared here, but after it
                        // in the edit case.
                        listener.adapter.selectedPosition = -1;
                        listener.adapter.clearSelection();
                        // A deletion posts -1, while an edit below posts the command's id.
                        BusProvider.bus.post(new BusEvents$VoiceCommandListChange(-1));
                        handled = true;
                        break;
                    case R.id.id_edit_command:
                        MoreMenuClickListener editListener = (MoreMenuClickListener) this.target;
                        BusProvider.bus.post(new BusEvents$VoiceCommandListChange(editListener.command.id));
                        editListener.adapter.clearSelection();
                        editListener.adapter.selectedPosition = -1;
                        handled = true;
                        break;
                }
                // Unknown item ids return false, leaving the click to other handlers.
                return handled;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Only a strictly positive value passes. Zero and negative values fail.
        return ((DisplayData) obj).getInt((DataElement) this.target) > 0;
    }
}
