/*
 * Carries one station reply and the object that asked for it, to be run later on the UI thread.
 * Every action value follows the photo path. The target must be a RemoteResultCallback, otherwise
 * the cast throws.
 */
package app.dispatch;

import org.json.JSONObject;

import app.ui.PhotoDialogFragment;
import app.ui.PhotoLoadTask;
import app.ui.RemoteResultCallback;

/**
 * Handles a station reply on the UI thread. Action 6: the reply to "eventCapturePhoto" for
 * PhotoDialogFragment; "reply_photoWithData" carries the photo (decoded by PhotoLoadTask),
 * anything else (e.g. "reply_photoNoAvail") means the station has no photo.
 */
public final class ResultRunnable implements Runnable {
    public final Object target;
    public final JSONObject message;
    public final String command;
    public final int action;

    public ResultRunnable(Object target, JSONObject message, String command, int action) {
        this.target = target;
        this.message = message;
        this.command = command;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 6:
            default:
                PhotoDialogFragment fragment = ((RemoteResultCallback) target).fragment;
                // A fragment that is no longer added has no screen to update, so the reply is
                // dropped.
                if (!fragment.isAdded()) {
                    return;
                }
                if ("reply_photoWithData".equals(command)) {
                    // A new photo replaces any decoding still running, so only the latest reply
                    // fills the dialog. Passing true allows the old task's thread to be
                    // interrupted.
                    if (fragment.loadTask != null) {
                        fragment.loadTask.cancel(true);
                    }
                    fragment.loadTask = new PhotoLoadTask(fragment);
                    fragment.loadTask.execute(message);
                } else {
                    fragment.showError();
                }
        }
    }
}
