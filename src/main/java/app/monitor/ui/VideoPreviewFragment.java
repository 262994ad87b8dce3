package com.eldalix.android.obvera3g.fragment.parentstation;

import android.animation.ObjectAnimator;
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import b.i.m.y;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldalix.android.obvera3g.camera.ZoomCameraPreview;
import com.eldalix.android.obvera3g.communication.WebRtcConnection;
import com.eldalix.android.obvera3g.fragment.babystation.OnButtonClick;
import com.eldalix.android.obvera3g.manager.connection.BabyConnectedStation;
import com.eldalix.android.obvera3g.multimedia.video.VideoFfmpegDecoder;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.VideoErrorView;

import e.l.a.b.BusProvider;
import e.l.a.b.ErrorReporter;
import e.l.a.b.n.FrameRenderTask;
import e.l.a.b.n.VideoFrameListener;
import e.l.a.b.o.c0.PreferencesHelper;
import e.l.a.b.q.i0.ErrorDialogFragment;
import e.l.a.b.q.j0.FlashHideTask;
import e.l.a.b.q.j0.FlashRepeatTask;
import e.l.a.b.q.j0.FlashShowTask;
import e.l.a.b.q.j0.FragmentAction;
import e.l.a.b.q.j0.PreviewClickListener;
import e.l.a.b.q.j0.ResumeVideoTask;
import e.l.a.b.q.j0.StationTheme;
import e.l.a.b.q.j0.StatusUpdateTask;
import e.l.a.b.q.j0.VideoStartTask;
import e.l.a.b.s.k.AppState;
import e.l.a.b.v.LightStateEvent;

import org.json.JSONObject;

public class PSPreviewVideoFragment extends PSPreviewFragment implements View.OnClickListener {

    /**
     * Black at alpha 190 of 255, about 75% opaque. Used as the shadow behind the last activity
     * label so it stays readable over video.
     */
    public static final int OVERLAY_COLOR = Color.argb(190, 0, 0, 0);

    /**
     * Helper class for showing / hiding flash icon.
     */
    public class FlashState {
        public boolean isFlashing = false;
        public Runnable hideFlashTask = new FlashHideTask(this);
        public Runnable showFlashTask = new FlashShowTask(this);
        public Runnable repeatFlashTask = new FlashRepeatTask(this);

        public PSPreviewVideoFragment outerFragment() {
            return PSPreviewVideoFragment.this;
        }
    }

    /**
     * Helper class for light button state.
     */
    public class LightState {
        public boolean isLightOn;
        public boolean isLightAvailable;
        public boolean isIntensityVisible;

        /**
         * Selects the light button and hides the intensity slider. Stations listing "lightcontrol"
         * get a level of slider progress + 1 (progress 0 sends 1). Other stations only get an
         * on/off switch.
         */
        public static void enableLight(LightState lightState) {
            lightState.outerFragment().mButtonsBar.setLightButtonSelected(true);
            lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.GONE);

            if (lightState.outerFragment().connectedStation.stationInfo.capabilities.features.contains("lightcontrol")) {
                // Stations with light control support a variable light intensity.
                lightState.outerFragment().videoDecoder.setLightIntensity(lightState.outerFragment().mLightIntensitySeekBar.getProgress() + 1);
            } else {
                lightState.outerFragment().videoDecoder.setLightEnabled(true);
            }

            lightState.isLightOn = true;
        }

        /**
         * Always uses the on/off call, even on stations with intensity control. It also hides the
         * intensity slider.
         */
        public final void disableLight() {
            mButtonsBar.setLightButtonSelected(false);
            mLigthIntensityLayout.setVisibility(View.GONE);

            videoDecoder.setLightEnabled(false);

            this.isLightOn = false;
        }

