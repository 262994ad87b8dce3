package app.callbacks;

/**
 * The parent station's trial budget: 30 minutes of monitoring, counted in whole minutes in prefs
 * "trial_used". When the budget runs out, "trial_date" records the moment; 10 minutes later the
 * budget starts again from zero.
 */
public final class TrialUsage {

    public static final int BUDGET_MINUTES = 30;
    public static final long RENEW_AFTER_MILLIS = 10L * 60L * 1000L;

    /** The prefs the counters live in. */
    public final AppPrefs e;
    /** Start of the minute being counted now, or 0 when no monitoring is counted. */
    public long countingSince;

    public TrialUsage(AppPrefs prefs) {
        this.e = prefs;
    }

    /** Minutes used of the budget; a budget whose waiting time is over starts again at 0. */
    public synchronized int c() {
        int used = e.getInt("trial_used");
        if (used >= BUDGET_MINUTES && System.currentTimeMillis() - e.getLong("trial_date") >= RENEW_AFTER_MILLIS) {
            e.putInt2(0, "trial_used");
            used = 0;
        }
        return used;
    }

    /** Monitoring starts: minutes are counted from now. */
    public synchronized void sync() {
        c();
        countingSince = System.currentTimeMillis();
    }

    /**
     * Adds the whole minutes monitored since the last call and tells whether monitoring may go
     * on. When the budget is used up, the time is stored in "trial_date" and the answer is false.
     */
    public synchronized boolean isMonitoringAllowed() {
        long now = System.currentTimeMillis();
        if (countingSince == 0L) {
            countingSince = now;
        }
        int minutes = (int) ((now - countingSince) / 60000L);
        countingSince += minutes * 60000L;
        int used = e.getInt("trial_used") + minutes;
        e.putInt2(used, "trial_used");
        if (used >= BUDGET_MINUTES) {
            e.putLong2(now, "trial_date");
            countingSince = 0L;
            return false;
        }
        return true;
    }
}
