/*
 * Immutable value holder that pairs an icon resource, a command key and a display name; all three
 * are set once in the constructor and never change.
 */
package app.voicecommands;

/**
 * One cell of the icon grid in the voice-command editor: the icon, the command key stored with a
 * recorded command ("sit", "down", ...) and its shown name.
 */
public final class VoiceCommandEntry {
    public final int iconRes;
    public final String commandId;
    public final String name;

    public VoiceCommandEntry(int iconRes, String commandId, String name) {
        this.iconRes = iconRes;
        this.commandId = commandId;
        this.name = name;
    }
}
