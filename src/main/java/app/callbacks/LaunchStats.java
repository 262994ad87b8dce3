/*
 * Records launch history in the preferences each time it is constructed, and uses the installed
 * version code to decide whether this run is a first launch or an upgrade. It reads its counters
 * through the AppPrefs typed getters, so each key it uses must have a default in
 * AppPrefs.defaults. It writes back the first version code, the last launch time and an
 * incremented launch count, and stores the new last version code when the version has grown.
 */
package app.callbacks;

import android.content.pm.PackageManager;

public final class LaunchStats {

    public final AppPrefs prefs;
    public boolean firstLaunch;
    /**
     * Version code stored by the previous launch, read before this constructor overwrites it.
     */
    public final int lastVersionCode;
    public int versionCode;
    public boolean upgraded;
    public boolean versionChanged;

    public LaunchStats(AppPrefs appPrefs) {
        prefs = appPrefs;
        upgraded = false;
        firstLaunch = false;
        versionChanged = false;

        long lastLaunchDateMs = prefs.getLong("basic_date_last_launch");
        lastVersionCode = prefs.getInt("basic_last_version_code");
        int firstVersionCode = prefs.getInt("basic_first_version_code");
        int launchCount = prefs.getInt("basic_launch_count");
        long firstLaunchDateMs = prefs.getLong("basic_date_first_launch");


        int versionCode;


        // A stored first version code of 0 means none has been recorded yet; the installed version
        // code is stored instead, or 0 if the package lookup fails.
        if (firstVersionCode == 0) {
            firstVersionCode = 0;
            try {
                firstVersionCode = prefs.context.getPackageManager().getPackageInfo(prefs.context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            prefs.putInt2(firstVersionCode, "basic_first_version_code");
        }


        prefs.putLong2(System.currentTimeMillis(), "basic_date_last_launch");
        prefs.putInt2(prefs.getInt("basic_launch_count") + 1, "basic_launch_count");


        versionCode = prefs.getInt("basic_last_version_code");


        int installedVersionCode = 0;
        try {
            installedVersionCode = prefs.context.getPackageManager().getPackageInfo(prefs.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        int newVersionCode = installedVersionCode;
        this.versionCode = newVersionCode;


        // Stored 0 with installed 42 means a first launch and records the first launch date;
        // stored 41 with installed 42 marks an upgrade. An equal or lower installed code sets no
        // flag and leaves the stored code unchanged.
        if (newVersionCode > versionCode) {
            if (versionCode == 0) {
                firstLaunch = true;
                prefs.putLong2(System.currentTimeMillis(), "basic_date_first_launch");
            } else {
                updateLaunchStats();
            }


            prefs.putInt2(this.versionCode, "basic_last_version_code");
        }
    }

    private void updateLaunchStats() {
        upgraded = true;
        versionChanged = true;
    }

}
