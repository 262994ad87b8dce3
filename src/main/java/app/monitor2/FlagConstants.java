package app.monitor2;

public abstract class FlagConstants {
    public static final Boolean TRUE_FLAG = true;
    public static final Boolean FALSE_FLAG = false;

    public static final Boolean DOG_BUILD = FALSE_FLAG;
    /**
     * Logging and analytics follow DOG_BUILD, so all three are false here.
     */
    public static final Boolean LOGGING_FLAG = DOG_BUILD;
    public static final Boolean ANALYTICS_FLAG = LOGGING_FLAG;
    public static final Boolean ENABLED_FLAG = TRUE_FLAG;
    public static final Integer DEFAULT_LEVEL = 1;
}
