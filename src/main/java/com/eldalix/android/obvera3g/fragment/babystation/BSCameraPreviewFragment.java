/*
 * Shows the local camera preview on the baby-station screen, with overlays for sleep mode and for
 * an unavailable camera. Camera work is delegated to a CameraController that holds a
 * back-reference to this fragment and owns the tasks it schedules. onResume chooses between demo
 * sleep mode, the unavailable overlay, or starting the preview by publishing the fragment in
 * MonitorService.cameraPreviewFragment and posting the controller's fragmentTask 300 ms later.
 * onPause removes both controller tasks and clears that static reference, so the service sees this
 * fragment only between resume and pause.
 */
package com.eldalix.android.obvera3g.fragment.babystation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import app.monitor2.FlagConstants;

import androidx.core.app.ActivityCompat;

import app.callbacks.AppPrefs;

import app.ui.ActivityViewHelper;

import app.permissions.PermissionUtils;

import app.camera.preview.CameraClickListener;
import app.camera.preview.CameraController;

import app.ui.BaseFragment;

import app.util.TimeFormatter;

public class BSCameraPreviewFragment extends BaseFragment {
    public static final int NO_POSITION_KEY = 0;
    /**
     * The handler is created on the thread that constructs the fragment and is shared with the
     * controller. onPause can cancel controller tasks only because they are posted on this same
     * instance.
     */
    public final Handler handler = new Handler();
    public AppPrefs cameraHelper = null;
    public ViewGroup boxGui;
    public TextView statusText;
    public ImageButton switchButton;
    public final CameraController previewController = new CameraController(this);
    public Button settingsButton;
    public LinearLayout cameraSleepBox;
    public ImageView cameraOffImage;


    /**
     * The method is static and works on the given fragment's views. On Android M and later, a
     * missing camera permission shows the permission reason and a settings button. When Android
     * says a rationale should be shown, the button is labelled to allow the permission; otherwise
     * it points to settings. A granted permission, or an older platform, shows the plain
     * unavailable text with no button.
     */
    public static void showCameraUnavailable(BSCameraPreviewFragment f) {
        f.cameraSleepBox.setVisibility(View.VISIBLE);
        f.cameraOffImage.setImageResource(R.drawable.bs_monitor_preview_camera_not_available);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasCameraPermission(f.getActivity()) != PackageManager.PERMISSION_GRANTED) {
                f.statusText.setText(R.string.bs_camera_is_not_available_reason_missing_permission);
                f.settingsButton.setVisibility(View.VISIBLE);
                if (ActivityCompat.shouldShowRequestPermissionRationale(f.getActivity(), Manifest.permission.CAMERA)) {
                    f.settingsButton.setText(R.string.dialog_permission_allow);
                } else {
                    f.settingsButton.setText(R.string.action_settings);
                }
            } else {
                f.statusText.setText(R.string.bs_camera_is_not_available);
                f.settingsButton.setVisibility(View.GONE);
            }
        } else {
            f.statusText.setText(R.string.bs_camera_is_not_available);
            f.settingsButton.setVisibility(View.GONE);
        }

        // Nothing can be switched without a preview, so the switch button is always hidden here.
        f.switchButton.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraHelper = AppPrefs.getInstance(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_station_preview, container, false);
        ActivityViewHelper.apply(getActivity(), view);

        cameraSleepBox = view.findViewById(R.id.cameraSleepBox);
        boxGui = view.findViewById(R.id.box_gui);
        statusText = view.findViewById(R.id.txtCameraOff);
        settingsButton = view.findViewById(R.id.btnSettingsForPermission);

        switchButton = view.findViewById(R.id.button_camera_switch);
        // One listener class serves both buttons, told apart by the second argument: 0 for the
        // switch button, 1 for the settings button.
        switchButton.setOnClickListener(new CameraClickListener(this, 0));
        settingsButton.setOnClickListener(new CameraClickListener(this, 1));
        // INVISIBLE rather than GONE keeps the box's layout space while it is hidden.
        cameraSleepBox.setVisibility(View.INVISIBLE);
        cameraOffImage = view.findViewById(R.id.imgCameraOff);
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        view.findViewById(R.id.rootPreview);

        // Tapping the preview toggles the controls.
        view.setOnTouchListener((v, event) -> {
            // Only ACTION_DOWN toggles the controls. Returning true consumes the rest of the
            // gesture, so one tap toggles exactly once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (boxGui.getVisibility() == View.VISIBLE) {
                    boxGui.setVisibility(View.INVISIBLE);
                } else {
                    boxGui.setVisibility(View.VISIBLE);
                }
            }
            return true;
        });

        if (Camera.getNumberOfCameras() > 1) {
            switchButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // previewController.fragment is this fragment. Removing both tasks keeps them from running
        // against a paused fragment.
        previewController.fragment.handler.removeCallbacks(previewController.fragmentTask);
        previewController.fragment.handler.removeCallbacks(previewController.autoOffTask);
        // Resets the overlays to the preview state: sleep box hidden, controls shown and settings
        // button gone. The next resume therefore starts from a known layout.
        previewController.fragment.showCameraPreview();
        MonitorService.cameraPreviewFragment = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // In demo mode the screen shows sleep mode and a switch button with no click action. It
        // returns before the controller or MonitorService is touched.
        if (FlagConstants.DEMO_MODE) {
            showSleepMode();

            switchButton.setVisibility(View.VISIBLE);
            switchButton.setOnClickListener(null);

            return;
        }

        // The stopped flag is cleared before the availability check, so the controller treats the
        // preview as wanted again whichever branch runs.
        previewController.isStopped = false;
        boolean available = previewController.isCameraAvailable();
        BSCameraPreviewFragment fragment = previewController.fragment;
        if (!available) {
            showCameraUnavailable(fragment);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasCameraPermission(fragment.getActivity()) == PackageManager.PERMISSION_GRANTED) {
                fragment.showCameraPreview();
                MonitorService.cameraPreviewFragment = fragment;
                // The controller task starts 300 ms after resume rather than immediately.
                fragment.handler.postDelayed(previewController.fragmentTask, 300L);
                if (Camera.getNumberOfCameras() > 1) {
                    fragment.switchButton.setVisibility(View.VISIBLE);
                }
            } else {
                showCameraUnavailable(fragment);
            }
        } else {
            // Below Android M there is no runtime permission check, so the preview is started
            // directly. The overlays keep their onPause reset and the switch button keeps its
            // onCreateView state.
            MonitorService.cameraPreviewFragment = fragment;
            fragment.handler.postDelayed(previewController.fragmentTask, 300L);
        }
    }

    public final void showSleepMode() {
        cameraSleepBox.setVisibility(View.VISIBLE);
        cameraOffImage.setImageResource(R.drawable.bs_monitor_preview_camera_off);
        statusText.setText(R.string.bs_camera_is_in_sleep_mode);
        boxGui.setVisibility(View.INVISIBLE);
    }

    public final void showCameraPreview() {
        cameraSleepBox.setVisibility(View.INVISIBLE);
        boxGui.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.GONE);

        if (FlagConstants.DEMO_MODE) {
            FlagConstants.DEMO_CAMERA_FLAG.booleanValue();
            // In demo mode, showing the preview also calls TimeFormatter.showInContainer with the
            // Material library's container id.
            TimeFormatter.showInContainer(this.getActivity(), com.google.android.material.R.id.container);
        }
    }

}
