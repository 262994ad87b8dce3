package command;

/**
 * Base of every command and station message the app sends and receives. name (also kept as
 * command) is the wire name; CommandDispatcher registers handlers under it and checks the sender
 * against requiresContact / requiresStation before running one.
 */
public abstract class CommandEntry {
    public final String name;
    public final String command;

    public CommandEntry(String name) {
        this.name = name;
        this.command = name;
    }

    /** Only a paired device (mutual roster subscription) may send it. */
    public boolean requiresContact() {
        return true;
    }

    /** Only the station of a running monitoring session may send it. */
    public boolean requiresStation() {
        return false;
    }
}
