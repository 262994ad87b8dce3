/*
 * Runs one of three UI jobs on a PhotoDialogFragment chosen by the action code: 0 refreshes the
 * last-update label and repeats every second, 1 moves focus to the light button, and any other
 * code switches the fragment to its photo-retrieval error state.
 */
package app.ui;

import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.View;

import com.eldalix.android.obvera3g.trial.R;

public final class PhotoRunnable implements Runnable {
    public final int action;
    public final PhotoDialogFragment fragment;

    public PhotoRunnable(PhotoDialogFragment fragment, int n) {
        this.action = n;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int i = this.action;
        PhotoDialogFragment fragment = this.fragment;
        switch (i) {
            case 0:
                // The loop keeps going only while the fragment is added and not detached, so
                // removing the fragment ends it.
                if (fragment.isAdded() && !fragment.isDetached()) {
                    long currentTime = System.currentTimeMillis();
                    long lastUpdateTime = fragment.lastUpdateTime;
                    // Within five seconds of the last update the label shows the captured text.
                    // After that it appends a relative span from DateUtils, computed with a
                    // five-second minimum resolution.
                    if (currentTime - lastUpdateTime < 5000L) {
                        fragment.lastUpdateText.setText(fragment.getString(R.string.ps_show_photo_captured));
                    } else {
                        String updateStamp = DateUtils.getRelativeTimeSpanString(lastUpdateTime, System.currentTimeMillis(), 5000L).toString();
                        fragment.lastUpdateText.setText(fragment.getString(R.string.ps_show_photo_last_update) + " " + updateStamp);
                    }
                    fragment.handler.postDelayed(fragment.refreshRunnable, 1000L);
                }
                return;
            case 1:
                {
                    fragment.lightButton.requestFocus();
                    return;
                }
            default:
                {
                    Bitmap photo = fragment.photoBitmap;
                    // Frees the old bitmap and clears both references to it.
                    if (photo != null) {
                        photo.recycle();
                        fragment.photoBitmap = null;
                        fragment.photoView.setImageBitmap(null);
                    }
                    if (fragment.viewSwitcher.getDisplayedChild() == 1) {
                        fragment.viewSwitcher.showPrevious();
                    }

                    fragment.guiBox.setVisibility(View.VISIBLE);
                    fragment.lastUpdateText.setVisibility(View.INVISIBLE);
                    fragment.errorText.setText(fragment.getString(R.string.error_unable_to_retrieve_photo));

                    // Clearing the loader's running flag and enabling reload let the user start a
                    // new attempt.
                    fragment.photoLoader.running = false;
                    fragment.reloadButton.setEnabled(true);
                    return;
                }
        }
    }
}
