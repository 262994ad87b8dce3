/*
 * Immutable list entry: id is matched by CommandHandler.findCommand and name becomes the title.
 * duration is turned into milliseconds only when the position is checked against it.
 */
package playback;

/**
 * One entry of a remote player's list (a lullaby or a dog command) as the baby station reports it.
 * duration is in seconds.
 */
public class CommandItem {
    public final String id;
    public final String name;
    public final double duration;

    public CommandItem(String id, String name, double duration) {
        this.id = id;
        this.name = name;
        this.duration = duration;
    }
}
