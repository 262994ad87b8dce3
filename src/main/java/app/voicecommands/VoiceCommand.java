/*
 * Adds a color string and an icon name to the id, name and duration kept by CommandItem.
 */
package app.voicecommands;

import playback.CommandItem;

public final class VoiceCommand extends CommandItem {

    public final String color;
    public final String icon;

    public VoiceCommand(String id, String name, double duration, String color, String icon) {
        super(id, name, duration);
        this.color = color;
        this.icon = icon;
    }
}
