/*
 * Static helper that turns a failing System.loadLibrary into a logged warning and a false result.
 */
package nativeloader;

import android.content.Context;
import android.util.Log;

/**
 * Loads the app's native libraries (codecs, WebRTC, ffmpeg). A library that is not there for this
 * device's ABI is reported in the log and returns false, so the features that need it stay off
 * while the rest of the app runs.
 */
public final class NativeLibraryLoader {

    private NativeLibraryLoader() {
    }

    public static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("NativeLoader", "native library " + name + " not available: " + e.getMessage());
            return false;
        }
    }
}
