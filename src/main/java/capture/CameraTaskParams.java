/*
 * Two instances chain one photo request: the wait form holds a CameraController and a reply form,
 * and every result path ends in the reply form's onPhotoTaken. onReady hands the capture to the
 * preview fragment's handler, and onTimeout answers straight away. The reply form's onPhotoTaken
 * is the only place the command's fields are written.
 */
package capture;

import app.camera.preview.CameraCallback;
import app.camera.preview.CameraCallbackTask;
import app.camera.preview.CameraController;
import app.monitor.commands.CapturePhotoCommand;

/**
 * A remote photo request of the Baby Station, in two forms.
 * The reply form (a CapturePhotoCommand target) takes the JPEG in onPhotoTaken: it stores the photo
 * and the flash support on the command and wakes the command, which waits on its lock.
 * The wait form (a CameraController target) is handed to startStreamWhenReady: once the photo
 * preview is ready it has the preview fragment take the picture for its reply; if the preview never
 * comes up it answers the reply at once with no photo.
 */
public final class CameraTaskParams implements CameraCallback {
    /**
     * A CapturePhotoCommand in the reply form, a CameraController in the wait form; each method
     * casts it to the type its own form holds.
     */
    public final Object target;
    /** Reply form: where flash support is written back. */
    public final boolean[] supportsFlash;
    /** Wait form: the reply request. */
    public final CameraTaskParams reply;
    /** Whether the picture is to be taken with flash. */
    public final boolean flash;

    /**
     * supportsFlash is a one-element array, so the value written in onPhotoTaken reaches whoever
     * holds the same array.
     */
    public CameraTaskParams(CapturePhotoCommand command, boolean[] supportsFlash, boolean flash) {
        this.target = command;
        this.supportsFlash = supportsFlash;
        this.flash = flash;
        this.reply = null;
    }

    public CameraTaskParams(CameraController controller, boolean flash, CameraTaskParams reply) {
        this.target = controller;
        this.flash = flash;
        this.reply = reply;
        this.supportsFlash = null;
    }

    /** Reply form: photo is null when none could be taken. */
    public void onPhotoTaken(byte[] photo, boolean hasFlash) {
        // A wait form forwards to its reply, so calling onPhotoTaken on either form reaches the
        // command.
        if (this.reply != null) {
            this.reply.onPhotoTaken(photo, hasFlash);
            return;
        }
        CapturePhotoCommand command = (CapturePhotoCommand) this.target;
        // Both values are written and the waiters woken under the same lock, so a thread waiting
        // on command.lock sees them once it wakes.
        synchronized (command.lock) {
            command.photo = photo;
            this.supportsFlash[0] = hasFlash;
            command.lock.notifyAll();
        }
    }

    @Override
    public void onReady() {
        CameraController controller = (CameraController) this.target;
        // The capture runs later on the fragment handler's thread, not on the caller's; the task
        // gets this object, the flash choice and the reply.
        controller.fragment.handler.post(new CameraCallbackTask(this, this.flash, this.reply, 1));
    }

    @Override
    public void onTimeout() {
        // A null photo with hasFlash false wakes the command without a picture.
        this.reply.onPhotoTaken(null, false);
    }
}