        private PSPreviewVideoFragment outerFragment() {
            return PSPreviewVideoFragment.this;
        }
    }

    /**
     * default video scale type
     */
    public static int defaultScaleType = 1;

    public FlashState flashState = new FlashState();
    public LightState lightState = new LightState();

    public View.OnClickListener previewClickListener = new PreviewClickListener(this);

    /*
     * Boolean flag indicating whether this fragment is restarting because of configuration change.
     */
    public boolean isChangingConfiguration = false;

    /*
     * Video decoder of the connected baby station.
     */
    public VideoFfmpegDecoder videoDecoder;
    public WebRtcConnection webRtcConnection;

    /*
     * Indicates whether fullscreen video mode is on.
     */
    public boolean isFullScreen = false;


    /* Display listener for Android 7.1+. */
    public DisplayManager.DisplayListener displayListener;

    /* Number of frames received while the fragment was not visible. */
    public int hiddenFrameCount = 0;

    public boolean isShowingConnectionError = false;
    public boolean screenshotTaken = false;

    /* Current state of screen/video scaleType */
    public int scaleType = 0;

    /* Flag indicating whether video preview default click listener is set */
    public boolean isClickListenerSet = true;
    public boolean isFullScreenAnimating;
    public boolean isExitingFullScreen;

    public String logTag = "PSPreviewVideoFragment";
    public boolean streamStarted = false;

    /**
     * Receives decoder output for the mobile client. The callbacks can arrive off the main thread,
     * so UI work is posted to the fragment handler.
     */
    public class FrameCallback implements VideoFrameListener {

        @Override
        public void onNewFrame(final Bitmap bitmap, final int orientation) {
            if (!isVisible()) {
                ++hiddenFrameCount;
                // Frames that arrive while the fragment is hidden are counted and dropped. After
                // 100 of them the mobile listener is detached. The counter is reset in onResume,
                // which also reattaches the listener outside a configuration change.
                if (hiddenFrameCount > 100) {
                    // Stop video decoding after 100 frames received if fragment is not visible.
                    if (videoDecoder != null) {
                        videoDecoder.removeListener(VideoFfmpegDecoder.ClientType.TYPE_MOBILE);
                    }
                }

                return;
            }

            if (bitmap == null) {
                ErrorReporter.report(new NullPointerException("oNewFrame - empty bitmap."));
                return;
            }

            // Starts the flash icon sequence once. Hide runs now, show after 200 ms, and the
            // repeat task after 2200 ms. The flag stops every frame from posting again. onPause
            // cancels all three tasks and clears the flag.
            if (!flashState.isFlashing) {
                flashState.isFlashing = true;
                flashState.outerFragment().handler.post(flashState.hideFlashTask);
                flashState.outerFragment().handler.postDelayed(flashState.showFlashTask, 200);
                flashState.outerFragment().handler.postDelayed(flashState.repeatFlashTask, 2200);
            }

            /* Execute rendering of the frame on the handler of ZoomCameraPreview */
            synchronized (mZoomCameraPreview) {
                mZoomCameraPreview.renderHandler.post(new FrameRenderTask(mZoomCameraPreview, bitmap, orientation));
            }

            /* Notify the rest of the app that first frame was rendered so the thumbnail can be captured */
            if (!screenshotTaken) {
                BusProvider.bus.post(new Bus.VideoReadyForScreenshot());
                screenshotTaken = true;
            }
        }

        @Override
        public void onSizeChanged(final int width, final int height) {
            handler.post(new FragmentAction(this, width, height));
        }


        @Override
        public void onStatusChanged(final int status) {
            // Status changes that arrive while the fragment is not resumed are dropped, not
            // queued.
            if (!isResumed()) {
                return;
            }

            handler.post(new StatusUpdateTask(this, status));
        }

        @Override
        public void onJsonReceived(final JSONObject json) {
            connectedStation.videoDecoder.handleJson(json);
        }
    }

    public final FrameCallback frameCallback = new FrameCallback();

    public Bitmap cachedBitmap;

    public FragmentManager childFragmentManager;
    public float actionBarHeight;
    public int statusBarHeight;
    public y windowInsets;
    public int navigationBarSize;
    /**
     * Side of the screen the navigation bar is on.
     */
    public int navigationBarSide = 1;

    public Toolbar toolbar;

    @BindView(R.id.mainVideoLayout)
    public ConstraintLayout mMainVideoLayout;
    @BindView(R.id.videoPreview)
    public ZoomCameraPreview mZoomCameraPreview;
    @BindView(R.id.videoError)
    public VideoErrorView mVideoErrorView;
    @BindView(R.id.boxInfo)
    public ViewGroup mBoxInfo;
    @BindView(R.id.shareScreenAnimationLayout)
    public LinearLayout shareScreenAnimationLayout;
    @BindView(R.id.shareScreenAnimationTop)
    public View shareScreenAnimationTop;
    @BindView(R.id.shareScreenAnimationBottom)
    public View shareScreenAnimationBottom;
    @BindView(R.id.fakeToolbar)
    public View mFakeToolbar;
    @BindView(R.id.fakeNavigationBar)
    public View mFakeNavigationBarOnBottom;
    @BindView(R.id.fakeNavigationBarOnSideLeft)
    public View mFakeNavigationBarOnSideLeft;
    @BindView(R.id.fakeNavigationBarOnSideRight)
    public View mFakeNavigationBarOnSideRight;
    @BindView(R.id.lightIntensitySeekbar)
    public SeekBar mLightIntensitySeekBar;
    @BindView(R.id.ligthIntensityLayout)
    public ViewGroup mLigthIntensityLayout;
    @BindView(R.id.flashingIcon)
    public ImageView mFlashingIcon;

    public ObjectAnimator flashingAnimator;

    /**
     * Leaves fullscreen and detaches the preview click listener, so taps do nothing while the
     * error is shown. The flag set at the end makes showVideoError a no-op until stop() clears it.
     */
    @Override
    public void showError(int errorCode, String oStationName, String oErrorMessage) {
        exitFullScreen(false);

        // Detach click listener from preview.
        if (mZoomCameraPreview != null) {
            mZoomCameraPreview.setOnClickListener(null);
            isClickListenerSet = false;
        }

        super.showError(errorCode, oStationName, oErrorMessage);

        mLigthIntensityLayout.setVisibility(View.GONE);
        mButtonsBar.setVisibility(View.GONE);

        mVideoErrorView.hide(true);
        isShowingConnectionError = true;
    }

    /**
     * Undoes showError: reattaches the preview click listener, shows the button bar again, and
     * lets showVideoError run again.
     */
    @Override
    public void stop() {
        super.stop();

        // Reattach click listener to preview.
        if (mZoomCameraPreview != null) {
            mZoomCameraPreview.setOnClickListener(previewClickListener);
            isClickListenerSet = true;
        }

        mButtonsBar.setVisibility(View.VISIBLE);
        isShowingConnectionError = false;
    }

    /*
     * Initialize station colors map.
     */
    @Override
    public void setupStationColors() {
        // Both themes share the three secondary colors. They differ only in primary text color.
        StationTheme.ThemeColors boyColors = new StationTheme.ThemeColors(StationTheme.BabyType.BABY_BOY,
                                                getResources().getColor(R.color.boy_station_primary_text_color),
                                                new int[]{getResources().getColor(R.color.video_secondary_1_text_color),
                                                          getResources().getColor(R.color.video_secondary_2_text_color),
                                                          getResources().getColor(R.color.video_secondary_3_text_color)});

        StationTheme.ThemeColors girlColors = new StationTheme.ThemeColors(StationTheme.BabyType.BABY_GIRL,
                                                 getResources().getColor(R.color.girl_station_primary_text_color),
                                                 new int[]{getResources().getColor(R.color.video_secondary_1_text_color),
                                                           getResources().getColor(R.color.video_secondary_2_text_color),
                                                           getResources().getColor(R.color.video_secondary_3_text_color)});

        stationColors.put(StationTheme.BabyType.BABY_BOY, boyColors);
        stationColors.put(girlColors.babyType, girlColors);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        /* Listener for monitoring screen dimensions changes for Android 7.1+ */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            if (displayListener != null) {
                return;
            }

            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                }

                @Override
                public void onDisplayChanged(int displayId) {

                    // Relayout runs only in landscape, only when b.w.y.j0 is false, and only while
                    // resumed.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !b.w.y.j0(context) && isResumed()) {
                        updateToolbarLayout();
                    }
                }
            };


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

            // Toggles on the button's selected state, not on lightState.isLightOn.
            if (mButtonsBar.mBtnLight.isSelected()) {
                lightState.disableLight();
            } else {
                LightState.enableLight(lightState);
            }

            BusProvider.bus.post(new LightStateEvent(lightState.isLightOn));

        } else {
            BusProvider.bus.post(new OnButtonClick(v));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a running service or current station, the fragment leaves the back stack. It
        // then returns before videoDecoder is set and before retain-instance is enabled.
        if (MonitorService.instance == null
                || AppState.currentStation == null) {

            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        // The cast assumes the current station is a BabyConnectedStation.
        videoDecoder = ((BabyConnectedStation) AppState.currentStation).videoDecoder;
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
        ButterKnife.bind(this, view);

        /* Bind the view */
        bindViews(view);

        childFragmentManager = getChildFragmentManager();


        /* Restore isFullScreen flag value. */
        if (savedInstanceState != null) {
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
        this.statusBarHeight = b.w.y.U(getContext());

        /* Attach click listener to preview */
        if (mZoomCameraPreview != null) {
            mZoomCameraPreview.setOnClickListener(previewClickListener);
            isClickListenerSet = true;
        }

        /* Light intensity seekbar */

        int lightIntensity = PreferencesHelper.getInstance(getActivity()).getInt("video_light_intensity");
        // The slider is zero-based and the stored intensity is one-based. A stored value of 3
        // shows as progress 2.
        mLightIntensitySeekBar.setProgress(lightIntensity - 1);
        mLigthIntensityLayout.setVisibility(View.GONE);

        /* Reconfigure infobar */
        mInfobar.setVideoMode(true);

        /* Reconfigure Button Bar */
        mButtonsBar.mBtnPhotoVideo.setOnLongClickListener(null);
        // The light button stays hidden until an availability event or onResume reports light
        // support.
        mButtonsBar.mBtnLight.setVisibility(View.GONE);
        mButtonsBar.mBtnMicrophone.setBackgroundResource(R.drawable.xbutton_ps_circle);
        mButtonsBar.mBtnLight.setBackgroundResource(R.drawable.xbutton_ps_circle_selected);
        mButtonsBar.mBtnLight.setSelected(false);
        mButtonsBar.mBtnPhotoVideo.setBackgroundResource(R.drawable.xbutton_ps_circle);
        mButtonsBar.mBtnPhotoVideo.setImageResource(R.drawable.ic_action_video_off_vect);
        mButtonsBar.mBtnPhotoVideo.setSelected(true);
        mButtonsBar.mBtnPhotoVideo.setContentDescription(mButtonsBar.getContext().getString(R.string.button_video));
        mButtonsBar.mBtnPhotoVideo.setTag("video");
        mButtonsBar.isVideoMode = true;
        // buttonState is written only after the bar has initialized.
        if (mButtonsBar.isInitialized) {
            mButtonsBar.buttonState.isVideo = true;
        }
        mButtonsBar.getLightButton().setOnClickListener(this);

        /* Apply shadow layer to last activity label */
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mLastActivityText.setShadowLayer(strokeWidth, 0, 0, OVERLAY_COLOR);

        shareScreenAnimationLayout.setVisibility(View.INVISIBLE);

        // Listener for sending seekbar changes
        mLightIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls skip this. Only a user drag saves the preference
                // and sends the level.
                if (!fromUser) {
                    return;
                }
                // Stores and sends progress + 1, so progress 4 saves and sends 5.
                PreferencesHelper.getInstance(getActivity()).edit().putInt("video_light_intensity", progress + 1).apply();
                PSPreviewVideoFragment.this.videoDecoder.setLightIntensity(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Pulses the flash icon's alpha between 0 and 1 over 350 ms. Reverse mode makes each
        // repeat fade back down.
        flashingAnimator = ObjectAnimator.ofFloat(mFlashingIcon, "alpha", 0, 1).setDuration(350);
        flashingAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach display listener for devices running Android 7.1+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && displayListener != null) {
            DisplayManager dm = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            dm.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
    }


    /**
     * EventBus : onEventMainThread() - webrtc.
     * <p>
     * Called when webrtc is connected or disconnected.
     *
     * @param event state indicating whether webrtc is connected or disconnected.
     */
    public void onEventMainThread(WebRtcConnection.BEWebRtcConnectionState event) {
        // On connect the error is hidden. The listener is attached after 500 ms, and only if the
        // station is still active then. On disconnect frames stop and the stream-terminated error
        // (-77) is shown.
        if (event.connected) {
            showVideoError(0, true);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connectedStation.isActive()) {
                        videoDecoder.addListener(VideoFfmpegDecoder.ClientType.TYPE_MOBILE, frameCallback);
                    }
                }
            }, 500);
        } else {
            videoDecoder.removeListener(VideoFfmpegDecoder.ClientType.TYPE_MOBILE);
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
        mZoomCameraPreview.setScaleType(scaleType);
    }

    /**
     * EventBus : onEventMainThread() - light state receiver event - main thread.
     * <p>
     * Event is called when we receive light state update from baby station.
     *
     * @param event event indicating whether light needs to be enabled or disabled.
     */
    public void onEventMainThread(Bus.LightUpdateFromBabyStation event) {
        boolean iLightOn = event.isOn;
        /* Set main phone light button state */

        if (event.isOn && event.intensity > 0) {

            // Unlike the saved preference, the received intensity is used directly as progress,
            // not minus one. Being programmatic, it does not trigger a save or a send.
            mLightIntensitySeekBar.setProgress(event.intensity);
            onEventMainThread(new Bus.VideoFlashStateFromBabyStation(true, true));
        } else {
            onEventMainThread(new Bus.VideoFlashStateFromBabyStation(lightState.isLightAvailable, false));
        }

        mButtonsBar.setLightButtonSelected(iLightOn);

        if (!iLightOn) {
            mLigthIntensityLayout.setVisibility(View.GONE);
        }

        // Rebroadcasts the station's light state so other listeners stay in sync.
        BusProvider.bus.post(new LightStateEvent(iLightOn));
    }

    /**
     * EventBus : onEventMainThread() - light state receiver event - main thread.
     * <p>
     * Events is called when we receive light state update from wearable.
     *
     * @param event event indicating whether light needs to be enabled or disabled.
     */
    public void onEventMainThread(Bus.LightUpdateFromMyWearable event) {
        boolean iLightOn = event.isOn;

        // Also sends the on/off or intensity command to the decoder, not just the button state.
        if (iLightOn) {
            LightState.enableLight(lightState);
            mButtonsBar.setLightButtonSelected(true);
        } else {
            lightState.disableLight();
            mButtonsBar.setLightButtonSelected(false);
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
        lightState.isIntensityVisible = event.showIntensity;

        // An unavailable light is also switched off, which sends setLightEnabled(false) to the
        // decoder.
        if (event.isAvailable) {
            lightState.outerFragment().mButtonsBar.setLightIsAvailable(true);

            lightState.isLightAvailable = true;

            if (lightState.isIntensityVisible) {
                lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.VISIBLE);
            } else {
                lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.GONE);
            }
        } else {
            lightState.outerFragment().mButtonsBar.setLightIsAvailable(false);
            lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.GONE);
            lightState.isLightAvailable = false;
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
            BusProvider.bus.post(new OnButtonClick(mButtonsBar.mBtnPhotoVideo));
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

        // During a configuration change the mobile listener and the light stay on. The flag tells
        // onResume and onStop to skip their full setup and teardown.
        if (getActivity().isChangingConfigurations()) {
            isChangingConfiguration = true;
        } else {
            /* Turn the baby station's light off unless a wearable is still receiving video. */
            if (!videoDecoder.listeners.containsKey(VideoFfmpegDecoder.ClientType.TYPE_WEAR)
                    && lightState.isLightOn
                    && !videoDecoder.listeners.containsKey(VideoFfmpegDecoder.ClientType.TYPE_WEAR)) {
                if (webRtcConnection != null) {
                    webRtcConnection.sendFlashState(0);
                    lightState.isLightOn = false;
                }
            }

            videoDecoder.removeListener(VideoFfmpegDecoder.ClientType.TYPE_MOBILE);
            isChangingConfiguration = false;
        }

        /* Reset flashing effect flag if required */
        flashState.outerFragment().handler.removeCallbacks(flashState.hideFlashTask);
        flashState.outerFragment().handler.removeCallbacks(flashState.showFlashTask);
        flashState.outerFragment().handler.removeCallbacks(flashState.repeatFlashTask);
        flashState.outerFragment().mFlashingIcon.setVisibility(View.INVISIBLE);
        flashState.isFlashing = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        hiddenFrameCount = 0;

        // The connection is fetched again on every resume. When it is null, the rest of the resume
        // setup is skipped.
        webRtcConnection = ((BabyConnectedStation) AppState.currentStation).webRtcConnection;

        if (webRtcConnection == null) {
            return;
        }

        if (!webRtcConnection.isConnected()) {
            showVideoError(-77, true);
        } else {
            // After a configuration change the listener is still attached. The new preview is
            // given the last decoded frame and its format, so it can show the last image before a
            // new frame arrives.
            if (isChangingConfiguration) {
                if (videoDecoder.isDecoding) {
                    final Bitmap frame = VideoFfmpegDecoder.lastFrame;
                    final int currentYUVFormat = VideoFfmpegDecoder.lastFrameFormat;

                    mZoomCameraPreview.frameBitmap = frame;
                    mZoomCameraPreview.frameFormat = currentYUVFormat;
                }
            } else {
                videoDecoder.addListener(VideoFfmpegDecoder.ClientType.TYPE_MOBILE, frameCallback);
            }

            // Rebuilds the light button and slider from the state kept in this retained instance.
            if (lightState.isLightAvailable) {
                lightState.outerFragment().mButtonsBar.setLightIsAvailable(true);

                if (lightState.isLightOn) {
                    lightState.outerFragment().mButtonsBar.setLightIsActive(true);

                    if (lightState.isIntensityVisible) {
                        lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.VISIBLE);
                    } else {
                        lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.GONE);
                    }

                } else {
                    lightState.outerFragment().mButtonsBar.setLightIsActive(false);
                    lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.GONE);

                }
            } else {
                lightState.outerFragment().mButtonsBar.setLightIsAvailable(false);
                lightState.outerFragment().mLigthIntensityLayout.setVisibility(View.GONE);

            }

            boolean hasVideo = videoDecoder.isDecoding;

            // When the decoder is idle, ResumeVideoTask is posted. Otherwise the stream is
            // restarted, and the last error is shown after the next layout.
            if (!videoDecoder.isDecoding) {
                handler.post(new ResumeVideoTask(this));

            } else {
                startVideo();

                // The layout pass must come first because showVideoError sizes the error view from
                // mMainVideoLayout's width, which is 0 before layout. The listener removes itself,
                // so it runs once.
                mMainVideoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        showVideoError(videoDecoder.lastError, false);
                        mMainVideoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isFullScreenMode", isFullScreen);
        outState.putBoolean("isShowingConnectionError", isShowingConnectionError);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Also assigns the toolbar field that onStop, enterFullScreen and exitFullScreen use.
        updateToolbarLayout();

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
            exitFullScreen(false);
        }

        // Show nav bar.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Remove top margin from Toolbar.
        RelativeLayout.LayoutParams toolbarLp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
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

        isFullScreen = true;
        isFullScreenAnimating = true;

        e.m.i_2 transition = new e.m.b_2();
        transition.g = 150L;

        if (animate) {
            e.m.j_2.b((ViewGroup) mMainVideoLayout.getParent(), transition);

            // Slides the toolbar fully off screen. A 56 px action bar plus a 24 px status bar
            // gives -80 px. The 150 ms duration matches the transition.
            toolbar.animate().translationY((float) -this.actionBarHeight - this.statusBarHeight)
                    .setDuration(150L);
        } else {
            toolbar.setTranslationY(-actionBarHeight - this.statusBarHeight);
        }


        // Hides every fake bar and re-anchors buttonsBox. The b.w.y.h0 branches must stay mirrored
        // by the ones in exitFullScreen.
        b.g.c.d_2 set = new b.g.c.d_2();
        set.d(mMainVideoLayout);
        set.k(R.id.fakeToolbar, View.GONE);
        set.k(R.id.fakeNavigationBarOnSideLeft, View.GONE);
        set.k(R.id.fakeNavigationBarOnSideRight, View.GONE);
        set.k(R.id.fakeNavigationBar, View.GONE);
        if (b.w.y.h0(getResources())) {
            set.c(R.id.buttonsBox, 7);
            set.e(R.id.buttonsBox, 6, R.id.fakeNavigationBarOnSideRight, 7);
            set.j(R.id.videoError, 7, getResources().getDimensionPixelSize(R.dimen.ps_preview_padding));
        } else {
            set.c(R.id.buttonsBox, 4);
            set.e(R.id.buttonsBox, 3, R.id.fakeNavigationBar, 4);
        }
        set.a(mMainVideoLayout);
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

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                                               | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                                               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                                               | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        e.m.i_2 transition = new e.m.b_2();
        transition.g = 150L;

        if (animate) {
            e.m.j_2.b(mMainVideoLayout, transition);

            toolbar.animate().translationY(0)
                    .setDuration(150L);
        } else {
            toolbar.setTranslationY(0);
        }

        b.g.c.d_2 set = new b.g.c.d_2();
        set.d(mMainVideoLayout);
        set.k(R.id.fakeToolbar, View.VISIBLE);
        set.k(R.id.fakeNavigationBarOnSideLeft, View.VISIBLE);
        set.k(R.id.fakeNavigationBarOnSideRight, View.VISIBLE);
        set.k(R.id.fakeNavigationBar, View.VISIBLE);
        // Reverses the constraint changes made by enterFullScreen for the same branch.
        if (b.w.y.h0(getResources())) {
            set.e(R.id.buttonsBox, 7, R.id.fakeNavigationBarOnSideRight, 6);
            set.c(R.id.buttonsBox, 6);
            set.j(R.id.videoError, 7, 0);
        } else {
            set.e(R.id.buttonsBox, 4, R.id.fakeNavigationBar, 3);
            set.c(R.id.buttonsBox, 3);
        }
        set.a(mMainVideoLayout);


        // The slider returns only if the light is on and the station allows intensity.
        if (lightState.isLightOn && lightState.isIntensityVisible) {
            mLigthIntensityLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Place the toolbar and the fake status / navigation bars according to the system bars.
     */
    public final void updateToolbarLayout() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // With stored insets on Android O and later, the first nonzero of b(), c(), d() sets the
        // side code 4, 2 or 3 and the size. With none, the side is 1 and the size 0. Other cases
        // fall back to the b.w.y helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            y wi = this.windowInsets;
            if (wi != null) {
                this.statusBarHeight = wi.e();
                if (this.windowInsets.b() > 0) {
                    navigationBarSide = 4;
                    navigationBarSize = windowInsets.b();
                } else if (this.windowInsets.c() > 0) {
                    navigationBarSide = 2;
                    navigationBarSize = windowInsets.c();
                } else if (this.windowInsets.d() > 0) {
                    navigationBarSide = 3;
                    navigationBarSize = windowInsets.d();
                } else {
                    navigationBarSide = 1;
                    navigationBarSize = 0;
                }
            } else {
                navigationBarSize = b.w.y.Q(getActivity());
                navigationBarSide = b.w.y.V(getActivity());
            }
        } else {
            navigationBarSize = b.w.y.Q(getActivity());
            navigationBarSide = b.w.y.V(getActivity());
        }

        // Move toolbar below status bar.
        RelativeLayout.LayoutParams toolbarLp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarLp.topMargin = statusBarHeight;
        toolbarLp.leftMargin = 0;
        toolbarLp.rightMargin = 0;
        toolbar.setLayoutParams(toolbarLp);

        // Make fake toolbar appropriate height.
        ConstraintLayout.LayoutParams fakeToolbarLp =
                (ConstraintLayout.LayoutParams) mFakeToolbar.getLayoutParams();
        // Covers status bar plus action bar, for example 24 + 56 = 80 px.
        fakeToolbarLp.height = (int) (statusBarHeight + actionBarHeight);
        mFakeToolbar.setLayoutParams(fakeToolbarLp);

        // All fake navigation bars are collapsed first, so a size left over from the previous
        // orientation or side cannot stay.
        mFakeNavigationBarOnSideLeft.setVisibility(View.GONE);
        mFakeNavigationBarOnSideLeft.getLayoutParams().width = 0;
        mFakeNavigationBarOnSideRight.setVisibility(View.GONE);
        mFakeNavigationBarOnSideRight.getLayoutParams().width = 0;
        mFakeNavigationBarOnBottom.setVisibility(View.GONE);
        mFakeNavigationBarOnBottom.getLayoutParams().height = 0;

        // In portrait only a bottom bar is sized. In landscape a side bar also offsets the toolbar
        // on that side.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (b.g.b.g_2.m(navigationBarSide)) {
                ViewGroup.LayoutParams params = mFakeNavigationBarOnBottom.getLayoutParams();
                params.height = navigationBarSize;
                mFakeNavigationBarOnBottom.setLayoutParams(params);
            }
        } else {
            if (b.g.b.g_2.m(navigationBarSide)) {
                ViewGroup.LayoutParams params = mFakeNavigationBarOnBottom.getLayoutParams();
                params.height = navigationBarSize;
                mFakeNavigationBarOnBottom.setLayoutParams(params);
            } else if (b.g.b.g_2.h(navigationBarSide, 3)) {
                ViewGroup.LayoutParams params = mFakeNavigationBarOnSideRight.getLayoutParams();
                params.width = navigationBarSize;
                mFakeNavigationBarOnSideRight.setLayoutParams(params);

                RelativeLayout.LayoutParams tbLayoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                // The margin is changed in place and takes effect through the requestLayout calls
                // below.
                tbLayoutParams.rightMargin = navigationBarSize;
            } else if (b.g.b.g_2.h(navigationBarSide, 2)) {
                ViewGroup.LayoutParams params = mFakeNavigationBarOnSideLeft.getLayoutParams();
                params.width = navigationBarSize;
                mFakeNavigationBarOnSideLeft.setLayoutParams(params);

                RelativeLayout.LayoutParams tbLayoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                tbLayoutParams.leftMargin = navigationBarSize;
            }
        }

        mFakeToolbar.requestLayout();
        mFakeNavigationBarOnBottom.requestLayout();
        mFakeNavigationBarOnSideRight.requestLayout();
        mFakeNavigationBarOnSideLeft.requestLayout();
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
                    TAG,
                    getString(title),
                    getString(message),
                    getString(btn),
                    R.drawable.dialog_im_camerafailed_error);


        if (newFragment.isAdded()) return;


        newFragment.show(this.childFragmentManager, TAG);
    }

    public final void showVideoError(int i_iError, boolean animate) {

        // Video errors are suppressed while a connection error from showError is shown.
        if (isShowingConnectionError) {
            return;
        }

        // The error view width is capped at b.w.y.n(400.0F).
        int videoWidth = Math.min(mMainVideoLayout.getWidth(), b.w.y.n(400.0F));

        // 0 hides the error view. -1 is collapsible and non-blocking, -2 is blocking. -77 means
        // the stream ended. -6, -4 and -5 open dialogs. Other codes do nothing.
        switch (i_iError) {
            case 0:
                if (webRtcConnection.isConnected()) {
                    mVideoErrorView.hide(true);
                }

                break;
            case -1:
                if (webRtcConnection.isConnected()) {

                    mVideoErrorView.setCollapsable(true);

                    mVideoErrorView.isBlocking = false;
                    mVideoErrorView.show(getString(R.string.video_error_low_fps_title),
                            getString(R.string.video_error_low_fps), videoWidth, animate);
                }

                break;
            case -2:

                if (webRtcConnection.isConnected()) {

                    mVideoErrorView.setCollapsable(false);

                    mVideoErrorView.isBlocking = true;
                    mVideoErrorView.show(getString(R.string.video_error_not_receiving_packets_timeout_long_title),
                            getString(R.string.video_error_not_receiving_packets_timeout_long), videoWidth, animate);
                }

                break;
            case -77:

                // If the stream never started, the video is requested again and a start-timeout
                // dialog is shown instead of the banner.
                if (!streamStarted) {
                    startVideo();
                    showErrorDialog("alert_rpc_timeout",
                            R.string.video_error_camera_is_not_ready_title, R.string.video_error_start_timeout,
                            R.string.button_ok);
                } else {
                    mVideoErrorView.setCollapsable(false);

                    mVideoErrorView.isBlocking = true;
                    mVideoErrorView.show(getString(R.string.video_error_video_stream_terminated_title),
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
        handler.post(new VideoStartTask(this));
    }
}
