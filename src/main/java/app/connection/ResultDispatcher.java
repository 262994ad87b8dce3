package app.connection;

import android.os.Handler;

import androidx.appcompat.widget.ConnectionResultTask;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.DispatchCallback;

/**
 * Fields mean different things per constructor; the casts in postResult and notifyFinished only
 * hold for the matching kind.
 */
public final class ResultDispatcher
{
    // Holds either the main-thread Handler or the NetworkStateChecker that started the lookup
    public final Object handler;
    /**
     * The activity from the activity constructor, a NetworkSnapshot from the other; NetworkStateChecker
     * casts it to Context.
     */
    public final Object payload;


    /**
     * Handler() binds to the calling thread's Looper, so construct this on a thread that has one.
     */
    public ResultDispatcher(FragmentActivity activity) {
        this.handler = new Handler();
        this.payload = activity;
    }

    /**
     * Needs a dispatcher built from an activity; with the other constructor the Handler cast throws
     * ClassCastException.
     */
    public static void postResult(final ResultDispatcher resultDispatcher, final DispatchCallback dispatchCallback, final int i, final NetworkSnapshot networkSnapshot) {
        ((Handler)resultDispatcher.handler).post(new ConnectionResultTask(resultDispatcher, dispatchCallback, i, networkSnapshot));
    }


    /**
     * Needs a dispatcher built from a NetworkStateChecker; posts code 7 with the stored snapshot
     * and sets no message itself.
     */
    public final void notifyFinished() {
        final Object payload = this.payload;
        NetworkStateChecker networkStateChecker = (NetworkStateChecker)this.handler;
        final ResultDispatcher dispatcher = networkStateChecker.dispatcher;
        final DispatchCallback target = networkStateChecker.target;
        postResult(dispatcher, target, 7, (NetworkSnapshot)payload);
    }

    public ResultDispatcher(NetworkStateChecker networkStateChecker, NetworkSnapshot networkSnapshot) {
        this.handler = networkStateChecker;
        this.payload = networkSnapshot;
    }
}
