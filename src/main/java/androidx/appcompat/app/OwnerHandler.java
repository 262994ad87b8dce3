/*
 * Routes messages to an owner by kind. Kind 4 passes each message's arg1 to
 * InitializationManager.onStep. Every other kind falls to the base Handler, which ignores messages
 * but still runs Runnables posted to it.
 */
package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.setup.InitializationManager;

/**
 * App class that R8 merged into the androidx.appcompat.app package: the Handler subclasses of
 * several owners, told apart by kind; b = the owner.
 * <ul>
 * <li>3: CommandDispatcher's thread; only runs posted tasks.</li>
 * <li>4: InitializationManager's steps (message arg1 1 = check / next step, 2 = retry the
 * current step).</li>
 * </ul>
 * Other kinds are added by the code that builds them.
 */
public final class OwnerHandler extends Handler {
    public final int kind;
    public final Object b;

    public OwnerHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.b = owner;
        this.kind = kind;
    }

    /**
     * This binds to the calling thread's Looper; a thread without one makes the base constructor
     * throw.
     */
    public OwnerHandler(Object owner, int kind) {
        super();
        this.b = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 4:
                ((InitializationManager) b).onStep(msg.arg1);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
