/*
 * Creates a new CameraView as its whole view and links it to cameraCallback on every resume,
 * falling back to a DefaultCameraCallback when none was set. Pause reaches the view before the
 * fragment itself pauses.
 */
package camerabase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment that is one CameraView. cameraCallback decides the camera and takes the pictures; the
 * camera is held only while the fragment is resumed.
 */
public class BaseCameraFragment extends Fragment {
    public CameraCallback cameraCallback;
    public CameraView cameraView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraView = new CameraView(inflater.getContext());
        return cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraCallback == null) {
            cameraCallback = new DefaultCameraCallback(getActivity());
        }
        // The host is set before cameraView.onResume, so the view has its callback by the time it
        // resumes.
        cameraView.host = cameraCallback;
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        // The view pauses before super.onPause, the reverse of the resume order.
        cameraView.onPause();
        super.onPause();
    }
}
