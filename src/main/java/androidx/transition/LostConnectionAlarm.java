/*
 * Holds the state of one monitoring session's lost-connection alarm. The flags and sound resource
 * ids are read and updated by the alarm runnable and the session, and the runnable itself is built
 * once per alarm.
 */
package androidx.transition;

import app.dispatch.DispatchRunnable;

import monitoring.MonitoringController;

/**
 * Lost-connection alarm state of a parent monitoring session. The alarm runnable alarmTask
 * (DispatchRunnable kind 7) is posted with the delay from
 * "disconnect_alert_sound_delay" when the baby station reports problems.
 */
public final class LostConnectionAlarm {
    // The lost-connection sound has played (the alarm is raised)
    public boolean raised;
    // The alarm is scheduled and has not played yet
    public boolean scheduled;
    // Raw resource of the "connection found again" sound
    public int foundSoundRes;
    // Raw resource of the "connection lost" sound
    public int lostSoundRes;
    // Plays the lost-connection sound (and repeats it every 60 s when set so)
    public final Runnable alarmTask;
    // The session this alarm belongs to
    public final MonitoringController owner;

    public LostConnectionAlarm(MonitoringController owner) {
        this.owner = owner;
        // The runnable receives this holder, so it works on these same flags. The sound ids stay 0
        // until they are set.
        this.alarmTask = new DispatchRunnable(this, 7);
    }
}
