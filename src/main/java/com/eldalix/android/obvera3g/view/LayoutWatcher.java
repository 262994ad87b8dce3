/*
 * Listens for global layout passes on the anchor view from construction onward. Each pass cancels
 * any queued layoutTask and posts it again, so several layouts before the handler runs collapse
 * into one run. The no-argument Handler binds to the constructing thread's Looper, so this class
 * must be created on such a thread.
 */
package com.eldalix.android.obvera3g.view;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.dispatch.DispatchRunnable;

import java.util.LinkedList;

public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View anchor;
    public final View parent;
    public final LinkedList pending = new LinkedList<>();
    public final DispatchRunnable layoutTask = new DispatchRunnable(this, 18);
    public final Handler handler = new Handler();

    public LayoutWatcher(View view, ViewGroup viewGroup) {
        this.anchor = view;
        this.parent = viewGroup;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void onGlobalLayout() {
        this.handler.removeCallbacks(this.layoutTask);
        this.handler.post(this.layoutTask);
    }
}
