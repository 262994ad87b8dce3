package app.monitor.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.i5_2;
import androidx.appcompat.widget.j0_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f_2;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import app.binding.BottomBarBinding;
import app.callbacks.AppPrefs;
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
 * Video preview of the parent station: frames of the baby station's camera, the light button and
 * slider, full screen, the screenshot shutter and the video error banner, over the same status
 * views as the baby preview.
 */
public class VideoPreviewFragment extends BasePreviewFragment {

    /**
     * Black at alpha 190 of 255, about 75% opaque: the shadow behind texts drawn over video.
     */
    public static final int SHADOW_COLOR = Color.argb(190, 0, 0, 0);

    /** Scale type that fits the whole frame in the view. */
    public static final int SCALE_TYPE_FIT = 0;
    /** Scale type that fills the view and crops the frame. */
    public static final int SCALE_TYPE_CROP = 1;

    /** Scale type for every video format other than 0. */
    public static int defaultScaleType = SCALE_TYPE_CROP;

    public VideoPreviewBinding binding;
    public final LightControl lightState = new LightControl(this);

    /** The monitored baby station, its decoder (also the stream client) and its WebRTC session. */
    public ConnectedStation remoteStation;
    public VideoFfmpegDecoder decoder;
    public VideoFfmpegDecoder streamClient;
    public WebRtcSession connection;
    /** The frame listener handed to the stream request. */
    public final FrameCallback streamOptions = new FrameCallback();

    public FragmentManager childFragmentManager;
    public DisplayManager.DisplayListener displayListener;
    public WindowInsetsCompat insets;

    public boolean isChangingConfiguration = false;
    public boolean isFullScreen = false;
    public boolean isShowingConnectionError = false;
    public boolean streamStarted = false;
    /** A frame has been drawn, so a screenshot can be taken. */
    public boolean videoReady = false;
    /** The preview was zoomed or panned when the session closed. */
    public boolean hasPendingUpdate = false;
    /** Set while the stream waits for its crop format (old layout path). */
    public boolean isPaused = false;
    public boolean flashing = false;
    public int hiddenFrameCount = 0;
    public int scaleType = SCALE_TYPE_FIT;

    public float actionBarHeight;
    public int statusBarHeight;
    public int navigationBarSize;
    /** Side of the navigation bar: 1 none, 2 left, 3 right, 4 bottom. */
    public int navigationBarSide = 1;
    public Toolbar toolbar;
    public ObjectAnimator flashingAnimator;

    /** The flashing camera icon: hidden now, shown after 200 ms, pulsing after 2200 ms. */
    public final Runnable hideFlashTask = () -> {
        if (binding != null) {
            binding.flashingIcon.setVisibility(View.INVISIBLE);
        }
    };
    public final Runnable showFlashTask = () -> {
        if (binding != null) {
            binding.flashingIcon.setVisibility(View.VISIBLE);
        }
    };
    public final Runnable repeatFlashTask = () -> {
        if (binding != null && flashingAnimator != null) {
            flashingAnimator.setRepeatCount(5);
            flashingAnimator.start();
        }
    };

    /** A tap on the picture switches full screen on and off. */
    public final View.OnClickListener previewClickListener = v -> {
        if (isFullScreen) {
            exitFullScreen(true);
        } else {
            enterFullScreen(true);
        }
    };

    /**
     * Receives the decoder's output for the phone. The calls can come from the decoder thread, so
     * view work is posted to the fragment's handler.
     */
    public class FrameCallback {

        public void onNewFrame(final Bitmap bitmap, final int orientation) {
            // Frames while hidden are counted and dropped; after 100 the stream is stopped.
            if (!isVisible()) {
                hiddenFrameCount++;
                if (hiddenFrameCount > 100 && decoder != null) {
                    decoder.stopDecoder(DeviceType.TYPE_MOBILE);
                }
                return;
            }
            if (bitmap == null || binding == null) {
                return;
            }
            if (!flashing) {
                flashing = true;
                handler.post(hideFlashTask);
                handler.postDelayed(showFlashTask, 200);
                handler.postDelayed(repeatFlashTask, 2200);
            }
            ZoomCameraPreview preview = binding.cameraPreview;
            preview.updateFrame(bitmap, orientation, false);
            // The first drawn frame makes screenshots possible.
            if (!videoReady) {
                videoReady = true;
                handler.post(() -> Analytics.tracker.post(new Bus.VideoReadyForScreenshot()));
            }
        }

