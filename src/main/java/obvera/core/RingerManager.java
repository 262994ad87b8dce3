package obvera.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import app.dispatch.DispatchRunnable;
import app.monitor2.FlagConstants;
import app.util.TimeFormatter;

/**
 * Saves the ringer mode before silencing and restores it later. LOCK serializes muteIfAudible
 * callers so the check and the mute happen together.
 */
public final class RingerManager {
	public static final Object LOCK = new Object();
	public final Context context;
	public final AudioManager audioManager;
	public final Handler handler;
	public final DispatchRunnable restoreTask;
	// -999 marks that no ringer mode has been saved
	public int savedRingerMode;
	public boolean muted;

	public RingerManager(Context context) {
		this.restoreTask = new DispatchRunnable (this, 1);
		this.context = context;
		this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		this.handler = new Handler();
	}

	public final void mute() {
		if (FlagConstants.RINGER_MUTE_DISABLED)
			return;
		int sdkInt = Build.VERSION.SDK_INT;
		// Without Do Not Disturb access on API 24+, neither mute nor unmute touches the ringer.
		if (sdkInt >= Build.VERSION_CODES.N && TimeFormatter.needsDndAccess(this.context))
			return;

		// Only the first call saves the mode. A second call while muted would otherwise save the
		// silenced mode and unmute could not restore the original.
		if (!this.muted) {
			this.muted = true;
			AudioManager audioManager = this.audioManager;
			this.savedRingerMode = audioManager.getRingerMode();
			// API 21 switches to vibrate, other versions to silent
			if (sdkInt == Build.VERSION_CODES.LOLLIPOP) {
				if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}
			} else if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}

		}
	}

	public final void unmute() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && TimeFormatter.needsDndAccess(this.context)) {
			return;
		}

		if (muted && savedRingerMode != -999) {
			final AudioManager audioManager = this.audioManager;
			// The mode is set only when it differs; muted is cleared either way, so the next mute
			// silences again.
			if (audioManager.getRingerMode() != this.savedRingerMode) {
				audioManager.setRingerMode(savedRingerMode);
			}
			muted = false;

		}
	}

	public final void muteIfAudible() {
		synchronized (LOCK) {
			if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
				return;
			// On API 21 vibrate already counts as muted, because that is the mode mute() sets
			// there.
			if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
				return;

			this.mute();
		}
	}
}
