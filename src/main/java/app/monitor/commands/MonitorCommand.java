/*
 * Base for monitor commands. It carries the sender JID and JSON params, resolves the sender's
 * ParentStation through the baby station's connection lookup, and leaves the reply to execute.
 */
package app.monitor.commands;

import com.eldalix.android.obvera3g.service.MonitorService;

import command.CommandEntry;

import org.json.JSONObject;

import org.jxmpp.jid.Jid;

import app.scan.ControlHolder;
import app.station.ParentStation;

public abstract class MonitorCommand extends CommandEntry {
	public Jid from;

	public JSONObject params = new JSONObject();

	public MonitorCommand(String command) {
		super(command);
		params = new JSONObject();
	}

	public abstract ControlHolder execute();


	public final ParentStation getStation() {
		return (ParentStation) MonitorService.babyStation.getConnectionWith(from);
	}
}
