/*
 * Runs as the end action of the stop-icon animation that StopIconRunnable starts, and reaches the
 * progress view through that runnable. It chooses between showing the dots and restarting progress
 * from the view's canStartPlaying flag and the showWaitingDots value that endCommand passed along.
 */
package com.eldalix.android.obvera3g.view;

import android.view.View;

import shared.lib.app.base.view.VoiceCommandProgressRunnable;

/**
 * Shows the waiting dots, or schedules the progress runnable, once the stop icon is shown.
 */
public class AnimationEndRunnable implements Runnable {

    public final StopIconRunnable stopIconRunnable;

    public AnimationEndRunnable(StopIconRunnable stopIconRunnable) {
        this.stopIconRunnable = stopIconRunnable;
    }

    @Override
    public void run() {
        PSVoiceCommandProgressView progressView = stopIconRunnable.progressView;
        if (!progressView.canStartPlaying && stopIconRunnable.showWaitingDots) {
            progressView.commandName.setVisibility(View.GONE);
            progressView.mDotsWaiting.setVisibility(View.VISIBLE);
            progressView.mDotsWaiting.d();
        } else {
            progressView.resetDotsView();
            // The new time-stamped runnable replaces pendingRunnable, so a later
            // startCommandPreview posts this one.
            progressView.pendingRunnable = new VoiceCommandProgressRunnable(progressView, System.currentTimeMillis());
            progressView.handler.post(progressView.pendingRunnable);
        }
    }
}
