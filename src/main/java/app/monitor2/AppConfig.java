package app.monitor2;

public abstract class AppConfig {
    static {
        // Runs once at class load. Every field below comes from exactly one of the two
        // configurations chosen by DOG_BUILD.
        if (FlagConstants.DOG_BUILD) {
            appName = "Dog Monitor 3G";
            serverHost = "pets.example";
            apiHost = "pets.example";
            helpHost = "pets.example";
            // The help and license URLs end in "lang=", so callers append a language code.
            helpUrl = "https://help.example/help/apphelp.php?name=main&appName=dm&platform=android&lang=";
            licenseUrl = "https://help.example/help/apphelp.php?name=verificationLicense&modern=1&appName=dmandroid&lang=";
            csvUrl = "https://docs.google.com/spreadsheets/d/SPREADSHEET_ID_DOG/pub?gid=0&single=true&output=csv";
            // Mirrors FlagConstants.DOG_BUILD for code that reads it at runtime.
            isDogBuild = true;
            isDogMonitor = true;
            dogCommandsEnabled = true;
            lullabiesEnabled = false;
            everyNoiseEnabled = true;
            muteEnabled = true;
            nightModeEnabled = true;
            // lullabiesEnabled and snapshotsEnabled are off only in the dog build. The other three flags
            // match in both builds.
            snapshotsEnabled = false;
        } else {
            appName = "Baby Monitor 3G";
            serverHost = "loadbalance.example";
            apiHost = "infants.example";
            helpHost = "infants.example";
            helpUrl = "https://help.example/help/apphelp.php?name=main&appName=bm3g&platform=android&lang=";
            licenseUrl = "https://help.example/help/apphelp.php?name=verificationLicense&modern=1&appName=b3gandroid&lang=";
            csvUrl = "https://docs.google.com/spreadsheets/d/SPREADSHEET_ID_BABY/pub?gid=0&single=true&output=csv";
            isDogBuild = false;
            isDogMonitor = false;
            dogCommandsEnabled = false;
            lullabiesEnabled = true;
            everyNoiseEnabled = true;
            muteEnabled = true;
            nightModeEnabled = true;
            snapshotsEnabled = true;
        }
        // Settings for runs and tests on one machine: a system property may point each outside
        // host elsewhere; the values above stay the defaults (read qualified: the fields are declared
        // below).
        serverHost = System.getProperty("obvera.serverHost", AppConfig.serverHost);
        apiHost = System.getProperty("obvera.apiHost", AppConfig.apiHost);
        helpHost = System.getProperty("obvera.helpHost", AppConfig.helpHost);
        csvUrl = System.getProperty("obvera.csvUrl", AppConfig.csvUrl);
    }

    /**
     * Where the internet check connects (a public DNS server by default); a setting for runs and tests.
     */
    public static String connectivityHost = System.getProperty("obvera.connectivityHost", "8.8.8.8");
    public static int connectivityPort = Integer.getInteger("obvera.connectivityPort", 53);

    /**
     * These are mutable statics. Anything assigned after class load overrides the configuration.
     */
    public static String appName;

    public static String licenseUrl;

    public static String csvUrl;

    public static boolean isDogBuild;
    public static boolean isDogMonitor;
    public static boolean dogCommandsEnabled;

    public static String helpUrl;

    public static String helpHost;
    public static String serverHost;
    public static String apiHost;
    public static boolean lullabiesEnabled;
    public static boolean everyNoiseEnabled;
    public static boolean muteEnabled;
    public static boolean nightModeEnabled;
    public static boolean snapshotsEnabled;
}
