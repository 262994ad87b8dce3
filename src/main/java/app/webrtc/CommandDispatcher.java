/*
 * Routes incoming named requests and station messages to handler objects kept in one static map
 * keyed by name, after checking that the sender may use them. The constructor starts a dedicated
 * handler thread and fills the map through register, and build flags decide which entries exist.
 * executeRequest and deliverMessage both look up the name, check that the entry is the right kind,
 * run isAllowed against the roster or the known station addresses, then write the sender and
 * parameters into the entry and run it. Entries are single shared instances, so those fields are
 * overwritten on every call.
 */
package app.webrtc;

import android.os.HandlerThread;

import com.eldalix.android.obvera3g.service.MonitorService;

import java.util.HashMap;
import java.util.Iterator;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;

import app.monitor.MonitorStatus;
import app.monitor.commands.AudioAlertCommand;
import app.monitor.commands.CapturePhotoCommand;
import app.monitor.commands.SettingsCommand;
import app.monitor.commands.StopBabyMonitoringCommand;
import app.monitor2.FlagConstants;
import app.station.StationConnection;
import app.station.message.AppStationMessage;
import app.station.message.BatteryStateMessage;
import app.station.message.WebRtcAnswerMessage;
import app.station.message.WebRtcOfferMessage;
import app.dispatch.ServiceState;
import obvera.core.ObveRaStation;
import monitoring.MonitoringController;
import command.CommandEntry;
import app.monitor.commands.MonitorCommand;
import app.scan.ControlHolder;
import app.station.message.StationMessage;

import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

public final class CommandDispatcher
{
    /**
     * Looper thread for handler; it is started in the constructor before the handler is built,
     * because getLooper needs a running thread.
     */
    public final HandlerThread thread;

    /**
     * Handler bound to the dispatcher thread's looper and holding a reference to this dispatcher.
     */
    public final androidx.appcompat.app.OwnerHandler handler;

    /**
     * Static map from name to its one registered CommandEntry, shared by every dispatcher
     * instance; a later register with the same name replaces the earlier entry.
     */
    public static final HashMap handlers;

    static {
        handlers = new HashMap();
    }

    /**
     * Checks the contact rule and the station rule independently: an entry requiring both must
     * pass both, and an entry requiring neither is always allowed.
     */
    public static boolean isAllowed(CommandEntry command, Jid sender)
    {
        boolean res;
        if(command.requiresContact())
        {
            // Sender must be a roster contact with a mutual ("both") subscription
            boolean isContact = false;
            MonitorStatus monitorStatus = MonitorService.monitorStatus;
            BareJid jid = sender.asBareJid();
            monitorStatus.getClass();
            // With no connection manager or no roster, isContact stays false and a contact-only
            // command is refused.
            Roster roster = MonitorService.connectionManager != null ? MonitorService.connectionManager.getRoster() : null;
            if(MonitorService.connectionManager != null && roster!=null)
            {
                // Compares bare JIDs, so a message from any resource of a mutually subscribed
                // contact passes; entries with one-way or no subscription do not count.
                Iterator it = roster.getEntries().iterator();
                while(it.hasNext())
                {
                    RosterEntry entry = (RosterEntry)it.next();
                    if(entry.getJid().equals(jid) && entry.getType() == RosterPacket.ItemType.both)
                    {
                        isContact = true;
                    }
                }
            }
            if(!isContact)
            {
                return false;
            }
        }
        if(command.requiresStation())
        {
            res = false;
            MonitorStatus monitorStatus = MonitorService.monitorStatus;
            BareJid jid = sender.asBareJid();
            monitorStatus.getClass();

            ServiceState primaryState = MonitorService.primaryState;
            // While the primary state is active, only the current station's address matches.
            // Otherwise, if the secondary state is active, any address in
            // ObveRaStation.connections matches. If neither state is active, the sender is
            // refused.
            if(primaryState==null || !primaryState.active)
            {
                ServiceState secondaryState = MonitorService.secondaryState;
                if(secondaryState !=null && secondaryState.active)
                {
                    // Linear scan of the known station connections; for example, with two
                    // connections and a sender matching the second address, res becomes true on
                    // the second pass, while an empty list leaves res false.
                    Iterator it = ObveRaStation.connections.iterator();
                    do
                    {
                        if(!it.hasNext())
                        {
                            break;
                        }
                        BareJid stationJid = ((StationConnection)it.next()).getAddress();
                        if(jid.equals(stationJid))
                        {
                            res = true;
                            break;
                        }
                    }while(true);
                }
            } else
            {
                // Bare-JID comparison against the station currently being monitored.
                BareJid stationJid = MonitoringController.currentStation.getAddress();
                if(jid.equals(stationJid))
                {
                    res = true;
                }
            }
            if(!res)
                return false;
        }
        return true;
    }

