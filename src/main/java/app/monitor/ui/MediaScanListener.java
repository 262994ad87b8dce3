/*
 * Media scanner completion callback that turns the resulting URI into a string and keeps nothing.
 */
package app.monitor.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanListener() {
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        Objects.toString(uri);
    }
}
