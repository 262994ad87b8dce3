/*
 * Shows the connected station's live video and its overlays. onCreate takes the current station
 * and its decoder. onResume fetches the station's session and posts the stream request.
 * FrameCallback receives decoder output off the main thread and posts each frame to the preview's
 * own handler. Bus events arrive through the onEventMainThread overloads and update the error
 * banner, the scale type and the light controls kept in lightState. Full screen combines system UI
 * flags, a toolbar translation and a ConstraintSet over fake bars that updateLayoutMargins sizes.
 * isChangingConfiguration lets a rotation skip stopping and restarting the stream.
 */
package app.monitor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.SixViewBinding;
import androidx.appcompat.widget.FiveViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.WindowInsetsCompat;
import androidx.emoji2.text.FlashState;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.SessionManager;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.binding.BottomBarBinding;
import app.callbacks.AppPrefs;
import app.camera.PreviewRunnable;
import app.dialog.ErrorDialogFragment;
import app.monitor2.Analytics;
import app.station.ConnectedStation;
import app.ui.AnimationListener;
import app.util.DeviceUtils;
import app.webrtc.WebRtcSession;

import camera.DeviceType;

import com.eldalix.android.obvera3g.PaintCodeBabyView;
import com.eldalix.android.obvera3g.PaintCodeZzzView;
import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.communication.BEWebRtcConnectionState;
import com.eldalix.android.obvera3g.fragment.babystation.OnButtonClick;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.NoiseMeterPS;
import com.eldalix.android.obvera3g.view.PSButtonBarView;
import com.eldalix.android.obvera3g.view.PSInfoBarView;
import com.eldalix.android.obvera3g.view.VideoErrorView;

import databinding.VideoPreviewBinding;

import monitoring.MonitoringController;

/**
 * handler, styles, setupCommon and the error-layout calls come from BasePreviewFragment. onClick
 * handles the light button itself and posts any other clicked view to the bus.
 */
public class VideoPreviewFragment extends BasePreviewFragment implements View.OnClickListener {

    /**
     * Black at alpha 190 of 255, about 75% opaque. Used as the shadow behind the last activity
     * label so it stays readable over video.
     */
    public static final int SHADOW_COLOR = Color.argb(190, 0, 0, 0);

    /** Scale type that fills the view and crops the frame. */
    public static final int SCALE_TYPE_CROP = 1;

    /**
     * default video scale type
     */
    public static int defaultScaleType = SCALE_TYPE_CROP;

    /**
     * Null before onCreateView and after onDestroyView. FrameCallback, setControlsVisible,
     * takeScreenshot, getInfoBar and the layout listeners check it; the other methods expect the
     * view to exist.
     */
    public VideoPreviewBinding binding;

    /**
     * Helper for showing / hiding flash icon: a = the sequence is running, e = this fragment.
     */
    public FlashState flashState = new FlashState(this);
    /**
     * Each task is created once, so onPause can cancel these exact instances with removeCallbacks.
     */
    public Runnable hideFlashTask = new VisibilityAction(flashState, 1);
    public Runnable showFlashTask = new VisibilityAction(flashState, 0);
    public Runnable repeatFlashTask = new VisibilityAction(flashState, 2);
    /**
     * Light state read across events and rotations: lightSelected means the station offers a
     * light, lightVisible follows the last light update's on flag, and lightPending mirrors the
     * last flash event's on flag and controls the slider.
     */
    public final LightControl lightState = new LightControl(this);

    /*
     * Boolean flag indicating whether this fragment is restarting because of configuration change.
     */
    public boolean isChangingConfiguration = false;

    /*
     * Video decoder of the connected baby station (also the stream client).
     */
    public ConnectedStation remoteStation;
    /**
     * The station's decoder. This class calls stopDecoder only with TYPE_MOBILE, and onPause
     * checks its listeners for TYPE_WEAR.
     */
    public VideoFfmpegDecoder decoder;
    /**
     * The same object as decoder; both are set from the station in onCreate.
     */
    public VideoFfmpegDecoder streamClient;
    /**
     * Fetched again in every onResume and null until then; onResume returns early while it is
     * null.
     */
    public WebRtcSession connection;

    /*
     * Indicates whether fullscreen video mode is on.
     */
    public boolean isFullScreen = false;

    /** A tap on the picture switches full screen on and off. */
    public View.OnClickListener previewClickListener = v -> {
        if (isFullScreen) {
            exitFullScreen(true);
        } else {
            enterFullScreen(true);
        }
    };


    /* Display listener for Android 7.1+. */
    public DisplayManager.DisplayListener displayListener;

    /* Number of frames received while the fragment was not visible. */
    public int hiddenFrameCount = 0;

    /**
     * Saved in onSaveInstanceState and read back in onCreateView.
     */
    public boolean isShowingConnectionError = false;
    /**
     * Set by the first drawn frame. takeScreenshot does nothing before it is set, and nothing in
     * this class sets it back to false.
     */
    public boolean videoReady = false;
    /** The preview was zoomed or panned when the session closed. */
    public boolean hasPendingUpdate = false;
    /** Set while the stream waits for its crop format (old layout path). */
    public boolean isPaused = false;

    /* Current state of screen/video scaleType */
    public int scaleType = 0;

    /**
     * In this class it is read only by showVideoError's -77 case: false retries the stream and
     * opens a dialog, true shows the stream-terminated banner.
     */
    public boolean streamStarted = false;

    /**
     * Receives decoder output for the mobile client. The callbacks can arrive off the main thread,
     * so UI work is posted to the fragment handler.
     */
    public class FrameCallback {