        public void onSizeChanged(int width, int height) {
            handler.post(new DeferredAction(new FragmentRef(VideoPreviewFragment.this), width, height, 0));
        }

        public void onStatusChanged(final int status) {
            // Changes while not resumed are dropped, not queued.
            if (!isResumed()) {
                return;
            }
            handler.post(() -> showVideoError(status, true));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Landscape phones re-lay the bars when the display turns (Android 7.1 and later).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && displayListener == null) {
            displayListener = new DisplayOrientationListener(this, context);
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.registerDisplayListener(displayListener, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a running controller or station the fragment leaves the back stack.
        if (MonitorService.controller == null || MonitoringController.currentStation == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        remoteStation = MonitoringController.currentStation;
        decoder = remoteStation.decoder;
        streamClient = decoder;
        // Keeps the light and stream state across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        View view = inflater.inflate(R.layout.fragment_ps_preview_video, container, false);
        binding = bind(view);
        childFragmentManager = getChildFragmentManager();
        setupCommon(view);

        if (savedInstanceState != null) {
            isFullScreen = savedInstanceState.getBoolean("isFullScreenMode");
            isShowingConnectionError = savedInstanceState.getBoolean("isShowingConnectionError");
        }
        TypedValue tv = new TypedValue();
        actionBarHeight = requireActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)
                ? TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) : 0;
        statusBarHeight = DeviceUtils.getStatusBarHeight(requireContext());

        binding.cameraPreview.setOnClickListener(previewClickListener);

        // The slider is zero-based, the stored intensity one-based: 3 shows as progress 2.
        SeekBar seekBar = (SeekBar) binding.lightControls.b;
        seekBar.setProgress(AppPrefs.getInstance(getActivity()).getInt("video_light_intensity") - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 0));
        binding.lightControls.d_3.setVisibility(View.GONE);

        binding.infobar.setVideoMode(true);
        PSButtonBarView bar = binding.buttonBar;
        bar.getBtnPhotoVideo().setOnLongClickListener(null);
        // The light button stays hidden until the station reports a light.
        bar.getLightButton().setVisibility(View.GONE);
        bar.getLightButton().setSelected(false);
        bar.setVideoIsAvailable(true);
        bar.getBtnPhotoVideo().setSelected(true);
        bar.getLightButton().setOnClickListener(v -> {
            // Toggles on the button's selected state.
            if (v.isSelected()) {
                lightState.disableLight();
            } else {
                LightControl.enableLight(lightState);
            }
        });

        float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        getStatusTextView().setShadowLayer(shadowRadius, 0, 0, SHADOW_COLOR);
        binding.bottomBar.buttonsLayout.setVisibility(View.INVISIBLE);

        // Pulses the flashing icon between transparent and opaque.
        flashingAnimator = ObjectAnimator.ofFloat(binding.flashingIcon, "alpha", 0, 1).setDuration(350);
        flashingAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        return view;
    }

