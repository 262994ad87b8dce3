/*
 * Carries the result of a remote play request back to the UI. A network reply is posted to the
 * remote player's handler, where it is applied to that player before the inner callback's
 * onSuccess runs. An error is posted there too and becomes the inner onFailure.
 */
package app.voicecommands;

import android.os.Handler;

import org.json.JSONObject;

import app.commands.PlayerRequestCallback;
import app.station.StationListener;
import app.station.DeferredTask;

/**
 * Serves two pairings. With a CommandClickHandler holder and a CommandViewHolder target, it
 * handles the outcome. With a RemoteCommandPlayer holder and an inner PlaybackCallbacks target, it
 * receives the network reply.
 */
public final class PlaybackCallbacks implements PlayerRequestCallback, StationListener {
    public final Object holder;
    public final Object target;

    public PlaybackCallbacks(Object holder, Object target) {
        this.holder = holder;
        this.target = target;
    }

    @Override
    public final void onFailure() {
        Object target = this.target;
        // Only a row still showing playback is reset, and the error dialog is queued only if none
        // is showing and the fragment is attached, so repeated failures raise one dialog.
        if (!((CommandViewHolder) target).itemView.stopped) {
            ((CommandViewHolder) target).itemView.finishPlaying();
            CommandClickHandler clickHandler = (CommandClickHandler) this.holder;
            if (!clickHandler.fragment.showingErrorDialog && clickHandler.fragment.isAdded()) {
                Handler handler = clickHandler.fragment.handler;
                VoiceCommandDialog fragment = clickHandler.fragment;
                handler.post(new DeferredTask(fragment, 11));
            }
        }

    }

    @Override
    public final void onSuccess() {
        // While listening is on, the row is not re-enabled for starting a command.
        if (!((CommandClickHandler) this.holder).fragment.listening) {
            ((CommandViewHolder) this.target).itemView.setCanStartCommandPlaying(true);
        }

    }

    @Override
    public final void onError(Exception error) {
        RemoteCommandPlayer sender = (RemoteCommandPlayer) this.holder;
        sender.handler.post(() -> ((PlayerRequestCallback) this.target).onFailure());
    }

    @Override
    public final void onResponse(JSONObject response, String message) {
        RemoteCommandPlayer sender = (RemoteCommandPlayer) this.holder;
        sender.handler.post(new ActionRunnable(1, this, response));
    }
}
