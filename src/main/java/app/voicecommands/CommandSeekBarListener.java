/*
 * Lets the user scrub a playing command: a drag on the row's seek bar seeks the shared player to
 * that millisecond offset, then refreshes the bar and the remaining-time label the same way the
 * progress tick does. Programmatic setProgress calls, including the tick's own, arrive with
 * fromUser false and are ignored, so the two do not feed each other.
 */
package app.voicecommands;

import android.widget.SeekBar;

import app.util.TimeFormatter;

public final class CommandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VoiceCommandViewHolder holder;

    public CommandSeekBarListener(VoiceCommandViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            VoiceCommandViewHolder holder = this.holder;
            VoiceCommandPlayer player = (VoiceCommandPlayer) holder.adapter.player;
            player.position = progress;
            System.currentTimeMillis();
            player.player.seekTo(player.position);
            holder.seekBar.setProgress(progress);
            VoiceCommandPlayer current = (VoiceCommandPlayer) holder.adapter.player;
            String timeLeft = TimeFormatter.formatTime((int) current.currentCommand.duration * 1000 - current.player.getCurrentPosition());
            holder.timeLeftView.setText(timeLeft);
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
