/*
 * Playback list entry for a lullaby: the inherited id, name and duration plus a loop flag.
 */
package app.soundlist;

import playback.CommandItem;

public final class LullabyItem extends CommandItem {

    public final boolean loop;

    public LullabyItem(final String id, final String name, final boolean loop, final double duration) {
        super(id, name, duration);
        this.loop = loop;
    }

}
