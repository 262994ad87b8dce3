/*
 * Callback the player fires when a command finishes playing.
 */
package app.voicecommands;

public interface TickListener {
    void onTick();
}
