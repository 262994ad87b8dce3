/*
 * One listener class serves four editor buttons, chosen by the action code given at construction.
 * Code 0 closes the editor, 1 toggles recording, 2 saves, and any other value toggles playback of
 * the fragment's command. Recording and playback both post fragment.amplitudeUpdater on the
 * fragment's handler and hide the opposite button. The recorder lives in a static field of
 * VoiceCommandAddFragment and is created anew each time recording starts.
 */
package app.voicecommands;

import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.tasks.ConsumerTask;

import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.WaveformUpdater;
import com.eldalix.android.obvera3g.view.WaveformView;

import java.io.IOException;
import java.util.ArrayList;

public final class VoiceEditorClickListener implements View.OnClickListener {
    public final int action;
    public final VoiceCommandAddFragment fragment;

    public VoiceEditorClickListener(VoiceCommandAddFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Closing follows the same rule as the dialog's back key: prompt when save is
                // enabled, otherwise dismiss.
                if (fragment.binding.saveButton.isEnabled()) {
                    fragment.showSaveChangesDialog();
                } else {
                    fragment.dismiss();
                }
                return;
            case 1:
                boolean isRecording;
                isRecording = fragment.isRecording;
                if (isRecording) {
                    fragment.stopRecording();
                } else {
                    // Each recording gets a new file in the app's files directory named by the
                    // current millisecond time, so earlier recordings keep their own files; the
                    // name is set first so setOutputFile can use it.
                    fragment.recordedFileName = fragment.requireActivity().getFilesDir().getPath() + "/" + System.currentTimeMillis() + "_dog_command.3gp";
                    VoiceCommandAddFragment.recorder = new MediaRecorder();
                    VoiceCommandAddFragment.recorder.setAudioSamplingRate(44100);
                    // MediaRecorder needs the source set before the output format, and the format
                    // before the output file and encoder; changing this order makes the setters
                    // throw IllegalStateException.
                    VoiceCommandAddFragment.recorder.setAudioSource(1);
                    VoiceCommandAddFragment.recorder.setAudioEncodingBitRate(128000);
                    VoiceCommandAddFragment.recorder.setOutputFormat(2);
                    VoiceCommandAddFragment.recorder.setOutputFile(fragment.recordedFileName);
                    VoiceCommandAddFragment.recorder.setAudioEncoder(3);
                    VoiceCommandAddFragment.recorder.setOnErrorListener(new RecorderErrorListener());
                    try {
                        // The UI switches to recording mode only after prepare and start succeed:
                        // play hidden, stop icon shown, save disabled, start time taken and
                        // duration reset to zero.
                        VoiceCommandAddFragment.recorder.prepare();
                        VoiceCommandAddFragment.recorder.start();
                        fragment.setPlayButtonVisible(false);
                        fragment.binding.recordButton.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
                        fragment.setSaveButtonEnabled(false);
                        fragment.recordingStartTime = System.currentTimeMillis();
                        fragment.recordedDuration = 0.0f;
                        fragment.isRecording = true;
                        fragment.handler.post(fragment.amplitudeUpdater);
                    } catch (IOException ex) {
                        // On failure the recorder is released and the static field cleared, and
                        // the method returns before the waveform is touched.
                        VoiceCommandAddFragment.recorder.release();
                        VoiceCommandAddFragment.recorder = null;
                        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_cannot_initialize_microphone), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // reset the waveform to silence
                    WaveformView clearedView = fragment.amplitudeView;
                    ArrayList samples = clearedView.samples;
                    samples.clear();
                    // Leaves exactly sampleCount zero samples, for example 50 zeros when
                    // sampleCount is 50.
                    for (int i = 0; i < clearedView.sampleCount; i++) {
                        samples.add(Float.valueOf(0.0f));
                    }
                    WaveformView waveformView = fragment.amplitudeView;
                    ConsumerTask consumerTask = new ConsumerTask(13);
                    // running is set and a new Handler stored in updateHandler before
                    // WaveformUpdater is posted with no delay.
                    waveformView.running = true;
                    Handler waveformHandler = waveformView.updateHandler = new Handler();
                    WaveformUpdater waveformUpdater = new WaveformUpdater(waveformView, consumerTask);
                    waveformHandler.postDelayed(waveformUpdater, 0L);
                }
                return;
            case 2:
                fragment.saveCommand();
                return;
            default:
                // Playback toggles on sharedPlayer's state. When it is idle, the fragment's
                // command becomes currentCommand and its file plays, the start time is reset as
                // for recording, and the record button is hidden.
                if (!VoiceCommandAddFragment.sharedPlayer.isPlaying()) {
                    VoiceCommandAddFragment.sharedPlayer.playFile((VoiceCommandAddFragment.sharedPlayer.currentCommand = fragment.voiceCommand).fileName, null);
                    fragment.recordingStartTime = System.currentTimeMillis();
                    fragment.handler.post(fragment.amplitudeUpdater);
                    fragment.binding.playButton.setImageResource(R.drawable.bs_ic_voicecommands_editor_stop);
                    fragment.setRecordButtonVisible(false);
                } else {
                    fragment.stopPlayback();
                }
                return;
        }
    }
}
