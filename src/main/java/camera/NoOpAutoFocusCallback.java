/*
 * Autofocus callback that ignores the result, for calls that need one.
 */
package camera;

import android.hardware.Camera;

public final class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
    }

}
