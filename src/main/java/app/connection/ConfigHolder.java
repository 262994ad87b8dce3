package app.connection;

/**
 * The hint-sheet download of one connection check (ConfigCallback keeps it as its owner); the
 * result itself goes into the check's NetworkSnapshot.
 */
public final class ConfigHolder {
}
