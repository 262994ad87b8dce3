/*
 * Reacts to editor events for the voice command fragment. A color choice updates the icon list's
 * background and may enable saving, and a player tick restores the idle play and record controls.
 */
package app.voicecommands;

import com.eldalix.android.obvera3g.trial.R;

public final class EditorPlayerListener implements TickListener {
    public final VoiceCommandAddFragment fragment;

    public EditorPlayerListener(VoiceCommandAddFragment fragment) {
        this.fragment = fragment;
    }

    public final void onColorSelected(int i, boolean z) {
        boolean hasRecording;
        fragment.iconAdapter.selectedBackground = i;
        // refresh the icon list
        fragment.iconAdapter.notifyDataSetChanged();
        hasRecording = fragment.hasRecording;
        // Saving is enabled only when a recording exists and z is true, so picking a color before
        // recording leaves save disabled.
        if (hasRecording && z) {
            fragment.setSaveButtonEnabled(true);
        }
    }

    @Override // app.voicecommands.TickListener
    public final void onTick() {
        // Restoring the play icon and removing amplitudeUpdater undoes what the playback branch of
        // VoiceEditorClickListener set up.
        fragment.binding.playButton.setImageResource(R.drawable.bs_ic_voicecommands_editor_play);
        fragment.setRecordButtonVisible(true);
        fragment.handler.removeCallbacks(fragment.amplitudeUpdater);
    }
}