        public void onNewFrame(final Bitmap bitmap, final int orientation) {
            if (!isVisible()) {
                ++hiddenFrameCount;
                // Frames that arrive while the fragment is hidden are counted and dropped. After
                // 100 of them the mobile client is stopped. The counter is reset in onResume,
                // which also asks for the stream again outside a configuration change.
                if (hiddenFrameCount > 100) {
                    // Stop video decoding after 100 frames received if fragment is not visible.
                    if (decoder != null) {
                        // Every hidden frame after the 100th calls stopDecoder again, until
                        // onResume resets the counter.
                        decoder.stopDecoder(DeviceType.TYPE_MOBILE);
                    }
                }

                return;
            }

            // A null bitmap, or a view already destroyed, drops the frame before the flash
            // sequence or rendering starts.
            if (bitmap == null || binding == null) {
                return;
            }

            // Starts the flash icon sequence. Hide runs now, show after 200 ms, and the repeat
            // task, which clears the flag for the next frame, after 2200 ms. The flag stops every
            // frame from posting again. onPause cancels all three tasks and clears the flag.
            if (!flashState.running) {
                flashState.running = true;
                handler.post(hideFlashTask);
                handler.postDelayed(showFlashTask, 200);
                handler.postDelayed(repeatFlashTask, 2200);
            }

            /* Execute rendering of the frame on the handler of ZoomCameraPreview */
            ZoomCameraPreview mZoomCameraPreview = binding.cameraPreview;
            synchronized (mZoomCameraPreview) {
                // Rendering is posted to the preview's own handler, so this callback does not wait
                // for the draw.
                mZoomCameraPreview.mainHandler.post(new PreviewRunnable(mZoomCameraPreview, bitmap, orientation, 0));
            }

            /* Notify the rest of the app that first frame was rendered so the thumbnail can be captured */
            if (!videoReady) {
                // Set before posting, so only the first rendered frame sends
                // VideoReadyForScreenshot.
                videoReady = true;
                Analytics.tracker.post(new Bus.VideoReadyForScreenshot());
            }
        }

        public void onSizeChanged(final int width, final int height) {
            // Unlike onStatusChanged, a size change is posted even when the fragment is not
            // resumed. DeferredAction receives a FragmentRef rather than the fragment itself.
            handler.post(new DeferredAction(new FragmentRef(VideoPreviewFragment.this), width, height, 0));
        }


        public void onStatusChanged(final int status) {
            // Status changes that arrive while the fragment is not resumed are dropped, not
            // queued.
            if (!isResumed()) {
                return;
            }

            // showVideoError touches views, so it is posted to the main-thread handler, with
            // animation on.
            handler.post(() -> showVideoError(status, true));
        }
    }

    /** The frame listener handed to the stream request. */
    public final FrameCallback streamOptions = new FrameCallback();

    /**
     * Set in onCreateView; showErrorDialog looks up and shows its dialogs through it.
     */
    public FragmentManager childFragmentManager;
    /**
     * Pixels resolved from the theme in onCreateView, or 0 when the theme has no actionBarSize.
     */
    public float actionBarHeight;
    public int statusBarHeight;
    /**
     * When non-null on Android O and later, updateLayoutMargins reads the status and navigation
     * bar sizes from it instead of from DeviceUtils.
     */
    public WindowInsetsCompat insets;
    /**
     * Thickness in pixels of the navigation bar on navigationBarSide, or 0 when none is found.
     */
    public int navigationBarSize;
    /**
     * Side of the screen the navigation bar is on.
     */
    public int navigationBarSide = 1;

    /**
     * The activity's toolbar, found by updateLayoutMargins during onStart. The fullscreen methods
     * and onStop move it and reset its margins.
     */
    public Toolbar toolbar;

    /**
     * Leaves fullscreen and detaches the preview click listener, so taps do nothing while the
     * error is shown. The flag set at the end makes showVideoError a no-op until clearError() clears it.
     */
    @Override
    public void showConnectionError(int errorCode, String oStationName, String oErrorMessage) {
        // Leaves full screen without animation, so the error appears in the normal layout with the
        // toolbar back in place.
        exitFullScreen(false);

        // Detach click listener from preview.
        binding.cameraPreview.setOnClickListener(null);

        super.showConnectionError(errorCode, oStationName, oErrorMessage);

        // The light slider and button bar are hidden under the error. clearError brings back only
        // the button bar; the slider returns through the next light event, exitFullScreen or
        // onResume.
        binding.lightControls.d_3.setVisibility(View.GONE);
        binding.buttonBar.setVisibility(View.GONE);

        // The video banner is hidden directly, so it does not stay over the connection error.
        binding.videoError.hide(true);
        isShowingConnectionError = true;
    }

    /**
     * Undoes showConnectionError: reattaches the preview click listener, shows the button bar
     * again, and lets showVideoError run again.
     */
    @Override
    public void clearError() {
        super.clearError();

        // Reattach click listener to preview.
        binding.cameraPreview.setOnClickListener(previewClickListener);

        binding.buttonBar.setVisibility(View.VISIBLE);
        // From here on, decoder status codes and connection events can change the banner again.
        isShowingConnectionError = false;
    }

    /*
     * Initialize station colors map.
     */
    @Override
    public void setupStyles() {
        // Both themes share the three secondary colors. They differ only in primary text color.
        BabyStyle boyColors = new BabyStyle(this, BabyGender.BABY_BOY,
                                                getResources().getColor(R.color.boy_station_primary_text_color),
                                                new int[]{getResources().getColor(R.color.video_secondary_1_text_color),
                                                          getResources().getColor(R.color.video_secondary_2_text_color),
                                                          getResources().getColor(R.color.video_secondary_3_text_color)});

        BabyStyle girlColors = new BabyStyle(this, BabyGender.BABY_GIRL,
                                                 getResources().getColor(R.color.girl_station_primary_text_color),
                                                 new int[]{getResources().getColor(R.color.video_secondary_1_text_color),
                                                           getResources().getColor(R.color.video_secondary_2_text_color),
                                                           getResources().getColor(R.color.video_secondary_3_text_color)});

        styles.put(BabyGender.BABY_BOY, boyColors);
        styles.put(girlColors.gender, girlColors);
    }

