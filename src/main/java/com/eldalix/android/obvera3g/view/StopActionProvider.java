/*
 * ActionProvider whose action view is inflated from action_stop. The click handler on buttonStop
 * reads stopButtonClickListener at click time, so a listener set after the view was created is
 * still the one called. With no listener, a click does nothing.
 */
package com.eldalix.android.obvera3g.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ActionProvider;

import com.eldalix.android.obvera3g.trial.R;

/**
 * Toolbar "stop" action: a button view; pressing it tells the listener (the station screen) to stop
 * monitoring.
 */
public class StopActionProvider extends ActionProvider {
    public CompletionCallback stopButtonClickListener;

    public StopActionProvider(Context context) {
        super(context);
    }

    public final void setStopButtonClickListener(CompletionCallback listener) {
        this.stopButtonClickListener = listener;
    }

    @Override
    public View onCreateActionView() {
        // Inflated without a parent and not attached; the toolbar adds the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.action_stop, null, false);
        view.findViewById(R.id.buttonStop).setOnClickListener(v -> {
            if (this.stopButtonClickListener != null) {
                this.stopButtonClickListener.onCompleted();
            }
        });
        return view;
    }
}
