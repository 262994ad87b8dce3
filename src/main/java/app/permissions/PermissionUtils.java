/*
 * Thin static wrappers over Android permission, audio-recording and audio-device calls, so callers
 * can reach these platform APIs through one class.
 */
package app.permissions;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;

import android.content.Context;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;

public abstract class PermissionUtils {
    public static int hasCameraPermission(FragmentActivity activity) {
        // Returns the raw platform result; PackageManager.PERMISSION_GRANTED is 0.
        return activity.checkSelfPermission("android.permission.CAMERA");
    }

    public static AudioRecord.Builder createAudioRecordBuilder() {
        return new AudioRecord.Builder();
    }

    public static void requestPermissions(MainActivity mainActivity, String[] permissions) {
        // The result comes back to the activity's onRequestPermissionsResult with request code
        // 999, which the handler must check for.
        mainActivity.requestPermissions(permissions, 999);
    }

    public static boolean shouldShowNotificationRationale(PSSelectDeviceActivity pSSelectDeviceActivity) {
        return pSSelectDeviceActivity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
    }

    public static AudioDeviceInfo[] getInputDevices(AudioManager audioManager) {
        // Flag 3 is AudioManager.GET_DEVICES_ALL, so the array holds output devices as well as
        // inputs.
        return audioManager.getDevices(3);
    }

    /** PermissionChecker result for a permission: 0 when granted, negative when not. */
    public static int checkPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission);
    }
}