    @Override
    public void applyStyleConfig(BabyStyle styleConfig) {
        // super applies the shared style first. Both baby drawings then take the gender and use
        // the style's connection value as their skin color.
        super.applyStyleConfig(styleConfig);
        boolean boy = styleConfig.gender == BabyGender.BABY_BOY;
        ((PaintCodeBabyView) binding.awake.c).setIsBoy(boy);
        ((PaintCodeBabyView) binding.sleeping.e).setIsBoy(boy);
        ((PaintCodeBabyView) binding.awake.c).setSkinColor(styleConfig.connection);
        ((PaintCodeBabyView) binding.sleeping.e).setSkinColor(styleConfig.connection);
    }

    @Override
    public void showSleeping() {
        super.showSleeping();
        ((PaintCodeZzzView) binding.sleeping.c).setAnimationStep(2);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        /* Listener for monitoring screen dimensions changes for Android 7.1+ */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            // A fragment can attach again after a configuration change. If onDestroyView has not
            // cleared the listener, the old registration stays and no second one is added.
            if (displayListener != null) {
                return;
            }

            // Unregistered in onDestroyView, which also clears the field, so the next attach
            // registers a fresh one.
            displayListener = new DisplayOrientationListener(this, context);


            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // A null handler means callbacks arrive on the looper of the calling thread, here the
            // main thread.
            displayManager.registerDisplayListener(displayListener, null);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.buttonLight) {

            // Toggles on the button's selected state, not on lightState.lightVisible.
            if (binding.buttonBar.getLightButton().isSelected()) {
                lightState.disableLight();
            } else {
                LightControl.enableLight(lightState);
            }

        } else {
            // Any other view that calls this listener is reported on the bus as an OnButtonClick.
            Analytics.tracker.post(new OnButtonClick(v));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a running service or current station, the fragment leaves the back stack. It
        // then returns before decoder is set and before retain-instance is enabled.
        if (MonitorService.controller == null
                || MonitoringController.currentStation == null) {

            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        // currentStation is a static of MonitoringController. The fragment keeps its own reference
        // so that onResume can read the station's client.
        remoteStation = MonitoringController.currentStation;
        decoder = remoteStation.decoder;
        streamClient = decoder;
        // Keeps this instance, its decoder reference and its light/flash state across
        // configuration changes. The isChangingConfiguration handling in onPause, onResume and
        // onStop depends on this.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Lay the content out behind the system bars
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                                               | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                                               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                                               | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View view = inflater.inflate(R.layout.fragment_ps_preview_video, container, false);
        // bind throws a NullPointerException that names the first layout id it cannot find.
        binding = bind(view);

        /* Bind the view */
        setupCommon(view);

        childFragmentManager = getChildFragmentManager();


        /* Restore isFullScreen flag value. */
        if (savedInstanceState != null) {
            // When a state bundle is present, it overrides the current fields; its keys match
            // those written in onSaveInstanceState.
            isFullScreen = savedInstanceState.getBoolean("isFullScreenMode");
            isShowingConnectionError = savedInstanceState.getBoolean("isShowingConnectionError");
        }
        Activity activity = getActivity();
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size to pixels, or 0 if the attribute is missing.
        // enterFullScreen slides the toolbar up by this height plus the status bar.
        float actionbarSize = activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true) ? TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics())
                : 0;
        this.actionBarHeight = actionbarSize;
        // updateLayoutMargins may replace this with the top inset on Android O and later.
        this.statusBarHeight = DeviceUtils.getStatusBarHeight(getContext());

        /* Attach click listener to preview */
        binding.cameraPreview.setOnClickListener(previewClickListener);

        /* Light intensity seekbar */

        int lightIntensity = AppPrefs.getInstance(getActivity()).getInt("video_light_intensity");
        // The slider is zero-based and the stored intensity is one-based. A stored value of 3
        // shows as progress 2.
        SeekBar mLightIntensitySeekBar = (SeekBar) binding.lightControls.b;
        // This runs before the change listener is attached further down, so the initial progress
        // is neither reported nor sent.
        mLightIntensitySeekBar.setProgress(lightIntensity - 1);
        // The slider starts hidden; light events, onResume and exitFullScreen show it again.
        binding.lightControls.d_3.setVisibility(View.GONE);

        /* Reconfigure infobar */
        binding.infobar.setVideoMode(true);

        /* Reconfigure Button Bar */
        PSButtonBarView mButtonsBar = binding.buttonBar;
        // Removes any long-press action on the photo/video button.
        mButtonsBar.getBtnPhotoVideo().setOnLongClickListener(null);
        // The light button stays hidden until an availability event or onResume reports light
        // support.
        mButtonsBar.getLightButton().setVisibility(View.GONE);
        mButtonsBar.getLightButton().setSelected(false);
        mButtonsBar.setVideoIsAvailable(true);
        mButtonsBar.getBtnPhotoVideo().setSelected(true);
        // Light button clicks are handled by this fragment's onClick.
        mButtonsBar.getLightButton().setOnClickListener(this);

        /* Apply shadow layer to last activity label */
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // 4 dp converted to pixels: at density 2.0 the shadow radius is 8 px, centred with no
        // offset.
        getStatusTextView().setShadowLayer(strokeWidth, 0, 0, SHADOW_COLOR);

