/*
 * Default answers to the flags that the dispatcher and sender query; subclasses override only what
 * differs. With nothing overridden, a command must come from a paired sender and needs no session
 * or station. It does not change monitoring state, is kept and retried when its send waits or
 * fails, and expects no reply.
 */
package command;

/**
 * Base of every command and station message the app sends and receives. name (also kept as
 * command) is the wire name; CommandDispatcher registers handlers under it and checks the sender
 * against requiresContact / requiresStation before running one.
 */
public abstract class CommandEntry {
    public final String name;
    /**
     * command always equals name, since both are final and set from the one constructor argument.
     */
    public final String command;

    public CommandEntry(String name) {
        this.name = name;
        this.command = name;
    }

    /** Only a paired device (mutual roster subscription) may send it. */
    public boolean requiresContact() {
        return true;
    }

    /** Only the station of a running monitoring session may send it (see requiresSession). */
    public boolean requiresStation() {
        // Derived from requiresSession, so a subclass that turns requiresSession on also requires
        // the station unless it overrides this as well.
        return requiresSession();
    }

    /**
     * Commands that run only inside a monitoring session answer true; the ones that start a
     * session (startMonitoring, restartMonitoringParent) answer false.
     */
    public boolean requiresSession() {
        return false;
    }

    /** True for the commands that start, restart or stop monitoring. */
    public boolean changesMonitoringState() {
        return false;
    }

    /** Station messages: kept when the send has to wait (every type but setname says true). */
    public boolean isPersistent() {
        return true;
    }

    /** Station messages: sent again after a failed send (every type but setname says true). */
    public boolean isRetryable() {
        return true;
    }

    /** Station messages: the receiver answers it (WebRTC signalling, setname, baby voice). */
    public boolean isReplyable() {
        return false;
    }
}
