/*
 * Passes station results back to a PhotoDialogFragment on its UI thread. Results are dropped while
 * the fragment is not visible, and responses are also dropped when the message is null. An error
 * posts a PostedTask; a response posts a ResultRunnable that carries the message and prefix.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import com.eldalix.android.obvera3g.view.OnToggleListener;

import app.dispatch.ResultRunnable;
import app.station.StationListener;

public final class RemoteResultCallback implements StationListener, OnToggleListener {
    public final PhotoDialogFragment fragment;

    public RemoteResultCallback(PhotoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(final Exception e) {
        Fragment fragment = this.fragment;
        if (!fragment.isVisible()) return;
        fragment.getActivity().runOnUiThread(new androidx.activity.PostedTask(this, 21));
    }

    @Override
    public void onResponse(final JSONObject message, final String prefix) {
        Fragment fragment = this.fragment;
        if (!fragment.isVisible() || message == null) return;
        fragment.getActivity().runOnUiThread(new ResultRunnable(this, message, prefix, 6));
    }

}