        // INVISIBLE keeps the shutter laid out; takeScreenshot fades this same layout in from
        // alpha 0.
        binding.bottomBar.buttonsLayout.setVisibility(View.INVISIBLE);

        // Listener for sending seekbar changes
        mLightIntensitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 0));
        return view;
    }

    /** Binds fragment_ps_preview_video; a missing view is reported by its resource name. */
    public final VideoPreviewBinding bind(View root) {
        // The array order fixes the indices below: 0 is videoPreview, 8 buttonsBox, 9 the seekbar,
        // 10 its layout, and 14 to 16 the awake, sleeping and error includes.
        int[] ids = {R.id.videoPreview, R.id.flashingIcon, R.id.videoError, R.id.fakeToolbar, R.id.fakeNavigationBar,
                R.id.fakeNavigationBarOnSideLeft, R.id.fakeNavigationBarOnSideRight, R.id.infobar, R.id.buttonsBox,
                R.id.lightIntensitySeekbar, R.id.ligthIntensityLayout, R.id.shareScreenAnimationLayout,
                R.id.shareScreenAnimationTop, R.id.shareScreenAnimationBottom, R.id.includeAwake,
                R.id.includeSleeping, R.id.includeError, R.id.awakeText, R.id.babyAwakeImage, R.id.noiseMeter,
                R.id.babyImageZzz, R.id.babySleepingImage, R.id.lastActivityText, R.id.sleepingText, R.id.spaceUnderBaby};
        View[] v = new View[ids.length];
        // Lookups run in order, so the exception names the first id that is not found and no
        // binding object is built.
        for (int i = 0; i < ids.length; i++) {
            v[i] = root.findViewById(ids[i]);
            if (v[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The include roots at indices 14 and 15 seed the awake and sleeping bindings with their
        // child views; the getters at the end of the class read back from these.
        FiveViewBinding awake = new FiveViewBinding(v[14], v[17], v[18], v[14], v[19], v[14].findViewById(R.id.view));
        SixViewBinding sleeping = new SixViewBinding(v[15], v[20], v[21], v[15], (TextView) v[22], (TextView) v[23], v[24], 4);
        // cameraPreview, videoError, infobar and buttonBar are cast here, so a view of another
        // class under one of these ids throws ClassCastException.
        return new VideoPreviewBinding((ConstraintLayout) root, (ZoomCameraPreview) v[0], (ImageView) v[1], (VideoErrorView) v[2],
                v[3], v[4], v[5], v[6], (PSInfoBarView) v[7], (PSButtonBarView) v[8],
                new FiveViewBinding(v[10], v[9], null, v[10], null, null),
                new BottomBarBinding((LinearLayout) v[11], v[12], v[13]), awake, sleeping,
                SessionManager.c(v[16]));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach display listener for devices running Android 7.1+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && displayListener != null) {
            // getActivity is still set during onDestroyView, so the same DisplayManager service is
            // reached to unregister.
            DisplayManager dm = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            dm.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
        // Cleared so that callbacks posted earlier see null and return instead of touching the
        // destroyed views.
        binding = null;
    }


    /**
     * EventBus : onEventMainThread() - webrtc.
     * <p>
     * Called when webrtc is connected or disconnected.
     *
     * @param event state indicating whether webrtc is connected or disconnected.
     */
    public void onEventMainThread(BEWebRtcConnectionState event) {
        // On connect the error is hidden. The stream is requested after 500 ms, and only if the
        // session is still connected then. On disconnect frames stop and the stream-terminated
        // error (-77) is shown.
        if (event.connected) {
            showVideoError(0, true);

            handler.postDelayed(new androidx.activity.PostedTask(this, 27), 500);
        } else {
            decoder.stopDecoder(DeviceType.TYPE_MOBILE);
            showVideoError(-77, true);
        }
    }

    /**
     * EventBus : onEventMainThread() - video format change
     *
     * @param event change video format event.
     */
    public void onEventMainThread(Bus.VideoFormatChange event) {
        // Format 0 forces scale type 0. Every other format uses defaultScaleType, which starts at
        // 1.
        if (event.format == 0) {
            scaleType = 0;
        } else {
            scaleType = defaultScaleType;
        }

        /* Apply the new scaleType to the video preview */
        binding.cameraPreview.setScaleType(scaleType);
    }

    /**
     * EventBus : onEventMainThread() - light state receiver event - main thread.
     * <p>
     * Event is called when we receive light state update from baby station.
     *
     * @param event event indicating whether light needs to be enabled or disabled.
     */
    public void onEventMainThread(Bus.LightUpdateFromBabyStation event) {
        boolean iLightOn = event.on;
        /* Set main phone light button state */

        if (event.on && event.level > 0) {

            // Unlike the saved preference, the received intensity is used directly as progress,
            // not minus one. Being programmatic, it does not trigger a save or a send.
            ((SeekBar) binding.lightControls.b).setProgress(event.level);
            // Calls the flash-state handler below directly with available and on both true, so the
            // light becomes available and the slider shows.
            onEventMainThread(new Bus.VideoFlashStateFromBabyStation(true, true));
        } else {
            // An off update, or an on update with level 0, passes lightSelected as the
            // availability. If the light is offered, this only hides the slider; if it is not,
            // disableLight runs as well.
            onEventMainThread(new Bus.VideoFlashStateFromBabyStation(lightState.lightSelected, false));
        }

        binding.buttonBar.setLightButtonSelected(iLightOn);
        // lightVisible follows event.on even for a level-0 update that took the off branch above.
        lightState.lightVisible = iLightOn;

        if (!iLightOn) {
            binding.lightControls.d_3.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus : onEventMainThread() - light state receiver event - main thread.
     * <p/>
     * Events is called when we receive light state update from baby station.
     *
     * @param event event indicating whether light needs to be enabled or disabled.
     */
    public void onEventMainThread(Bus.VideoFlashStateFromBabyStation event) {
        // Set before either branch, so the slider flag is updated even when the light becomes
        // unavailable.
        lightState.lightPending = event.on;

        // An unavailable light is also switched off, which sends flash state 0 to the station.
        if (event.available) {
            binding.buttonBar.setLightIsAvailable(true);

            // onResume rebuilds the light button from this flag.
            lightState.lightSelected = true;

            if (lightState.lightPending) {
                binding.lightControls.d_3.setVisibility(View.VISIBLE);
            } else {
                binding.lightControls.d_3.setVisibility(View.GONE);
            }
        } else {
            binding.buttonBar.setLightIsAvailable(false);
            binding.lightControls.d_3.setVisibility(View.GONE);
            // With lightSelected false, the next onResume marks the light unavailable and hides
            // the slider.
            lightState.lightSelected = false;
            lightState.disableLight();
        }
    }

    /**
     * EventBus : onEventMainThread()
     * <p>
     * Handle timeout error dialogs
     *
     * @param result alert dialog button press event.
     */
    public void onEventMainThread(Bus.AlertDialogButtonPress result) {
        // These tags must match the ones showErrorDialog uses. Pressing the dialog button replays
        // a click on the photo/video button.
        if (result.tag.equals("alert_cannot_start_camera")
                || result.tag.equals("alert_rpc_timeout")
                || result.tag.equals("alert_video_timeout")) {
            // The replayed click reaches whatever subscribes to OnButtonClick, the same path
            // onClick uses for other buttons.
            Analytics.tracker.post(new OnButtonClick(binding.buttonBar.getBtnPhotoVideo()));
        }
    }

    /**
     * -----------------------------
     * Fragment lifecycle callbacks
     * -----------------------------
     */

    @Override
    public void onPause() {
        super.onPause();

        // During a configuration change the mobile stream and the light stay on. The flag tells
        // onResume and onStop to skip their full setup and teardown.
        if (getActivity().isChangingConfigurations()) {
            isChangingConfiguration = true;
        } else {
            /* Turn the baby station's light off unless a wearable is still receiving video. */
            if (!decoder.listeners.containsKey(DeviceType.TYPE_WEAR)
                    && lightState.lightVisible) {
                // Without a session nothing is sent; lightVisible is cleared only when the off
                // state was sent.
                if (connection != null) {
                    connection.sendFlashState(0);
                    lightState.lightVisible = false;
                }
            }

            // The mobile output stops whenever the pause is not part of a rotation, even when the
            // light was left on for a wearable.
            decoder.stopDecoder(DeviceType.TYPE_MOBILE);
            isChangingConfiguration = false;
        }

        /* Reset flashing effect flag if required */
        handler.removeCallbacks(hideFlashTask);
        handler.removeCallbacks(showFlashTask);
        handler.removeCallbacks(repeatFlashTask);
        // Both branches reach this point: the three flash tasks are cancelled, the overlay is
        // hidden and running is cleared. No flash task fires on a paused fragment, and the next
        // visible frame starts a fresh sequence.
        binding.overlay.setVisibility(View.INVISIBLE);
        flashState.running = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the hidden-frame count, so the 100-frame limit starts fresh on each resume.
        hiddenFrameCount = 0;

        // The connection is fetched again on every resume. When it is null, the rest of the resume
        // setup is skipped.
        connection = remoteStation.client;

        if (connection == null) {
            return;
        }

        if (!connection.isConnected()) {
            // While streamStarted is false, showVideoError(-77) calls startVideo and opens the
            // alert_rpc_timeout dialog; it does nothing while a connection error is shown.
            showVideoError(-77, true);
        } else {
            // After a configuration change the stream is still requested.
            if (!isChangingConfiguration) {
                // Outside a rotation, onPause stopped the mobile decoder, so the stream has to be
                // requested again here.
                startVideo();
            }

            // Rebuilds the light button and slider from the state kept in this retained instance.
            if (lightState.lightSelected) {
                // Offered and on: the button is active, and the slider shows if lightPending is
                // set. Offered and off: the button is inactive and the slider hidden. Not offered:
                // the light is marked unavailable and the slider hidden.
                binding.buttonBar.setLightIsAvailable(true);

                if (lightState.lightVisible) {
                    binding.buttonBar.setLightIsActive(true);

                    if (lightState.lightPending) {
                        binding.lightControls.d_3.setVisibility(View.VISIBLE);
                    } else {
                        binding.lightControls.d_3.setVisibility(View.GONE);
                    }

                } else {
                    binding.buttonBar.setLightIsActive(false);
                    binding.lightControls.d_3.setVisibility(View.GONE);

                }
            } else {
                binding.buttonBar.setLightIsAvailable(false);
                binding.lightControls.d_3.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys must match the ones onCreateView reads.
        outState.putBoolean("isFullScreenMode", isFullScreen);
        outState.putBoolean("isShowingConnectionError", isShowingConnectionError);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Also assigns the toolbar field that onStop, enterFullScreen and exitFullScreen use.
        updateLayoutMargins();

    }

    @Override
    public void onStop() {
        super.onStop();

        // During a configuration change the system UI and toolbar are left as they are for the new
        // instance.
        if (isChangingConfiguration) {
            return;
        }

        if (isFullScreen) {
            // Leaves full screen without animation, which restores the toolbar translation and the
            // non-fullscreen constraint set.
            exitFullScreen(false);
        }

        // Show nav bar.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Remove top margin from Toolbar.
        RelativeLayout.LayoutParams toolbarLp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar belongs to the activity and outlives this view, so the margins that
        // updateLayoutMargins set are put back to 0.
        toolbarLp.topMargin = 0;
        toolbarLp.leftMargin = 0;
        toolbarLp.rightMargin = 0;
        toolbar.setLayoutParams(toolbarLp);
    }

    /**
     * Returns when not added, since everything below needs the activity. HIDE_NAVIGATION and
     * FULLSCREEN actually hide the bars, unlike the layout-only flags elsewhere.
     */
    public final void enterFullScreen(boolean animate) {
        if (!this.isAdded()) {
            return;
        }

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);

        // Set before the layout changes; updateLayoutMargins reads it to decide which mode to
        // reapply.
        isFullScreen = true;

        Transition transition = new AutoTransition();
        // 150 ms, the same as the toolbar slide and as exitFullScreen.
        transition.setDuration(150L);

        if (animate) {
            TransitionManager.beginDelayedTransition((ViewGroup) binding.root.getParent(), transition);

            // Slides the toolbar fully off screen. A 56 px action bar plus a 24 px status bar
            // gives -80 px. The 150 ms duration matches the transition.
            toolbar.animate().translationY(-this.actionBarHeight - this.statusBarHeight)
                    .setDuration(150L);
        } else {
            toolbar.setTranslationY(-actionBarHeight - this.statusBarHeight);
        }


        // Hides every fake bar and re-anchors buttonsBox. The isLandscape branches must stay mirrored
        // by the ones in exitFullScreen.
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.root);
        // With the real bars hidden, the space reserved by the fake bars is released.
        set.setVisibility(R.id.fakeToolbar, View.GONE);
        set.setVisibility(R.id.fakeNavigationBarOnSideLeft, View.GONE);
        set.setVisibility(R.id.fakeNavigationBarOnSideRight, View.GONE);
        set.setVisibility(R.id.fakeNavigationBar, View.GONE);
        if (DeviceUtils.isLandscape(getResources())) {
            // In ConstraintSet codes, 6 is START, 7 END, 3 TOP and 4 BOTTOM, and buttonsBox is the
            // button bar. In landscape the box loses its end anchor and its start is tied to the
            // end of the right fake bar.
            set.clear(R.id.buttonsBox, 7);
            set.connect(R.id.buttonsBox, 6, R.id.fakeNavigationBarOnSideRight, 7);
            // The error banner keeps ps_preview_padding at its end while the box moves.
            set.setMargin(R.id.videoError, 7, getResources().getDimensionPixelSize(R.dimen.ps_preview_padding));
        } else {
            // In portrait the box loses its bottom anchor and its top is tied to the bottom of the
            // bottom fake bar.
            set.clear(R.id.buttonsBox, 4);
            set.connect(R.id.buttonsBox, 3, R.id.fakeNavigationBar, 4);
        }
        set.applyTo(binding.root);
    }

    /**
     * Fullscreen methods.
     * <p>
     * enterFullScreen() - Hide the system bars and move the toolbar out of the screen.
     * exitFullScreen() - Bring the toolbar back and show the fake system bars again.
     */

    public void exitFullScreen(boolean animate) {

        // Has no isAdded check. Callers must ensure the activity is present.
        isFullScreen = false;

        // These layout-only flags keep content drawn behind the bars while the bars are shown; the
        // fake bars that updateLayoutMargins sizes reserve the space the real bars cover.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                                               | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                                               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                                               | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        Transition transition = new AutoTransition();
        transition.setDuration(150L);

        if (animate) {
            TransitionManager.beginDelayedTransition(binding.root, transition);

            toolbar.animate().translationY(0)
                    .setDuration(150L);
        } else {
            toolbar.setTranslationY(0);
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(binding.root);
        // All four fake bars become visible; the ones updateLayoutMargins left at 0 width or
        // height still take no space.
        set.setVisibility(R.id.fakeToolbar, View.VISIBLE);
        set.setVisibility(R.id.fakeNavigationBarOnSideLeft, View.VISIBLE);
        set.setVisibility(R.id.fakeNavigationBarOnSideRight, View.VISIBLE);
        set.setVisibility(R.id.fakeNavigationBar, View.VISIBLE);
        // Reverses the constraint changes made by enterFullScreen for the same branch.
        if (DeviceUtils.isLandscape(getResources())) {
            // Landscape: the end of the box goes back to the start of the right fake bar, its
            // start anchor is cleared, and the banner's end margin returns to 0.
            set.connect(R.id.buttonsBox, 7, R.id.fakeNavigationBarOnSideRight, 6);
            set.clear(R.id.buttonsBox, 6);
            set.setMargin(R.id.videoError, 7, 0);
        } else {
            // Portrait: the bottom of the box goes back to the top of the bottom fake bar, and its
            // top anchor is cleared.
            set.connect(R.id.buttonsBox, 4, R.id.fakeNavigationBar, 3);
            set.clear(R.id.buttonsBox, 3);
        }
        set.applyTo(binding.root);


        // The slider returns only if the light is on and the station allows intensity.
        if (lightState.lightVisible && lightState.lightPending) {
            binding.lightControls.d_3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Place the toolbar and the fake status / navigation bars according to the system bars.
     */
    public final void updateLayoutMargins() {
        // Must be found first, because the enter/exitFullScreen call at the end moves this
        // toolbar.
        toolbar = (Toolbar) getActivity().findViewById(R.id.includeToolbar);

        // With stored insets on Android O and later, the first nonzero of the bottom, left and
        // right insets sets the side code 4, 2 or 3 and the size. With none, the side is 1 and the
        // size 0. Other cases fall back to the DeviceUtils helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowInsetsCompat wi = this.insets;
            if (wi != null) {
                // Replaces the status bar height that onCreateView read from DeviceUtils.
                this.statusBarHeight = wi.getSystemWindowInsetTop();
                if (this.insets.getSystemWindowInsetBottom() > 0) {
                    navigationBarSide = 4;
                    // Example: a 126 px bottom inset gives side 4 and size 126, and the left and
                    // right insets are not checked.
                    navigationBarSize = insets.getSystemWindowInsetBottom();
                } else if (this.insets.getSystemWindowInsetLeft() > 0) {
                    navigationBarSide = 2;
                    navigationBarSize = insets.getSystemWindowInsetLeft();
                } else if (this.insets.getSystemWindowInsetRight() > 0) {
                    navigationBarSide = 3;
                    navigationBarSize = insets.getSystemWindowInsetRight();
                } else {
                    navigationBarSide = 1;
                    navigationBarSize = 0;
                }
            } else {
                // With no stored insets, the size and side come from DeviceUtils, and the status
                // bar height keeps its onCreateView value.
                navigationBarSize = DeviceUtils.getNavigationBarSize(getActivity());
                navigationBarSide = DeviceUtils.getNavigationBarPosition(getActivity());
            }
        } else {
            navigationBarSize = DeviceUtils.getNavigationBarSize(getActivity());
            navigationBarSide = DeviceUtils.getNavigationBarPosition(getActivity());
        }

        // Move toolbar below status bar.
        RelativeLayout.LayoutParams toolbarLp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar sits just below the status bar. Its side margins are reset here and set
        // again below for a side bar in landscape.
        toolbarLp.topMargin = statusBarHeight;
        toolbarLp.leftMargin = 0;
        toolbarLp.rightMargin = 0;
        toolbar.setLayoutParams(toolbarLp);

        // Make fake toolbar appropriate height.
        ConstraintLayout.LayoutParams fakeToolbarLp =
                (ConstraintLayout.LayoutParams) binding.fakeToolbar.getLayoutParams();
        // Covers status bar plus action bar, for example 24 + 56 = 80 px.
        fakeToolbarLp.height = (int) (statusBarHeight + actionBarHeight);
        binding.fakeToolbar.setLayoutParams(fakeToolbarLp);

        // All fake navigation bars are collapsed first, so a size left over from the previous
        // orientation or side cannot stay.
        binding.fakeNavigationBarOnSideLeft.setVisibility(View.GONE);
        binding.fakeNavigationBarOnSideLeft.getLayoutParams().width = 0;
        binding.fakeNavigationBarOnSideRight.setVisibility(View.GONE);
        binding.fakeNavigationBarOnSideRight.getLayoutParams().width = 0;
        binding.fakeNavigationBar.setVisibility(View.GONE);
        binding.fakeNavigationBar.getLayoutParams().height = 0;

        // In portrait only a bottom bar is sized. In landscape a side bar also offsets the toolbar
        // on that side.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait with a side bar (code 2 or 3) leaves every fake navigation bar at 0 and
            // hidden.
            if (navigationBarSide == 4) {
                ViewGroup.LayoutParams params = binding.fakeNavigationBar.getLayoutParams();
                params.height = navigationBarSize;
                binding.fakeNavigationBar.setLayoutParams(params);
            }
        } else {
            if (navigationBarSide == 4) {
                ViewGroup.LayoutParams params = binding.fakeNavigationBar.getLayoutParams();
                params.height = navigationBarSize;
                binding.fakeNavigationBar.setLayoutParams(params);
            } else if (navigationBarSide == 3) {
                ViewGroup.LayoutParams params = binding.fakeNavigationBarOnSideRight.getLayoutParams();
                params.width = navigationBarSize;
                binding.fakeNavigationBarOnSideRight.setLayoutParams(params);

                RelativeLayout.LayoutParams tbLayoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                // The margin is changed in place and takes effect through the requestLayout calls
                // below.
                tbLayoutParams.rightMargin = navigationBarSize;
            } else if (navigationBarSide == 2) {
                ViewGroup.LayoutParams params = binding.fakeNavigationBarOnSideLeft.getLayoutParams();
                params.width = navigationBarSize;
                binding.fakeNavigationBarOnSideLeft.setLayoutParams(params);

                RelativeLayout.LayoutParams tbLayoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                // Like the right side, this is changed in place and applied by the requestLayout
                // calls below.
                tbLayoutParams.leftMargin = navigationBarSize;
            }
        }

        binding.fakeToolbar.requestLayout();
        binding.fakeNavigationBar.requestLayout();
        binding.fakeNavigationBarOnSideRight.requestLayout();
        binding.fakeNavigationBarOnSideLeft.requestLayout();
        toolbar.requestLayout();

        // Reapplies the current fullscreen state so the constraint set matches the new bar sizes.
        if (isFullScreen) {
            enterFullScreen(false);
        } else {
            exitFullScreen(false);
        }
    }


    /**
     * Shows the error dialog with the given tag unless it is already shown.
     *
     * @param TAG     dialog tag
     * @param title   title string resource
     * @param message message string resource
     * @param btn     button string resource
     */
    public final void showErrorDialog(String TAG, int title, int message, int btn) {
        // Reuses an existing dialog with the same tag. The isAdded check stops the same dialog
        // from being shown twice.
        ErrorDialogFragment newFragment = (ErrorDialogFragment) this.childFragmentManager.findFragmentByTag(TAG);
        if (newFragment == null)
            newFragment = ErrorDialogFragment.newInstance(
                    R.drawable.dialog_im_camerafailed_error,
                    TAG,
                    getString(title),
                    getString(message),
                    getString(btn));


        if (newFragment.isAdded()) return;


        // Showing the dialog under TAG is what lets the lookup above find it next time.
        newFragment.show(this.childFragmentManager, TAG);
    }

    /**
     * Example of the width cap: if dpToPx(400) is 1050 px, a 1080 px wide root gives 1050 and a
     * 720 px root gives 720.
     */
    public final void showVideoError(int i_iError, boolean animate) {

        // Video errors are suppressed while a connection error from showError is shown.
        if (isShowingConnectionError) {
            return;
        }

        // The error view width is capped at DeviceUtils.dpToPx(400.0F).
        int videoWidth = Math.min(binding.root.getWidth(), DeviceUtils.dpToPx(400.0F));

        // 0 hides the error view. -1 is collapsible and non-blocking, -2 is blocking. -77 means
        // the stream ended. -6, -4 and -5 open dialogs. Other codes do nothing.
        switch (i_iError) {
            case 0:
                // Case 0 hides the banner only while connected, so after a disconnect the -77
                // banner stays.
                if (connection.isConnected()) {
                    binding.videoError.hide(true);
                }

                break;
            case -1:
                if (connection.isConnected()) {

                    // The low-frame-rate banner can be collapsed; the -2 and -77 banners cannot.
                    binding.videoError.setCollapsable(true);
                    binding.videoError.show(getString(R.string.video_error_low_fps_title),
                            getString(R.string.video_error_low_fps), videoWidth, animate);
                }

                break;
            case -2:

                if (connection.isConnected()) {

                    binding.videoError.setCollapsable(false);
                    binding.videoError.show(getString(R.string.video_error_not_receiving_packets_timeout_long_title),
                            getString(R.string.video_error_not_receiving_packets_timeout_long), videoWidth, animate);
                }

                break;
            case -77:

                // If the stream never started, the video is requested again and a start-timeout
                // dialog is shown instead of the banner.
                if (!streamStarted) {
                    // startVideo and the dialog both run. The dialog shares the alert_rpc_timeout
                    // tag with case -4, so showErrorDialog does not show a second copy.
                    startVideo();
                    showErrorDialog("alert_rpc_timeout",
                            R.string.video_error_camera_is_not_ready_title, R.string.video_error_start_timeout,
                            R.string.button_ok);
                } else {
                    binding.videoError.setCollapsable(false);
                    binding.videoError.show(getString(R.string.video_error_video_stream_terminated_title),
                            getString(R.string.video_error_video_stream_terminated), videoWidth, animate);
                }

                break;
            case -6:

                showErrorDialog("alert_cannot_start_camera",
                        R.string.video_error_camera_is_not_ready_title, R.string.video_error_camera_is_not_ready,
                        R.string.button_ok);
                break;
            case -4:

                showErrorDialog("alert_rpc_timeout",
                        R.string.video_error_camera_is_not_ready_title, R.string.video_error_start_timeout,
                        R.string.button_ok);

                break;
            case -5:

                showErrorDialog("alert_video_timeout",
                        R.string.video_error_camera_is_not_ready_title, R.string.video_error_start_timeout,
                        R.string.button_ok);
                break;
        }

    }

    public final void startVideo() {
        // Posted without delay to the main-thread handler; the connected event posts the same
        // code-27 task after 500 ms.
        handler.post(new androidx.activity.PostedTask(this, 27));
    }

    /** Shows (true) or hides the info bar and the buttons over the picture. */
    public final void setControlsVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        // Only alpha changes; at 0 the views stay laid out and still receive touches.
        float alpha = visible ? 1f : 0f;
        binding.infobar.animate().alpha(alpha).setDuration(150L);
        binding.buttonBar.animate().alpha(alpha).setDuration(150L);
    }

    /**
     * The shutter closes over the picture; at its end AnimationListener takes the bitmap and
     * opens the share screen.
     */
    public final void takeScreenshot() {
        // Needs a live view and at least one rendered frame, which videoReady marks.
        if (binding == null || !videoReady) {
            return;
        }
        BottomBarBinding shutter = binding.bottomBar;
        // Starts from alpha 0 so the 150 ms fade always runs in full; AnimationListener with code
        // 2 receives its end.
        shutter.buttonsLayout.setAlpha(0f);
        shutter.buttonsLayout.animate().alpha(1f).setDuration(150L).setListener(new AnimationListener(this, 2)).start();
    }

    @Override
    public TextView getTitleView() {
        return (TextView) binding.error.g;
    }

    @Override
    public PSInfoBarView getInfoBar() {
        // Returns null instead of throwing when the view has been destroyed; the other getters
        // dereference binding directly.
        return binding == null ? null : binding.infobar;
    }

    @Override
    public TextView getStatusTextView() {
        // This is also the label that onCreateView gives the shadow layer.
        return (TextView) binding.sleeping.d_3;
    }

    @Override
    public NoiseMeterPS getNoiseMeter() {
        return (NoiseMeterPS) binding.awake.e;
    }

    @Override
    public ViewGroup getSleepingLayout() {
        return (ViewGroup) binding.sleeping.f;
    }

    @Override
    public TextView getSleepingTextView() {
        return (TextView) binding.sleeping.g;
    }

    @Override
    public ViewGroup getAwakeLayout() {
        return (ViewGroup) binding.awake.d_3;
    }

    @Override
    public TextView getAwakeTextView() {
        return (TextView) binding.awake.b;
    }

    @Override
    public PSButtonBarView getButtonBar() {
        return binding.buttonBar;
    }

    @Override
    public LinearLayout getErrorLayout() {
        return (LinearLayout) binding.error.e;
    }

    @Override
    public TextView getMessageView() {
        return (TextView) binding.error.f;
    }
}
