/*
 * Receives MediaRecorder error callbacks for the editor's recorder without changing recorder or
 * fragment state.
 */
package app.voicecommands;

import android.media.MediaRecorder;

import java.util.Objects;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    @Override // android.media.MediaRecorder.OnErrorListener
    public final void onError(MediaRecorder mediaRecorder, int i, int i2) {
        Objects.toString(mediaRecorder);
    }
}
