package androidx.transition;

import app.dispatch.DispatchRunnable;

import monitoring.MonitoringController;

/**
 * Lost-connection alarm state of a parent monitoring session (the name is the one its callers
 * use). The alarm runnable e (DispatchRunnable kind 7) is posted with the delay from
 * "disconnect_alert_sound_delay" when the baby station reports problems.
 */
public final class o0_2 {
    // The lost-connection sound has played (the alarm is raised)
    public boolean a;
    // The alarm is scheduled and has not played yet
    public boolean b;
    // Raw resource of the "connection found again" sound
    public int c;
    // Raw resource of the "connection lost" sound
    public int d;
    // Plays the lost-connection sound (and repeats it every 60 s when set so)
    public final Runnable e;
    // The session this alarm belongs to
    public final MonitoringController f;

    public o0_2(MonitoringController owner) {
        this.f = owner;
        this.e = new DispatchRunnable(this, 7);
    }
}
