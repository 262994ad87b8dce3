/*
 * Stops monitoring when the monitoring controller is active, using stop code 11 when params carry
 * isTrialStop true and 1 otherwise. It always replies ControlHolder(4). A flag that fails to parse
 * counts as false.
 */
package app.monitor.commands;

import com.eldalix.android.obvera3g.service.MonitorService;

import monitoring.MonitoringController;

import org.json.JSONException;

import app.scan.ControlHolder;

public final class StopBabyMonitoringCommand extends MonitorCommand {

	public StopBabyMonitoringCommand() {
		super("stopMonitoringBaby");
	}

	@Override
	public ControlHolder execute() {
		boolean isTrialStop = false;
		if (params != null && params.has("isTrialStop")) try {
			isTrialStop = params.getBoolean("isTrialStop");

		}
		catch (JSONException ex) {
			// do nothing
		}
		MonitoringController monitor = MonitorService.monitoringController;
		if (monitor.active) {
			if (!isTrialStop) {
				monitor.stopMonitoring(1);
			}
			else {
				monitor.stopMonitoring(11);
			}
		}
		return new ControlHolder(4);
	}
}