    /** Binds fragment_ps_preview_video; a missing view is reported by its resource name. */
    public final VideoPreviewBinding bind(View root) {
        int[] ids = {R.id.videoPreview, R.id.videoOverlay, R.id.videoError, R.id.fakeToolbar, R.id.fakeNavigationBar,
                R.id.fakeNavigationBarOnSideLeft, R.id.fakeNavigationBarOnSideRight, R.id.infobar, R.id.buttonsBox,
                R.id.lightIntensitySeekbar, R.id.ligthIntensityLayout, R.id.shareScreenAnimationLayout,
                R.id.shareScreenAnimationTop, R.id.shareScreenAnimationBottom, R.id.flashingIcon, R.id.includeAwake,
                R.id.includeSleeping, R.id.includeError, R.id.awakeText, R.id.babyAwakeImage, R.id.noiseMeter,
                R.id.babyImageZzz, R.id.babySleepingImage, R.id.lastActivityText, R.id.sleepingText, R.id.spaceUnderBaby};
        View[] v = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            v[i] = root.findViewById(ids[i]);
            if (v[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        j0_2 awake = new j0_2(v[15], v[18], v[19], v[15], v[20], v[15].findViewById(R.id.view));
        i5_2 sleeping = new i5_2(v[16], v[21], v[22], v[16], (TextView) v[23], (TextView) v[24], v[25], 4);
        return new VideoPreviewBinding((ConstraintLayout) root, (ZoomCameraPreview) v[0], v[1], (VideoErrorView) v[2],
                v[3], v[4], v[5], v[6], (PSInfoBarView) v[7], (PSButtonBarView) v[8],
                new j0_2(v[10], v[9], null, v[10], null, null),
                new BottomBarBinding((LinearLayout) v[11], v[12], v[13]), (ImageView) v[14], awake, sleeping,
                f_2.c(v[17]));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && displayListener != null) {
            DisplayManager dm = (DisplayManager) requireActivity().getSystemService(Context.DISPLAY_SERVICE);
            dm.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
        binding = null;
    }

    /**
     * WebRTC connected: the error goes and the stream is requested after 500 ms (only if the
     * session is still up then). Disconnected: the stream stops and "stream terminated" shows.
     */
    public void onEventMainThread(BEWebRtcConnectionState event) {
        if (event.connected) {
            showVideoError(0, true);
            handler.postDelayed(new androidx.activity.f_2(this, 27), 500);
        } else {
            if (decoder != null) {
                decoder.stopDecoder(DeviceType.TYPE_MOBILE);
            }
            showVideoError(-77, true);
        }
    }

    /** Format 0 forces the fit scale; any other format uses defaultScaleType. */
    public void onEventMainThread(Bus.VideoFormatChange event) {
        scaleType = event.format == 0 ? SCALE_TYPE_FIT : defaultScaleType;
        if (binding != null) {
            binding.cameraPreview.scaleType = scaleType;
            binding.cameraPreview.invalidate();
        }
    }

    /** The baby station reports its light: the button and slider follow it. */
    public void onEventMainThread(Bus.LightUpdateFromBabyStation event) {
        if (binding == null) {
            return;
        }
        if (event.on && event.level > 0) {
            ((SeekBar) binding.lightControls.b).setProgress(event.level);
            onEventMainThread(new Bus.VideoFlashStateFromBabyStation(true, true));
        } else {
            onEventMainThread(new Bus.VideoFlashStateFromBabyStation(lightState.lightSelected, false));
        }
        binding.buttonBar.setLightButtonSelected(event.on);
        lightState.lightVisible = event.on;
        if (!event.on) {
            binding.lightControls.d_3.setVisibility(View.GONE);
        }
    }

    /** Whether the station has a light, and whether its intensity slider applies. */
    public void onEventMainThread(Bus.VideoFlashStateFromBabyStation event) {
        if (binding == null) {
            return;
        }
        lightState.lightPending = event.on;
        if (event.available) {
            binding.buttonBar.setLightIsAvailable(true);
            lightState.lightSelected = true;
            binding.lightControls.d_3.setVisibility(lightState.lightPending ? View.VISIBLE : View.GONE);
        } else {
            binding.buttonBar.setLightIsAvailable(false);
            binding.lightControls.d_3.setVisibility(View.GONE);
            lightState.lightSelected = false;
            lightState.disableLight();
        }
    }

    /** The OK of a start-timeout dialog presses the video button again. */
    public void onEventMainThread(Bus.AlertDialogButtonPress result) {
        if (binding != null && (result.tag.equals("alert_cannot_start_camera")
                || result.tag.equals("alert_rpc_timeout")
                || result.tag.equals("alert_video_timeout"))) {
            Analytics.tracker.post(new OnButtonClick(binding.buttonBar.getBtnPhotoVideo()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (requireActivity().isChangingConfigurations()) {
            // The stream and the light stay on for the new instance.
            isChangingConfiguration = true;
        } else {
            // The light goes off when the picture is left.
            if (lightState.lightVisible && connection != null) {
                connection.sendFlashState(0);
                lightState.lightVisible = false;
            }
            if (decoder != null) {
                decoder.stopDecoder(DeviceType.TYPE_MOBILE);
            }
            isChangingConfiguration = false;
        }
        handler.removeCallbacks(hideFlashTask);
        handler.removeCallbacks(showFlashTask);
        handler.removeCallbacks(repeatFlashTask);
        if (binding != null) {
            binding.flashingIcon.setVisibility(View.INVISIBLE);
        }
        flashing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        hiddenFrameCount = 0;
        connection = remoteStation == null ? null : remoteStation.client;
        if (connection == null || binding == null) {
            return;
        }
        if (!connection.isConnected()) {
            showVideoError(-77, true);
            return;
        }
        if (!isChangingConfiguration) {
            startVideo();
        }
        // Rebuilds the light button and slider from the retained state.
        PSButtonBarView bar = binding.buttonBar;
        if (lightState.lightSelected) {
            bar.setLightIsAvailable(true);
            bar.setLightIsActive(lightState.lightVisible);
            binding.lightControls.d_3.setVisibility(lightState.lightVisible && lightState.lightPending ? View.VISIBLE : View.GONE);
        } else {
            bar.setLightIsAvailable(false);
            binding.lightControls.d_3.setVisibility(View.GONE);
        }
        // The error view is sized from the layout's width, which is known only after layout.
        final ConstraintLayout layout = binding.root;
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (binding != null && !streamStarted) {
                    binding.overlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFullScreenMode", isFullScreen);
        outState.putBoolean("isShowingConnectionError", isShowingConnectionError);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateLayoutMargins();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isChangingConfiguration || toolbar == null) {
            return;
        }
        if (isFullScreen) {
            exitFullScreen(false);
        }
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        toolbar.setLayoutParams(lp);
    }

    /** Asks the station for the phone's video stream. */
    public final void startVideo() {
        handler.post(new androidx.activity.f_2(this, 27));
    }

    /** Shows (true) or hides the info bar and the buttons over the picture. */
    public final void setControlsVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        float alpha = visible ? 1f : 0f;
        binding.infobar.animate().alpha(alpha).setDuration(150L);
        binding.buttonBar.animate().alpha(alpha).setDuration(150L);
    }

    /**
     * The shutter closes over the picture; at its end AnimationListener takes the bitmap and
     * opens the share screen.
     */
    public final void takeScreenshot() {
        if (binding == null || !videoReady) {
            return;
        }
        BottomBarBinding shutter = binding.bottomBar;
        shutter.buttonsLayout.setAlpha(0f);
        shutter.buttonsLayout.animate().alpha(1f).setDuration(150L).setListener(new AnimationListener(this, 2)).start();
    }

    /** Hides the system bars and slides the toolbar off screen. */
    public final void enterFullScreen(boolean animate) {
        if (!isAdded() || binding == null || toolbar == null) {
            return;
        }
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        isFullScreen = true;
        float offset = -actionBarHeight - statusBarHeight;
        if (animate) {
            AutoTransition transition = new AutoTransition();
            transition.setDuration(150L);
            TransitionManager.beginDelayedTransition(binding.root, transition);
            toolbar.animate().translationY(offset).setDuration(150L);
        } else {
            toolbar.setTranslationY(offset);
        }
        applyBars(View.GONE);
    }

    /** Brings the toolbar back and shows the fake system bars again. */
    public void exitFullScreen(boolean animate) {
        isFullScreen = false;
        if (getActivity() == null || binding == null) {
            return;
        }
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (toolbar != null) {
            if (animate) {
                AutoTransition transition = new AutoTransition();
                transition.setDuration(150L);
                TransitionManager.beginDelayedTransition(binding.root, transition);
                toolbar.animate().translationY(0).setDuration(150L);
            } else {
                toolbar.setTranslationY(0);
            }
        }
        applyBars(View.VISIBLE);
        // The slider returns only with the light on and intensity allowed.
        if (lightState.lightVisible && lightState.lightPending) {
            binding.lightControls.d_3.setVisibility(View.VISIBLE);
        }
    }

    /** Shows or hides the fake bars; the buttons follow the bottom of the picture. */
    private void applyBars(int visibility) {
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.root);
        set.setVisibility(R.id.fakeToolbar, visibility);
        set.setVisibility(R.id.fakeNavigationBarOnSideLeft, visibility);
        set.setVisibility(R.id.fakeNavigationBarOnSideRight, visibility);
        set.setVisibility(R.id.fakeNavigationBar, visibility);
        set.applyTo(binding.root);
    }

    /**
     * Places the toolbar below the status bar and sizes the fake status and navigation bars from
     * the window insets (or, without them, from the system resources).
     */
    public final void updateLayoutMargins() {
        if (binding == null || getActivity() == null) {
            return;
        }
        toolbar = (Toolbar) requireActivity().findViewById(R.id.toolbar);
        WindowInsetsCompat wi = this.insets;
        if (wi != null) {
            statusBarHeight = wi.getSystemWindowInsetTop();
            if (wi.getSystemWindowInsetBottom() > 0) {
                navigationBarSide = 4;
                navigationBarSize = wi.getSystemWindowInsetBottom();
            } else if (wi.getSystemWindowInsetLeft() > 0) {
                navigationBarSide = 2;
                navigationBarSize = wi.getSystemWindowInsetLeft();
            } else if (wi.getSystemWindowInsetRight() > 0) {
                navigationBarSide = 3;
                navigationBarSize = wi.getSystemWindowInsetRight();
            } else {
                navigationBarSide = 1;
                navigationBarSize = 0;
            }
        } else {
            statusBarHeight = DeviceUtils.getStatusBarHeight(requireContext());
            navigationBarSide = DeviceUtils.isLandscape(getResources()) && !DeviceUtils.isTablet(requireContext()) ? 3 : 4;
            navigationBarSize = DeviceUtils.getNavigationBarHeight(requireContext());
        }
        if (toolbar != null && toolbar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            lp.topMargin = statusBarHeight;
            lp.leftMargin = navigationBarSide == 2 ? navigationBarSize : 0;
            lp.rightMargin = navigationBarSide == 3 ? navigationBarSize : 0;
            toolbar.setLayoutParams(lp);
        }
        // Covers the status bar plus the action bar, for example 24 + 56 = 80 px.
        binding.fakeToolbar.getLayoutParams().height = (int) (statusBarHeight + actionBarHeight);
        binding.fakeNavigationBar.getLayoutParams().height = navigationBarSide == 4 ? navigationBarSize : 0;
        binding.fakeNavigationBarOnSideLeft.getLayoutParams().width = navigationBarSide == 2 ? navigationBarSize : 0;
        binding.fakeNavigationBarOnSideRight.getLayoutParams().width = navigationBarSide == 3 ? navigationBarSize : 0;
        binding.fakeToolbar.requestLayout();
        binding.fakeNavigationBar.requestLayout();
        binding.fakeNavigationBarOnSideLeft.requestLayout();
        binding.fakeNavigationBarOnSideRight.requestLayout();
        if (isFullScreen) {
            enterFullScreen(false);
        } else {
            exitFullScreen(false);
        }
    }

    /** Shows the error dialog with this tag unless it is already shown. */
    public final void showErrorDialog(String tag, int title, int message, int button) {
        ErrorDialogFragment dialog = (ErrorDialogFragment) childFragmentManager.findFragmentByTag(tag);
        if (dialog == null) {
            dialog = ErrorDialogFragment.newInstance(R.drawable.dialog_im_camerafailed_error, tag,
                    getString(title), getString(message), getString(button));
        }
        if (!dialog.isAdded()) {
            dialog.show(childFragmentManager, tag);
        }
    }

    /**
     * 0 hides the banner, -1 low frame rate (collapsible), -2 no packets, -77 stream ended
     * (before any frame: the stream is asked again and a dialog shown), -6/-4/-5 dialogs.
     * Suppressed while a connection error is shown.
     */
    public final void showVideoError(int error, boolean animate) {
        if (isShowingConnectionError || binding == null) {
            return;
        }
        VideoErrorView errorView = binding.videoError;
        boolean connected = connection != null && connection.isConnected();
        int width = Math.min(binding.root.getWidth(), (int) (400 * getResources().getDisplayMetrics().density));
        switch (error) {
            case 0:
                if (connected) {
                    errorView.hide(true);
                }
                break;
            case -1:
                if (connected) {
                    errorView.setCollapsable(true);
                    errorView.show(getString(R.string.video_error_low_fps_title), getString(R.string.video_error_low_fps), width, animate);
                }
                break;
            case -2:
                if (connected) {
                    errorView.setCollapsable(false);
                    errorView.show(getString(R.string.video_error_not_receiving_packets_timeout_long_title),
                            getString(R.string.video_error_not_receiving_packets_timeout_long), width, animate);
                }
                break;
            case -77:
                if (!streamStarted) {
                    startVideo();
                    showErrorDialog("alert_rpc_timeout", R.string.video_error_camera_is_not_ready_title,
                            R.string.video_error_start_timeout, R.string.button_ok);
                } else {
                    errorView.setCollapsable(false);
                    errorView.show(getString(R.string.video_error_video_stream_terminated_title),
                            getString(R.string.video_error_video_stream_terminated), width, animate);
                }
                break;
            case -6:
                showErrorDialog("alert_cannot_start_camera", R.string.video_error_camera_is_not_ready_title,
                        R.string.video_error_camera_is_not_ready, R.string.button_ok);
                break;
            case -4:
                showErrorDialog("alert_rpc_timeout", R.string.video_error_camera_is_not_ready_title,
                        R.string.video_error_start_timeout, R.string.button_ok);
                break;
            case -5:
                showErrorDialog("alert_video_timeout", R.string.video_error_camera_is_not_ready_title,
                        R.string.video_error_start_timeout, R.string.button_ok);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves full screen and detaches the picture's tap, so taps do nothing while the connection
     * error shows; video errors stay suppressed until clearError.
     */
    @Override
    public void showConnectionError(int errorCode, String title, String message) {
        exitFullScreen(false);
        binding.cameraPreview.setOnClickListener(null);
        super.showConnectionError(errorCode, title, message);
        binding.lightControls.d_3.setVisibility(View.GONE);
        binding.buttonBar.setVisibility(View.GONE);
        binding.videoError.hide(true);
        isShowingConnectionError = true;
    }

    @Override
    public void clearError() {
        super.clearError();
        binding.cameraPreview.setOnClickListener(previewClickListener);
        binding.buttonBar.setVisibility(View.VISIBLE);
        isShowingConnectionError = false;
    }

    @Override
    public void setupStyles() {
        // Both styles share the video secondary colors and differ in the primary text color.
        int[] secondary = {getResources().getColor(R.color.video_secondary_1_text_color),
                getResources().getColor(R.color.video_secondary_2_text_color),
                getResources().getColor(R.color.video_secondary_3_text_color)};
        styles.put(BabyGender.BABY_BOY, new BabyStyle(this, BabyGender.BABY_BOY,
                getResources().getColor(R.color.boy_station_primary_text_color), secondary));
        styles.put(BabyGender.BABY_GIRL, new BabyStyle(this, BabyGender.BABY_GIRL,
                getResources().getColor(R.color.girl_station_primary_text_color), secondary));
    }

    @Override
    public void applyStyleConfig(BabyStyle styleConfig) {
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
    public TextView getTitleView() {
        return (TextView) binding.error.g;
    }

    @Override
    public PSInfoBarView getInfoBar() {
        return binding == null ? null : binding.infobar;
    }

    @Override
    public TextView getStatusTextView() {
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
