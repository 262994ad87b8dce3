/*
 * Hosts the live video preview: it inflates a SurfaceView and drives the shared VideoStreamer from
 * SettingsManager through the surface and lifecycle callbacks. The preview starts when the surface
 * is created, and again on resume if the surface already exists, by building a camera session with
 * CameraBuilder and posting command 5 to it. A pause or loss of the surface stops the session and
 * unlocks screen orientation. Pausing also dismisses the dialog tagged
 * fullscreen_video_fake_flash.
 */
package app.camera.preview;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.trial.R;

import net.majorkernelpanic.streaming.gl.SurfaceView;

import app.callbacks.AppPrefs;
import app.callbacks.DispatchCallback;
import app.monitor2.SettingsManager;
import app.ui.BaseFragment;
import app.ui.BrightnessDialogFragment;
import camera.VideoStreamer;
import input.ViewFinder;
import session.ActionHolder;
import session.CameraBuilder;
import session.CameraCommand;
import app.util.DeviceUtils;
import app.ui.ActivityViewHelper;

public class VideoFragment extends BaseFragment implements SurfaceHolder.Callback {

    public SurfaceView surfaceView;
    public VideoStreamer session;
    /** The same streamer as session. */
    public VideoStreamer videoStreamer;

    public BrightnessDialogFragment fakeFlashDialog;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume restarts the preview only
     * over a live surface.
     */
    public boolean surfaceReady = false;

    public final void dismissFakeFlash() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        fakeFlashDialog = (BrightnessDialogFragment) fm.findFragmentByTag("fullscreen_video_fake_flash");
        if (fakeFlashDialog != null) {
            // With powersaving_lcd_dimming on, a visible baby station fragment dims the screen
            // again instead of the brightness being reset.
            if (AppPrefs.getInstance(getActivity()).getBoolean("powersaving_lcd_dimming")) {
                BabyStationFragment babyStationFragment = (BabyStationFragment) fm.findFragmentById(R.id.babyStationFragment);
                if (babyStationFragment != null && babyStationFragment.isVisible()) {
                    babyStationFragment.dimScreen();
                }
            } else {
                DeviceUtils.setScreenBrightness(getActivity().getWindow(), -1.0F);
            }

            fakeFlashDialog.dismiss();
            fakeFlashDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bs_video, container, false);

        ActivityViewHelper.apply(inflater.getContext().getApplicationContext(), v);

        surfaceView = (SurfaceView) v.findViewById(R.id.surface);
        surfaceView.setAspectRatioMode(1);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);

        session = SettingsManager.getInstance().settings;
        videoStreamer = session;
        return v;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause stops the camera session, and onResume rebuilds it through startPreview while
        // the surface still exists; ViewFinder.listener is set only while resumed.
        session.stopSession();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        dismissFakeFlash();
        ViewFinder.listener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        ViewFinder.listener = new DispatchCallback(this, 2);

        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    public final void startPreview() {
        // Orientation stays locked while the session runs and is unlocked in onPause and
        // surfaceDestroyed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        VideoStreamer streamer = session;
        SurfaceView view = surfaceView;
        // Holding the streamer's lock keeps building the session and assigning it to
        // streamer.session together, against other code that locks the same object.
        synchronized (streamer) {
            // Camera index is 1 when the stored preference means the front camera and 0 otherwise;
            // CameraClickListener flips the same key.
            int cameraIndex = AppPrefs.getInstance(MyApp.appContext).preferences.getBoolean("bs_is_last_camera_ffc", false) ? 1 : 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                VideoStreamer.profHigh = VideoStreamer.profSd30;
            }
            streamer.stopped = false;
            CameraBuilder builder = CameraBuilder.getInstance();
            builder.callback = streamer;
            builder.camera = cameraIndex;
            builder.surfaceView = view;
            builder.context = MyApp.appContext;
            builder.settingsManager = new SettingsManager(streamer);
            builder.audioEncoder = 0;
            builder.videoEncoder = 1;
            // Pick the video profile from the quality level
            int level = streamer.fpsHolder.fps;
            // E.g. a level of 15 picks profQvga, 30 picks profSd15, and 60 picks profHigh, which
            // on API 23 and up was set to profSd30 just above.
            builder.videoQuality = (level <= 20 ? VideoStreamer.profQvga : level <= 40 ? VideoStreamer.profSd15 : VideoStreamer.profHigh).clone();
            ActionHolder actionHolder = builder.build();
            // The new session replaces streamer.session before command 5 is posted to its own
            // handler.
            streamer.session = actionHolder;
            actionHolder.handler.post(new CameraCommand(actionHolder, 5));
        }
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so a later onResume does not restart the preview without a surface.
        surfaceReady = false;
        session.stopSession();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
