/*
 * Runs the parent station's night-mode screen: sleeping and awake texts, clock, battery, activity
 * log and a bottom bar over a dark background, with the display dimmed after inactivity.
 * restoreBrightness undims and schedules dimRunnable on countdownHandler after 15 s, and
 * setDimmed(false) dims at once to 5% brightness with the bar hidden. Bus events switch between
 * these states or restart the countdown. The dimmed flag goes into the saved state, so a recreated
 * view resumes in the same state, and a first creation starts dimmed. onResume and onPause attach
 * and detach the activity log and sync mute state with the shared MonitorService.controller;
 * binding is null outside the view's lifetime.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.PostedTask;

import com.google.android.material.search.NightModeTouchListener;
import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.BatteryProgressView;
import com.eldalix.android.obvera3g.view.PSNightModeActivityLogView;
import com.eldalix.android.obvera3g.view.PSNightModeDigitalClock;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import binding.MultiViewBinding;

import java.util.Map;

import monitoring.MonitoringController;

import binding.PSNightModeBinding;

import app.media.AudioSink;
import app.media.AudioSinkTask;

import app.scan.ControlHolder;
import app.monitor2.Analytics;
import app.callbacks.AppPrefs;
import app.monitor.ui.BabyGender;
import app.monitor.ui.ObveRaFragment;
import app.monitor.ui.BabyStyle;
import app.monitor.ui.NightModeRunnable;
import app.monitor.ui.PSNightModeClickListener;
import app.ui.AnimationListener;

import app.util.DeviceUtils;

public class PSNightModeFragment extends ObveRaFragment {
    /**
     * Zero; passed to setVisibility it equals View.VISIBLE, and it is also the selector handed to
     * NightModeRunnable in showSleeping.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set in onCreateView and cleared in onDestroyView, so callbacks that can run after the view
     * is gone must check it for null.
     */
    public PSNightModeBinding binding;
    /**
     * True only after the immediate dim in setDimmed(false); restoreBrightness does its undimming
     * only while it is set.
     */
    public boolean dimActive;
    /**
     * Latest insets from the listener on API 26 and above; while null, applyWindowInsets does
     * nothing on those versions.
     */
    public WindowInsetsCompat insets;
    /**
     * Left and right insets last added to the padding, kept so the next call can take them off
     * before adding new ones; reset to NONE for each new view.
     */
    private Insets appliedInsets = Insets.NONE;
    public boolean onlyLongerNoise;
    public long brightnessStartTime;
    /**
     * Saved under "dimmed"; set by the immediate dim and cleared by restoreBrightness, it decides
     * whether a tap undims or starts dimming.
     */
    public boolean dimmed = false;
    /**
     * Holds the dim countdown; onPause removes both runnables posted on it.
     */
    public final Handler countdownHandler = new Handler();
    /**
     * Posted 15 000 ms after each restore or button press, so the screen dims after that much
     * inactivity.
     */
    public final NightModeRunnable dimRunnable = new NightModeRunnable(this, 1);
    public final PostedTask brightnessRunnable = new PostedTask(this, 25);
    public boolean brightnessRunning = false;
    public boolean messageShown = false;

    // Dims the display, either animated (the listener finishes the job) or at once.
    public final void setDimmed(boolean z) {
        // A dim already under way must not be started again by a countdown that fires meanwhile.
        this.countdownHandler.removeCallbacks(this.dimRunnable);
        if (z) {
            // Animated path: the background grows to twice its size and AnimationListener with
            // selector 1 runs when the animation ends; dimActive is cleared here, not set.
            this.binding.background.animate().scaleX(2.0f).scaleY(2.0f).setListener(new AnimationListener(this, 1)).start();
            this.dimActive = false;
            if (DeviceUtils.isLandscape(getResources())) {
                // In landscape the content moves down by a quarter of the bar height, e.g. 30 px
                // for a 120 px bar; the immediate branch sets the same offset without animation.
                this.binding.mainContent.animate().translationY(((RelativeLayout) this.binding.bottomBar.root).getHeight() / 4.0f);
            }
        } else {
            // Window brightness runs from 0 to 1, so 0.05 is 5% of full brightness;
            // restoreBrightness hands control back to the system with -1.
            DeviceUtils.setScreenBrightness(requireActivity().getWindow(), 0.05f);
            this.binding.background.setImageDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.parent_station_monitor_night_mode_background_dimmed)));
            ((RelativeLayout) this.binding.bottomBar.root).setVisibility(View.INVISIBLE);
            // Both flags are set, so a later tap or button press goes through restoreBrightness
            // and undims.
            this.dimmed = true;
            this.dimActive = true;
            // The bar is only INVISIBLE, so it keeps its height and this offset is not zero.
            if (DeviceUtils.isLandscape(getResources())) {
                this.binding.mainContent.setTranslationY(((RelativeLayout) this.binding.bottomBar.root).getHeight() / 4.0f);
            }
        }
        // pendingFlag is set before the refresh so the log's adapter redraws with the new value;
        // restoreBrightness sets these fields back.
        PSNightModeActivityLogView pSNightModeActivityLogView = this.binding.activityLog;
        pSNightModeActivityLogView.pendingFlag = true;
        pSNightModeActivityLogView.adapter.refresh();
        pSNightModeActivityLogView.unusedFlag = z;
    }

    /**
     * Places the bottom bar, main content and activity log clear of the system bars: insets from
     * the listener on API 26 and above, the navigation bar size and side from DeviceUtils below
     * that.
     */
    public final void applyWindowInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowInsetsCompat windowInsetsHelper = this.insets;
            if (windowInsetsHelper != null) {
                // Only system bar insets are used, not the keyboard or display cutout.
                Insets systemInsets = windowInsetsHelper.getInsets(WindowInsetsCompat.Type.systemBars());
                // The bottom inset becomes the bar's bottom margin in landscape and the content's
                // bottom padding in portrait, replacing any earlier value rather than adding to
                // it.
                if (DeviceUtils.isLandscape(getResources())) {
                    ((RelativeLayout.LayoutParams) ((RelativeLayout) this.binding.bottomBar.root).getLayoutParams()).setMargins(0, 0, 0, systemInsets.bottom);
                } else {
                    this.binding.mainContent.setPadding(0, 0, 0, systemInsets.bottom);
                }
                // Worked example: left padding 16 with 0 applied and a new inset of 48 gives 64; a
                // second call with 48 gives 64 - 48 + 48 = 64 again.
                PSNightModeActivityLogView pSNightModeActivityLogView = this.binding.activityLog;
                // Left and right insets replace those added by the previous call, so the padding
                // does not grow with each call.
                pSNightModeActivityLogView.setPadding(pSNightModeActivityLogView.getPaddingLeft() - this.appliedInsets.left + systemInsets.left, this.binding.activityLog.getPaddingTop(), this.binding.activityLog.getPaddingRight() - this.appliedInsets.right + systemInsets.right, this.binding.activityLog.getPaddingBottom());
                ((RelativeLayout) this.binding.bottomBar.root).setPadding(((RelativeLayout) this.binding.bottomBar.root).getPaddingLeft() - this.appliedInsets.left + systemInsets.left, ((RelativeLayout) this.binding.bottomBar.root).getPaddingTop(), ((RelativeLayout) this.binding.bottomBar.root).getPaddingRight() - this.appliedInsets.right + systemInsets.right, ((RelativeLayout) this.binding.bottomBar.root).getPaddingBottom());
                // Stored after both views are padded, so the next call subtracts exactly what was
                // added.
                this.appliedInsets = systemInsets;
                return;
            }
            // No insets have arrived yet; the listener calls again once they do.
            return;
        }
        // Older systems: offset the views by the bar size on its side (4 bottom, 2 left, 3 right).
        int navBarSize = DeviceUtils.getNavigationBarSize(getActivity());
        int navBarPosition = DeviceUtils.getNavigationBarPosition(getActivity());
        // Side code 4 is handled like the bottom inset above, by replacing one margin or padding.
        if (navBarPosition == 4) {
            if (DeviceUtils.isLandscape(getResources())) {
                ((RelativeLayout.LayoutParams) ((RelativeLayout) this.binding.bottomBar.root).getLayoutParams()).setMargins(0, 0, 0, navBarSize);
                return;
            } else {
                this.binding.mainContent.setPadding(0, 0, 0, navBarSize);
                return;
            }
        } else if (navBarPosition == 2) {
            // Side code 2: the bar's size is added to the left padding of the log and the bottom
            // bar.
            this.binding.activityLog.setPadding(this.binding.activityLog.getPaddingLeft() + navBarSize, this.binding.activityLog.getPaddingTop(), this.binding.activityLog.getPaddingRight(), this.binding.activityLog.getPaddingBottom());
            ((RelativeLayout) this.binding.bottomBar.root).setPadding(((RelativeLayout) this.binding.bottomBar.root).getPaddingLeft() + navBarSize, ((RelativeLayout) this.binding.bottomBar.root).getPaddingTop(), ((RelativeLayout) this.binding.bottomBar.root).getPaddingRight(), ((RelativeLayout) this.binding.bottomBar.root).getPaddingBottom());
        } else if (navBarPosition == 3) {
            // Side code 3: the same for the right padding; any other code leaves the views
            // unchanged.
            this.binding.activityLog.setPadding(this.binding.activityLog.getPaddingLeft(), this.binding.activityLog.getPaddingTop(), this.binding.activityLog.getPaddingRight() + navBarSize, this.binding.activityLog.getPaddingBottom());
            ((RelativeLayout) this.binding.bottomBar.root).setPadding(((RelativeLayout) this.binding.bottomBar.root).getPaddingLeft(), ((RelativeLayout) this.binding.bottomBar.root).getPaddingTop(), ((RelativeLayout) this.binding.bottomBar.root).getPaddingRight() + navBarSize, ((RelativeLayout) this.binding.bottomBar.root).getPaddingBottom());
        }
    }

    // Undims the display if it is dimmed and schedules the dim runnable again.
    public final void restoreBrightness() {
        // Undims only after the immediate dim; otherwise only the countdown below is set.
        if (this.dimActive) {
            this.countdownHandler.removeCallbacks(this.dimRunnable);
            // -1 drops the window's own brightness so the system setting applies again.
            DeviceUtils.setScreenBrightness(requireActivity().getWindow(), -1.0f);
            this.binding.background.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fragment_nightmode_background, null));
            ((RelativeLayout) this.binding.bottomBar.root).setVisibility(View.VISIBLE);
            PSNightModeActivityLogView pSNightModeActivityLogView = this.binding.activityLog;
            pSNightModeActivityLogView.pendingFlag = false;
            pSNightModeActivityLogView.adapter.refresh();
            pSNightModeActivityLogView.unusedFlag = true;
            this.dimmed = false;
            // Clearing the listener keeps the dim animation's listener from running at the end of
            // this scale back to 1.
            this.binding.background.animate().scaleX(1.0f).scaleY(1.0f).setListener(null).start();
            this.binding.mainContent.animate().translationY(0.0f);
        }
        // Posted on every call, so the screen dims 15 s after the latest restore.
        this.countdownHandler.postDelayed(this.dimRunnable, 15000L);
    }

    /**
     * Mirrors the controller's stopping flag in the UI: the mute toggle's selected state and the
     * mute and longer-noise layouts.
     */
    public final void updateMuteState() {
        // MonitorService.controller is static and shared with the service, so this reads the
        // current mute state.
        if (MonitorService.controller.stopping) {
            ((ImageButton) this.binding.bottomBar.third).setSelected(true);
            this.binding.muteModeLayout.setVisibility(DEFAULT_VALUE);
            this.binding.longerNoiseLayout.setVisibility(View.GONE);
            // When stopping, resume and then pause are called in that order, as onPause also does.
            MonitorService.controller.resume();
            MonitorService.controller.pause();
            return;
        }
        ((ImageButton) this.binding.bottomBar.third).setSelected(false);
        this.binding.muteModeLayout.setVisibility(View.GONE);
        // The longer-noise layout is left as it is on this branch.
        MonitorService.controller.resume();
    }

    @Override
    public final void applyStyleConfig(BabyStyle babyStyle) {
        // Both texts are filled from owner's string resources with the baby's name.
        this.binding.sleepingText.setText(babyStyle.owner.getString(R.string.ps_baby_sleeping, ObveRaFragment.getBabyName(babyStyle.owner)));
        this.binding.awakeText.setText(babyStyle.owner.getString(R.string.ps_baby_awake, ObveRaFragment.getBabyName(babyStyle.owner)));
    }

    @Override
    public final void clearError() {
        // INVISIBLE keeps the error layout's space, so the status layout does not move;
        // showConnectionError does the reverse.
        this.binding.errorLayout.getLayout().setVisibility(View.INVISIBLE);
        this.binding.statusLayout.setVisibility(DEFAULT_VALUE);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated unattached; the fragment manager adds the returned root to the container.
        View rootView = layoutInflater.inflate(R.layout.fragment_ps_preview_nightmode, viewGroup, false);
        // Binds the layout; a missing required view is reported by its resource name.
        int i = R.id.awakeText;
        TextView textView = (TextView) rootView.findViewById(R.id.awakeText);
        if (textView != null) {
            BatteryProgressView batteryProgressView = (BatteryProgressView) rootView.findViewById(R.id.batteryProgressNightMode);
            if (batteryProgressView != null) {
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.boxSleepingAwake);
                if (linearLayout != null) {
                    // If the error layout itself is missing, control falls through to the throw
                    // with this id.
                    i = R.id.errorLayout;
                    View errorView = rootView.findViewById(R.id.errorLayout);
                    if (errorView != null) {
                        TextView textView2 = (TextView) errorView.findViewById(R.id.tvNightModeErrorConnectionDesc);
                        if (textView2 != null) {
                            // Wraps the included error layout and its description text with
                            // selector 6.
                            ControlHolder controlHolder = new ControlHolder((LinearLayout) errorView, textView2, 6);
                            ImageView imageView = (ImageView) rootView.findViewById(R.id.imBackground);
                            if (imageView != null) {
                                LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(R.id.layoutLongerNoiseOnly);
                                if (linearLayout2 != null) {
                                    LinearLayout linearLayout3 = (LinearLayout) rootView.findViewById(R.id.layoutMuteMode);
                                    if (linearLayout3 != null) {
                                        LinearLayout linearLayout4 = (LinearLayout) rootView.findViewById(R.id.mainContent);
                                        if (linearLayout4 != null) {
                                            PSNightModeActivityLogView pSNightModeActivityLogView = (PSNightModeActivityLogView) rootView.findViewById(R.id.nighModeActivityLog);
                                            if (pSNightModeActivityLogView != null) {
                                                View bottomBarView = rootView.findViewById(R.id.nighModeBottomBar);
                                                if (bottomBarView != null) {
                                                    // Bottom bar children are tracked in i2 and copied
                                                    // into i on failure, e.g. a missing toggleMute
                                                    // leaves i2 on toggleMute and the exception names
                                                    // it.
                                                    int i2 = R.id.buttonExit;
                                                    Button button = (Button) bottomBarView.findViewById(R.id.buttonExit);
                                                    if (button != null) {
                                                        i2 = R.id.buttonNighModeSettings;
                                                        ImageButton imageButton = (ImageButton) bottomBarView.findViewById(R.id.buttonNighModeSettings);
                                                        if (imageButton != null) {
                                                            i2 = R.id.toggleMute;
                                                            ImageButton imageButton2 = (ImageButton) bottomBarView.findViewById(R.id.toggleMute);
                                                            if (imageButton2 != null) {
                                                                MultiViewBinding bottomBarBinding = new MultiViewBinding((RelativeLayout) bottomBarView, button, imageButton, imageButton2, 13);
                                                                // rlBottom is optional: it has no null check and may
                                                                // be null in the binding.
                                                                RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rlBottom);
                                                                LinearLayout linearLayout5 = (LinearLayout) rootView.findViewById(R.id.sleepingLayout);
                                                                if (linearLayout5 != null) {
                                                                    TextView textView3 = (TextView) rootView.findViewById(R.id.sleepingText);
                                                                    if (textView3 != null) {
                                                                        PSNightModeDigitalClock pSNightModeDigitalClock = (PSNightModeDigitalClock) rootView.findViewById(R.id.textClock);
                                                                        if (pSNightModeDigitalClock != null) {
                                                                            TextView textView4 = (TextView) rootView.findViewById(R.id.tvLongerNoiseTime);
                                                                            if (textView4 != null) {
                                                                                this.binding = new PSNightModeBinding(rootView, textView, batteryProgressView, linearLayout, controlHolder, imageView, linearLayout2, linearLayout3, linearLayout4, rootView, pSNightModeActivityLogView, bottomBarBinding, relativeLayout, linearLayout5, textView3, pSNightModeDigitalClock, textView4);
                                                                                // The views have fresh padding from inflation, so
                                                                                // stale insets from an earlier view must not be
                                                                                // subtracted from it.
                                                                                this.appliedInsets = Insets.NONE;
                                                                                // The listener exists only where applyWindowInsets
                                                                                // reads the stored insets; it returns the insets
                                                                                // unconsumed so child views still get them.
                                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                                                    // Keeps the latest insets and applies them.
                                                                                    ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                                                                                        this.insets = windowInsets;
                                                                                        applyWindowInsets();
                                                                                        return windowInsets;
                                                                                    });
                                                                                }
                                                                                View root = this.binding.root;
                                                                                // Type 1 is LayoutTransition.CHANGE_DISAPPEARING;
                                                                                // getLayoutTransition returns null unless the layout
                                                                                // defines a transition.
                                                                                this.binding.mainContent.getLayoutTransition().enableTransitionType(1);
                                                                                ((Button) this.binding.bottomBar.first).setOnClickListener(new PSNightModeClickListener(this, 2));
                                                                                // On API 26 and above this returns early until
                                                                                // insets arrive; below it, this is the view's only
                                                                                // call.
                                                                                applyWindowInsets();
                                                                                this.binding.touchArea.setOnTouchListener(new NightModeTouchListener(1));
                                                                                ((RelativeLayout) this.binding.bottomBar.root).setOnTouchListener(new NightModeTouchListener(2));
                                                                                ((ImageButton) this.binding.bottomBar.third).setOnClickListener(new PSNightModeClickListener(this, 0));
                                                                                ((ImageButton) this.binding.bottomBar.second).setOnClickListener(new PSNightModeClickListener(this, 1));
                                                                                // A first creation or a saved dimmed state starts
                                                                                // dimmed. Otherwise restoreBrightness runs with
                                                                                // dimActive false and only schedules the dim 15 s
                                                                                // later. The immediate dim waits for a layout pass,
                                                                                // because before it the bar's height is 0 and the
                                                                                // landscape offset would be lost.
                                                                                if (bundle == null || bundle.getBoolean("dimmed")) {
                                                                                    ((RelativeLayout) this.binding.bottomBar.root).setVisibility(View.INVISIBLE);
                                                                                    ((RelativeLayout) this.binding.bottomBar.root).getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                        // Once the bar has its size, the screen dims at
                                                                                        // once (no animation).
                                                                                        @Override
                                                                                        public void onGlobalLayout() {
                                                                                            // The view may already be destroyed when the layout
                                                                                            // pass arrives.
                                                                                            if (binding == null) {
                                                                                                return;
                                                                                            }
                                                                                            // Removed first so the dim runs once, not on every
                                                                                            // later layout.
                                                                                            binding.bottomBar.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                            setDimmed(false);
                                                                                        }
                                                                                    });
                                                                                } else {
                                                                                    restoreBrightness();
                                                                                }
                                                                                return root;
                                                                            }
                                                                            i = R.id.tvLongerNoiseTime;
                                                                        } else {
                                                                            i = R.id.textClock;
                                                                        }
                                                                    } else {
                                                                        i = R.id.sleepingText;
                                                                    }
                                                                } else {
                                                                    i = R.id.sleepingLayout;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    i = i2;
                                                } else {
                                                    i = R.id.nighModeBottomBar;
                                                }
                                            } else {
                                                i = R.id.nighModeActivityLog;
                                            }
                                        } else {
                                            i = R.id.mainContent;
                                        }
                                    } else {
                                        i = R.id.layoutMuteMode;
                                    }
                                } else {
                                    i = R.id.layoutLongerNoiseOnly;
                                }
                            } else {
                                i = R.id.imBackground;
                            }
                        } else {
                            i = R.id.tvNightModeErrorConnectionDesc;
                        }
                    }
                } else {
                    i = R.id.boxSleepingAwake;
                }
            } else {
                i = R.id.batteryProgressNightMode;
            }
        }
        // Reached only when a required view is missing; getResourceName gives the full name of the
        // id left in i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment holds none past the view's lifetime.
        this.binding = null;
    }

    public void onEventMainThread(CurrentStationStopEvent event) {
        int reason = event.reason;
        // Reasons 1, 10 and 21 close the activity; any other reason is ignored.
        if (reason == 1) {
            requireActivity().finish();
            return;
        }
        if (reason == 10) {
            requireActivity().finish();
        } else {
            if (reason == 21) {
                requireActivity().finish();
                return;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The dim and brightness runnables are cancelled so nothing changes the window while
        // paused.
        this.countdownHandler.removeCallbacks(this.dimRunnable);
        this.countdownHandler.removeCallbacks(this.brightnessRunnable);
        PSNightModeActivityLogView activityLogView = this.binding.activityLog;
        Analytics.tracker.unregister(activityLogView);
        Handler logHandler = activityLogView.handler;
        // The log's show runnable is removed and its playback stopped only when the log has a
        // handler.
        if (logHandler != null) {
            logHandler.removeCallbacks(activityLogView.showRunnable);
            activityLogView.touchListener.stopPlayback();
        }
        MonitoringController monitoringController = MonitorService.controller;
        // Only an active controller is touched; if uploading, the recorder is sent task 2 unless
        // muted, and the upload flag is cleared either way.
        if (monitoringController.active) {
            if (monitoringController.uploading) {
                if (!monitoringController.stopping) {
                    AudioSink audioSink = monitoringController.fileRecorder;
                    audioSink.handler.post(new AudioSinkTask(audioSink, 2));
                }
                monitoringController.uploading = false;
            }
            MonitoringController monitoringController2 = MonitorService.controller;
            // The controller is read again, and a muted one gets resume and then pause, as in
            // updateMuteState.
            if (monitoringController2.stopping) {
                monitoringController2.resume();
                MonitorService.controller.pause();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen stays on while this window keeps the flag.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read on each resume, so a change made in settings takes effect on return.
        this.onlyLongerNoise = AppPrefs.getInstance(getContext()).getBoolean("nightmode_only_longer_noise");
        PSNightModeActivityLogView activityLogView = this.binding.activityLog;
        // The log is shown 10 s after resuming; onPause removes this callback.
        activityLogView.handler.postDelayed(activityLogView.showRunnable, 10000L);
        Analytics.tracker.register(activityLogView);
        // Mute state may have changed while paused, so the UI is synced again.
        updateMuteState();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Read in onCreateView to decide whether the new view starts dimmed.
        bundle.putBoolean("dimmed", this.dimmed);
    }

    @Override
    public final void onVoiceCommandUpdated() {
    }

    @Override
    public final void setAwakeState(int i) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise; i is not passed on.
        requireActivity().runOnUiThread(new NightModeRunnable(this, 2));
    }

    @Override
    public final void setMonitoringTime(String str) {
    }

    @Override
    public final void setPlaybackVisible(boolean z) {
    }

    @Override
    public final void setPreviewText(Spanned spanned, int i) {
    }

    @Override
    public final void setupStyles() {
        BabyGender babyGender = BabyGender.BABY_GIRL;
        // Each style gets one primary and three secondary text colors from the gender's color
        // resources.
        BabyStyle babyStyle = new BabyStyle(this, babyGender, getResources().getColor(R.color.girl_station_primary_text_color), new int[]{getResources().getColor(R.color.girl_station_secondary_1_text_color), getResources().getColor(R.color.girl_station_secondary_2_text_color), getResources().getColor(R.color.girl_station_secondary_3_text_color)});
        BabyGender babyGender2 = BabyGender.BABY_BOY;
        BabyStyle babyStyle2 = new BabyStyle(this, babyGender2, getResources().getColor(R.color.boy_station_primary_text_color), new int[]{getResources().getColor(R.color.boy_station_secondary_1_text_color), getResources().getColor(R.color.boy_station_secondary_2_text_color), getResources().getColor(R.color.boy_station_secondary_3_text_color)});
        // styles is inherited; both entries are put, each under its own gender.
        Map<BabyGender, BabyStyle> map = this.styles;
        map.put(babyGender2, babyStyle2);
        map.put(babyGender, babyStyle);
    }

    @Override
    public final void showConnectionError(int i, String str, String str2) {
        ((TextView) this.binding.errorLayout.secondary).setText(str);
        // Only str is shown; i and str2 are not used here.
        this.binding.statusLayout.setVisibility(View.INVISIBLE);
        this.binding.errorLayout.getLayout().setVisibility(DEFAULT_VALUE);
    }

    @Override
    public final void showSleeping() {
        // Same path as setAwakeState, with selector 0.
        requireActivity().runOnUiThread(new NightModeRunnable(this, DEFAULT_VALUE));
    }

    @Override
    public final void updateBattery(byte b, int i) {
        // When i is 0 the indicator is hidden and b is ignored; otherwise it is shown in night
        // style and updated.
        if (i == 0) {
            this.binding.batteryProgress.setVisibility(View.INVISIBLE);
            return;
        }
        this.binding.batteryProgress.setVisibility(DEFAULT_VALUE);
        this.binding.batteryProgress.setNightMode(true);
        this.binding.batteryProgress.updateBattery(b, i);
    }

    @Override
    public final void updateLullaby(String str, boolean z, boolean z2) {
    }

    @Override
    public final void updateBatteryStatus(String str) {
        super.updateBatteryStatus(str);
    }

    public void onEventMainThread(BusEvents.PSNightModeDisplayOnClick click) {
        // A tap on the display undims a dimmed screen; otherwise it starts the animated dim.
        if (this.dimmed) {
            restoreBrightness();
        } else {
            setDimmed(true);
        }
    }

    public void onEventMainThread(BusEvents.PSNightModeAnyButtonOnClick click) {
        // Any button press undims, and restoreBrightness restarts the countdown itself.
        if (this.dimmed) {
            restoreBrightness();
        } else {
            this.countdownHandler.removeCallbacks(this.dimRunnable);
            // Restarted rather than added, e.g. a press at 10 s moves the dim from 15 s to 25 s.
            this.countdownHandler.postDelayed(this.dimRunnable, 15000L);
        }
    }

    public void onEventMainThread(BusEvents.MuteModeChanged changed) {
        // Re-reads the controller's state after a mute change.
        updateMuteState();
    }
}
