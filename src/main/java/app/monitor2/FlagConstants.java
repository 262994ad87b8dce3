/*
 * Build-time switches for this variant. DOG_BUILD is false here, so AppConfig's static initializer
 * takes the baby branch for the app name, hosts, URLs and features, and the logging and analytics
 * flags that copy DOG_BUILD are off too. The trial flags are on, the developer modes are off, and
 * the feature switches are fixed.
 */
package app.monitor2;

public abstract class FlagConstants {
    /**
     * These boxed Boolean constants are not compile-time constants. Fields built from them, such
     * as DOG_MODE, isDogMode and LOGGING_FLAG, get their values when this class initializes and
     * are not inlined into callers.
     */
    public static final Boolean TRUE_FLAG = true;
    public static final Boolean FALSE_FLAG = false;

    public static final Boolean DOG_BUILD = FALSE_FLAG;
    /**
     * The chain DOG_BUILD to LOGGING_FLAG to ANALYTICS_FLAG ties logging and analytics to the dog
     * build, so changing DOG_BUILD flips all three.
     */
    public static final Boolean LOGGING_FLAG = DOG_BUILD;
    public static final Boolean ANALYTICS_FLAG = LOGGING_FLAG;
    public static final Boolean ENABLED_FLAG = TRUE_FLAG;
    public static final Integer DEFAULT_LEVEL = 1;

    // Build variant: the dog build's switches follow DOG_BUILD.
    public static final boolean DOG_MODE = DOG_BUILD;
    public static final boolean isDogMode = DOG_BUILD;
    public static final Boolean isAlternateBuild = DOG_BUILD;

    // This is the trial build (package ...obvera3g.trial): trial limits are on, pro features off.
    public static final boolean trialMode = true;
    /**
     * Primitive finals set from literals are compile-time constants that Java inlines into the
     * classes that read them. Classes that use one keep the old value until they are recompiled.
     */
    public static final boolean trialVersion = true;
    public static final boolean isTrialBuild = true;
    public static final boolean isProBuild = false;
    public static final boolean AUTO_STOP_ENABLED = true;

    // Developer modes (screenshots, demo data, forced start-up screen, test paths): off.
    public static final boolean SCREENSHOT_MODE = false;
    /**
     * The lowercase aliases only copy their uppercase constants. Change the source constant so
     * that both stay in step.
     */
    public static final boolean screenshotMode = SCREENSHOT_MODE;
    public static final boolean DEMO_MODE = false;
    public static final boolean demoMode = DEMO_MODE;
    public static final Boolean DEMO_CAMERA_FLAG = FALSE_FLAG;
    public static final boolean startupFlag = false;
    public static final boolean showDemoSettings = false;
    public static final boolean testMode = false;
    public static final boolean DEBUG = false;
    public static final boolean previewMode = false;
    public static final boolean skipRequests = false;
    public static final boolean IGNORE_START = false;
    public static final boolean skipLifecycleHandling = false;
    public static final boolean restrictedMode = false;
    public static final boolean DEVICE_LAYOUT = false;

    // Features of this build.
    public static final boolean newUi = true;
    public static final boolean ENABLED = true;
    public static final boolean enabled = true;
    public static final boolean WEB_RTC_ENABLED = true;
    public static final boolean VOICE_NOTIFIER_ENABLED = true;
    public static final boolean periodicCheckEnabled = true;
    public static final boolean keyShortcutsEnabled = true;
    public static final boolean voiceCommandsEnabled = true;
    public static final boolean batterySwitchEnabled = true;
    /**
     * isParent is the only field here that is not final. It can change at run time, and every
     * class that reads it sees the same static value.
     */
    public static boolean isParent = false;
    public static final boolean KEYPAD_MODE = false;
    public static final Boolean INFO_BAR_FLAG = FALSE_FLAG;
    public static final Boolean ENABLE_BLACKBOARD = FALSE_FLAG;
    public static final boolean DISABLED = false;
    public static final boolean remoteCommandsDisabled = false;
    public static final boolean SKIP_FLAG = false;
    public static final boolean skipBabyInfo = false;
    public static final boolean skipBabyFields = false;
    public static final boolean SKIN_COLOR_DISABLED = false;
    public static final boolean RINGER_MUTE_DISABLED = false;

    /**
     * 2 = READ_PHONE_STATE is asked for on the main screen before the licence check; any other
     * value skips the request.
     */
    public static final int permissionMode = 2;
}
