/*
 * Runs one of two deferred actions, chosen by the integer passed in. Kind 0 is a view holder's
 * progress tick. While a command plays, it copies the player's position into the seek bar and the
 * remaining-time label and reposts itself every 10 ms. Once playback is within a millisecond of
 * the command's length, it stops the player and resets the row. Any other kind applies a network
 * reply (extra) to a remote player and then reports success to the waiting callback.
 */
package app.voicecommands;

import org.json.JSONObject;

import app.commands.PlayerRequestCallback;
import app.util.TimeFormatter;
import app.soundlist.SoundListAdapter;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the action in run: 0 for the progress tick, anything else for the reply path.
     */
    public final int targetClass;
    public final Object target;
    public final Object extra;

    public ActionRunnable(int targetClass, Object target, Object extra) {
        this.targetClass = targetClass;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int targetClass = this.targetClass;
        Object target = this.target;
        switch (targetClass) {
            case 0: {
                VoiceCommandViewHolder holder = (VoiceCommandViewHolder) target;
                boolean playing = ((VoiceCommandPlayer) holder.adapter.player).isPlaying();
                SoundListAdapter adapter = holder.adapter;
                if (playing) {
                    VoiceCommandPlayer player = (VoiceCommandPlayer) adapter.player;
                    // Playback has reached the end of the command
                    if ((int) player.currentCommand.duration * 1000 - player.player.getCurrentPosition() <= 1L) {
                        ((VoiceCommandPlayer) adapter.player).stopPlaying(null);
                        adapter.clearSelection();
                        holder.showDefaultState();
                        return;
                    }
                }

                VoiceCommandPlayer player = (VoiceCommandPlayer) adapter.player;
                // The position is also stored on the player's position field, which the seek bar
                // listener writes too.
                int position = player.position = player.player.getCurrentPosition();
                holder.seekBar.setProgress(position);
                VoiceCommandPlayer current = (VoiceCommandPlayer) adapter.player;
                String timeLeft = TimeFormatter.formatTime((int) current.currentCommand.duration * 1000 - current.player.getCurrentPosition());
                holder.timeLeftView.setText(timeLeft);
                // Reposting keeps the loop going; showDefaultState removes this same runnable to
                // end it.
                holder.handler.postDelayed(holder.progressUpdater, 10L);
                return;
            }
            default: {
                PlaybackCallbacks callbacks = (PlaybackCallbacks) target;
                ((RemoteCommandPlayer) callbacks.holder).apply((JSONObject) extra, true);
                ((PlayerRequestCallback) callbacks.target).onSuccess();
                return;
            }
        }
    }
}
