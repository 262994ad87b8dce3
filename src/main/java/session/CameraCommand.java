/*
 * A plain Runnable wrapping a session and a kind. run calls syncStart, syncStop or
 * syncSwitchCamera on whichever thread executes it, so it has to be posted to the session's
 * handler for the sync methods to stay on the session thread and in order.
 */
package session;

/**
 * One command of a camera session, posted to the session's handler so that all camera work runs
 * on the session thread in order. 5 starts streaming (opening the camera and the preview first),
 * 7 stops streaming and frees the camera, and any other value switches to the next camera.
 */
public final class CameraCommand implements Runnable {
    public final ActionHolder session;
    public final int kind;

    public CameraCommand(ActionHolder session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                this.session.syncStart();
                return;
            case 7:
                this.session.syncStop();
                return;
            default:
                this.session.syncSwitchCamera();
                return;
        }
    }
}
