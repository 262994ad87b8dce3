/*
 * Copies the monitoring counters and the rate, dislike and recommend dialog flags from AppPrefs
 * once, at construction; the shown code never refreshes these fields after later writes to the
 * preferences.
 */
package app.callbacks;

public final class PrefsSnapshot {

    public final AppPrefs prefs;
    public int allMonitorings;
    public int longMonitorings;
    public boolean rateDialogDisplayed;
    public boolean appDisliked;
    public boolean recommendDialogDisplayed;

    public PrefsSnapshot(AppPrefs appPrefs) {
        prefs = appPrefs;

        allMonitorings = prefs.getInt("all_monitorings");
        longMonitorings = prefs.getInt("long_monitorings");

        appDisliked = prefs.getBoolean("app_dislike");
        rateDialogDisplayed = prefs.getBoolean("rate_dialog_displayed");
        recommendDialogDisplayed = prefs.getBoolean("recommend_dialog_displayed");
    }


}