    /**
     * Creates the dispatcher thread and handler, then registers every command and station message;
     * the set of entries depends on the build flags checked below.
     */
    public CommandDispatcher(MonitorService parentService)
    {
        thread = new HandlerThread("CommunicationServerThread");
        thread.start();
        handler = new androidx.appcompat.app.OwnerHandler(this, thread.getLooper(), 3);

        register(new SettingsCommand(parentService, 4));
        register(new StopBabyMonitoringCommand());

        register(new AudioAlertCommand(4));

        register(new SettingsCommand(parentService, 1));
        register(new CapturePhotoCommand(0));
        register(new AudioAlertCommand(2));
        register(new SettingsCommand(parentService, 3));
        register(new SettingsCommand(parentService, 7));

        register(new SettingsCommand(parentService, 0));

        // These two settings entries exist only in pro builds, so their names are unknown to
        // isAllowed callers elsewhere.
        if(FlagConstants.isProBuild)
        {
            register(new SettingsCommand(parentService, 2));
            register(new SettingsCommand(parentService, 6));
        }

        register(new AppStationMessage(0));
        register(new BatteryStateMessage());
        register(new AppStationMessage(6));
        register(new AppStationMessage(4));
        register(new WebRtcOfferMessage());
        register(new AppStationMessage(9));
        register(new WebRtcAnswerMessage());
        register(new AppStationMessage(2));
        register(new AppStationMessage(7));

        // The trial-build and dog-mode blocks add entries only under their flags; otherwise those
        // names find nothing in handlers and are dropped.
        if(FlagConstants.isTrialBuild)
        {
            register(new AppStationMessage(3));
        }
        if(FlagConstants.isDogMode)
        {
            register(new SettingsCommand(parentService, 5));
            register(new AudioAlertCommand(1));
            register(new AppStationMessage(8));
        }
        register(new AudioAlertCommand(5));
        register(new AudioAlertCommand(6));
        register(new AudioAlertCommand(7));
        register(new AppStationMessage(1));
    }

    /**
     * Keys by command.name, so two entries sharing a name leave only the one registered last.
     */
    public static void register(CommandEntry command)
    {
        handlers.put(command.name, command);
    }

    /**
     * Runs the RPC request name from sender on the calling thread (the dispatcher thread). The
     * reply is the command's result (a type-4 ControlHolder: command, params), or null for an
     * unknown name, a refused sender, or a command that answers later.
     */
    public ControlHolder executeRequest(String name, JSONObject params, Jid sender)
    {
        // A missing name yields null here and fails the instanceof check below.
        Object entry = handlers.get(name);
        // Also rejects a name registered as a StationMessage, so station messages cannot be run as
        // requests.
        if(!(entry instanceof MonitorCommand) || sender == null)
        {
            return null;
        }
        MonitorCommand command = (MonitorCommand) entry;
        if(!isAllowed(command, sender))
        {
            return null;
        }
        // The shared command's from and params are written just before execute, so calls must stay
        // on one thread or they could see each other's values.
        command.from = sender;
        // Null params become an empty object, so commands always read from a non-null JSONObject.
        command.params = params != null ? params : new JSONObject();
        return command.execute();
    }

    /**
     * Hands the station message name from sender to its handler (on the dispatcher thread).
     * Unknown names and refused senders are dropped.
     */
    public void deliverMessage(String name, JSONObject params, Jid sender)
    {
        Object entry = handlers.get(name);
        // Rejects names bound to a MonitorCommand, keeping requests and messages separate.
        if(!(entry instanceof StationMessage) || sender == null)
        {
            return;
        }
        StationMessage message = (StationMessage) entry;
        if(!isAllowed(message, sender))
        {
            return;
        }
        // As in executeRequest, null params become an empty object before onPacket sees them.
        message.json = params != null ? params : new JSONObject();
        message.onPacket(sender);
    }
}
