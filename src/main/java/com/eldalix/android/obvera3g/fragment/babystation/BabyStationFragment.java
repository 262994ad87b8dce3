/*
 * Runs the baby-side station screen. It switches the action bar between a stop item and a
 * main-menu item, based on whether MonitorService.station is active, and builds a popup overflow
 * menu for the menu item. It runs its own dimming cycle: handler posts dimRunnable after a delay,
 * dimScreen lowers brightness behind a black overlay, and restoreScreen or resetDimTimer undo that
 * and rearm. onResume and onPause pair up to attach and detach callbacks, mute and restore the
 * ringer, and set or release the service role. The onEventMainThread methods react to station
 * start and stop, dialog buttons and display taps.
 */
package com.eldalix.android.obvera3g.fragment.babystation;

import shared.SharedStateSingleton;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.b_2;
import androidx.activity.PostedTask;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.core.internal.view.SupportMenuItem;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.BaseFragment;

import popup.PopupItemClickHandler;

import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;

import app.station.StationConnection;

import obvera.core.ObveRaStation;
import obvera.core.RingerManager;

import app.dialog.ErrorDialogFragment;
import app.dialog.TrialExpiredDialogFragment;
import app.dialog.TrialLimitationInfoDialogFragment;

import nearby.DialogHost;

import app.database.MainActivityIntents;

import launch.ActivityLauncher;

import app.camera.preview.ButtonClickListener;
import app.camera.preview.KeyEventHandler;

import app.dispatch.ServiceState;

import popup.IconPopupItem;
import popup.PopupDivider;
import popup.PopupItem;
import popup.PopupMenuWindow;

import app.callbacks.AppPrefs;

import app.audio.AudioLevelSensor;

import app.ui.ActivityViewHelper;

import app.util.DeviceUtils;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.BabyStationActivity;
import com.eldalix.android.obvera3g.manager.CurrentStationStartEvent;
import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.CompletionCallback;
import com.eldalix.android.obvera3g.view.StopActionProvider;

import java.util.ArrayList;
import java.util.Iterator;

public class BabyStationFragment extends BaseFragment implements CompletionCallback {
    public BSCameraPreviewFragment cameraPreviewFragment;
    public DialogHost connectionHelper;

    /**
     * When false, onPause applies the open_up/close_up transition; onPause then resets it, so
     * setting it true skips the transition for one pause only.
     */
    public boolean skipTransition = false;
    /**
     * Null until buildOverflowMenu first runs; shown by the main-menu item.
     */
    public PopupMenuWindow overflowMenu;
    /**
     * True from dimScreen until restoreScreen; the display-tap handler reads it to choose between
     * waking and dimming.
     */
    public boolean screenDimmed = false;
    public ActionBar actionBar;
    /**
     * Set by onPause when the activity is only changing configuration. The instance is retained,
     * so the value reaches the next onCreateView and onResume, where it skips the volume check and
     * the trial dialog.
     */
    public boolean configChanging = false;
    public final Handler handler = new Handler();
    /**
     * Every re-post first removes this task from handler, so at most one dim delay is pending.
     */
    public final PostedTask dimRunnable = new PostedTask(this, 23);
    /**
     * Installed as the activity's keyEventHandler in onResume and cleared in onPause.
     */
    public final KeyEventHandler activityCallback = new KeyEventHandler(this);
    /**
     * Looked up on the activity in onActivityCreated; visible only while dimmed.
     */
    public View blackOverlay;
    public BSInfoBarFragment infoBarFragment;
    public ViewGroup mainLayout;
    public Button fakeMenuButton;

    public static final int DEFAULT_INT;

    static {
        DEFAULT_INT = 0;
        // Vector drawables from resources are allowed in this screen's views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Called through StopActionProvider, which onCreateOptionsMenu wires to this fragment. It
     * refreshes the menu, stops the station with code 10 and restarts the dim countdown.
     */
    @Override
    public final void onCompleted() {
        getActivity().invalidateOptionsMenu();
        MonitorService.station.stopAll(10);
        resetDimTimer();
    }

    /**
     * Cancels any pending dim before undoing it, so a delay already queued cannot re-dim the
     * screen.
     */
    public final void restoreScreen() {
        this.handler.removeCallbacks(this.dimRunnable);
        DeviceUtils.setScreenBrightness(getActivity().getWindow(), -1.0f);
        this.blackOverlay.setVisibility(View.GONE);
        this.screenDimmed = false;
    }

    /**
     * Undims, then arms a 15000 ms dim. Callers in onResume and onOptionsItemSelected remove that
     * post and post 10000 ms instead, so their effective delay is 10 s.
     */
    public final void resetDimTimer() {
        restoreScreen();
        this.handler.postDelayed(this.dimRunnable, 15000L);
    }

    /**
     * Runs on every options-menu rebuild. While the station runs and a popup window exists, it
     * only dismisses that popup; otherwise it replaces overflowMenu with a new popup anchored to
     * fakeMenuButton.
     */
    public final void buildOverflowMenu() {
        // getString and getActivity below need the fragment to be attached.
        if (!isAdded()) {
            return;
        }

        if (isStationRunning() && this.overflowMenu != null && this.overflowMenu.window != null) {
            this.overflowMenu.dismiss(false);
        } else {
            // Moves the hidden anchor up by the action bar height, e.g. -56 for a 56-pixel bar.
            // actionBar must already be set by onActivityCreated.
            this.fakeMenuButton.setTranslationY(-this.actionBar.getHeight());
            FragmentActivity activity = getActivity();
            Button button = this.fakeMenuButton;
            ArrayList arrayList = new ArrayList();
            IconPopupItem settingsItem = new IconPopupItem(getString(R.string.title_settings), R.drawable.ic_action_settings_submenu);
            PopupItem voiceCommandsItem = new IconPopupItem(getString(R.string.action_title_voice_commands), R.drawable.ic_action_voice_commands_submenu);
            voiceCommandsItem.id = R.id.action_voice_commands;
            settingsItem.id = R.id.action_settings;

            // The item order is voice commands, divider, settings when the flag is set, or
            // settings alone when it is not.
            if (FlagConstants.voiceCommandsEnabled) {
                arrayList.add(voiceCommandsItem);
                arrayList.add(new PopupDivider());
            }

            arrayList.add(settingsItem);

            PopupItemClickHandler itemClickHandler = new PopupItemClickHandler(this, 21);
            SharedStateSingleton sharedState = new SharedStateSingleton();
            this.overflowMenu = new PopupMenuWindow(activity, button, arrayList, itemClickHandler, true, null);
            this.overflowMenu.xOffset = -20;
            this.overflowMenu.yOffset = 25;
            this.overflowMenu.sharedState = sharedState;
        }
    }

    /**
     * Cancels the timer because the screen is already dim. The overlay is made non-clickable so it
     * does not consume taps itself.
     */
    public final void dimScreen() {
        this.handler.removeCallbacks(this.dimRunnable);
        this.screenDimmed = true;
        DeviceUtils.setScreenBrightness(getActivity().getWindow(), 0.01f);
        this.blackOverlay.setVisibility(View.VISIBLE);
        this.blackOverlay.setClickable(false);
    }

    /**
     * False when there is no station, as well as when it is inactive.
     */
    public final boolean isStationRunning() {
        return MonitorService.station != null && MonitorService.station.active;
    }

    /**
     * Read on every call, so a preference change applies at the next check.
     */
    public final boolean isDimmingEnabled() {
        return AppPrefs.getInstance(getActivity()).getBoolean("powersaving_lcd_dimming");
    }

    /**
     * Resets the role and shows the microphone error at most once. An existing dialog is found by
     * tag and is shown only if it is not added. Its type string is the tag that the
     * AlertDialogButtonPress handler matches.
     */
    public final void showMicrophoneError() {
        if (!isAdded()) {
            return;
        }

        // Throws NullPointerException when station is null, before the role changes.
        MonitorService.station.getClass();
        ServiceState.setRole("notchosenyet");
        ErrorDialogFragment newInstance = (ErrorDialogFragment) getFragmentManager().findFragmentByTag("cannotStartMicrophoneDialog");
        if (newInstance == null) {
            newInstance = ErrorDialogFragment.newInstance(R.drawable.dialog_im_connection_error, "typeDialogCannotStartMicrophone", getString(R.string.error_cannot_initialize_microphone_title), getString(R.string.error_cannot_initialize_microphone), getString(R.string.button_ok));
        }
        if (!newInstance.isAdded()) {
            newInstance.show(getFragmentManager(), "cannotStartMicrophoneDialog");
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The cast requires an AppCompatActivity host; actionBar is cached for the menu code.
        this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setClickable(true);
        toolbar.setOnClickListener(new ButtonClickListener(0));
        this.blackOverlay = getActivity().findViewById(R.id.black_overlay);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Retaining the instance keeps handler, connectionHelper and configChanging across
        // configuration changes; the helper uses the application context.
        setRetainInstance(true);
        this.connectionHelper = new DialogHost(getActivity().getApplicationContext());
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.baby_station, menu);
        MenuItem findItem = menu.findItem(R.id.action_stop);
        // The stop item must expose a StopActionProvider through SupportMenuItem; otherwise the
        // provider is null and the next line throws.
        StopActionProvider stopActionProvider = (StopActionProvider) (findItem instanceof SupportMenuItem ? ((SupportMenuItem) findItem).getSupportActionProvider() : null);
        stopActionProvider.setStopButtonClickListener(this);
        MenuItem findItem2 = menu.findItem(R.id.action_main_menu);
        // Running: the stop item is shown, the main-menu item is hidden and there is no up arrow.
        // Stopped: the reverse.
        if (isStationRunning()) {
            findItem.setVisible(true);
            findItem2.setVisible(false);
            buildOverflowMenu();
            this.actionBar.setDisplayHomeAsUpEnabled(false);
            return;
        }
        findItem.setVisible(false);
        findItem2.setVisible(true);
        buildOverflowMenu();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View inflate = layoutInflater.inflate(R.layout.fragment_page_baby_station, viewGroup, false);
        // Dimming is handled by this fragment instead of the system timeout.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.fakeMenuButton = inflate.findViewById(R.id.btn_menu_fake);
        this.mainLayout = inflate.findViewById(R.id.mainLayout);
        this.mainLayout.setOnClickListener(new c_2(this, 12));
        ActivityViewHelper.apply(getActivity(), inflate);
        this.infoBarFragment = (BSInfoBarFragment) getChildFragmentManager().findFragmentById(R.id.fragment_bottom_bar);
        // Skipped after a configuration change. Stream 3 is STREAM_MUSIC, and the division is
        // integer: with max 15 the threshold is 7, so volumes 0–6 post the task after 2000 ms.
        if (!this.configChanging) {
            AudioManager audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Music stream below half of its maximum volume
            if (audioManager.getStreamVolume(3) < audioManager.getStreamMaxVolume(3) / 2) {
                new Handler().postDelayed(new b_2(this, 22), 2000L);
            }
        }
        // Looked up through the child manager; the display-tap handler reads its
        // previewController.
        this.cameraPreviewFragment = (BSCameraPreviewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_camera_preview);

        return inflate;
    }

    /**
     * Reacts only to the microphone error dialog: it stops an active station and returns to the
     * main activity. station must not be null.
     */
    public void onEventMainThread(Bus.AlertDialogButtonPress event) {
        if (event.tag.equals("typeDialogCannotStartMicrophone")) {
            ObveRaStation station = MonitorService.station;
            if (station.active) {
                station.stopAll(10);
            }
            Intent newIntent = MainActivityIntents.createMainIntent(getActivity());
            // The main activity is brought back instead of stacked.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.launch(getActivity(), newIntent);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu press counts as interaction, so it either rearms a 10 s dim or keeps the screen
        // bright.
        if (isDimmingEnabled()) {
            resetDimTimer();
            this.handler.removeCallbacks(this.dimRunnable);
            this.handler.postDelayed(this.dimRunnable, 10000L);
        } else {
            restoreScreen();
        }

        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_main_menu) {
                return super.onOptionsItemSelected(menuItem);
            }
            // Relies on onCreateOptionsMenu having built overflowMenu.
            this.overflowMenu.show();
        } else {
            // Home leaves for the main screen only while the station is stopped, but the press is
            // logged either way.
            if (!isStationRunning()) {
                Intent newIntent = MainActivityIntents.createMainIntent(getActivity());
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.launch(getActivity(), newIntent);
            }
            app.dispatch.Analytics.logEvent("menu_press", "babyStation_home");
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Undoes onResume's registrations even when the flag below skips the rest.
        AudioLevelSensor.getInstance().eventHandler = null;
        this.connectionHelper.monitor.detach();
        Analytics.tracker.unregister(this);
        ((BabyStationActivity) getActivity()).keyEventHandler = null;
        if (FlagConstants.skipLifecycleHandling) {
            return;
        }

        if (!this.skipTransition) {
            getActivity().overridePendingTransition(R.anim.open_up, R.anim.close_up);
        }
        this.skipTransition = false;
        // On a configuration change the role is kept and only configChanging is marked.
        if (getActivity().isChangingConfigurations()) {
            this.configChanging = true;
        } else {
            // The role is released only if the station exists, is inactive and no connection is
            // active. The shared list is scanned while holding its lock.
            if (MonitorService.station != null && !MonitorService.station.active) {
                // Release the role only when no connection is active
                boolean isListenerStopped = true;
                synchronized (ObveRaStation.connections) {
                    Iterator<StationConnection> it = ObveRaStation.connections.iterator();

                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (it.next().active) {
                            isListenerStopped = false;
                            break;
                        }
                    }
                }

                if (isListenerStopped) {
                    ServiceState.shutdown();
                    ServiceState.setRole("notchosenyet");
                }
            }

            this.configChanging = false;
        }

        // Schedules the ringer restore 500 ms later; onResume cancels it, so a quick pause and
        // resume keeps the ringer muted.
        if (MonitorService.station != null) {
            boolean isRunning = MonitorService.station.active;

            RingerManager ringerManager = MyApp.getPreferences();
            ringerManager.handler.postDelayed(ringerManager.restoreTask, 500L);
            MonitorScheduler.stationWasRunning = isRunning;
        }

        // No dimming is pending while the fragment is paused.
        this.handler.removeCallbacks(this.dimRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A finishing activity gets no mute, callbacks or dialogs.
        if (getActivity().isFinishing()) {
            return;
        }
        // A restore still pending from onPause is cancelled before muting, so it cannot unmute
        // afterwards.
        RingerManager ringerManager = MyApp.getPreferences();
        ringerManager.handler.removeCallbacks(ringerManager.restoreTask);
        ringerManager.mute();

        ((BabyStationActivity) getActivity()).keyEventHandler = this.activityCallback;
        // This flag path refreshes only the menu and the info bar, without the tracker, dimming or
        // role logic.
        if (FlagConstants.skipLifecycleHandling) {
            getActivity().invalidateOptionsMenu();
            this.infoBarFragment.showMonitoring();
            return;
        }
        Analytics.tracker.register(this);
        if (isDimmingEnabled()) {
            resetDimTimer();
            this.handler.removeCallbacks(this.dimRunnable);
            this.handler.postDelayed(this.dimRunnable, 10000L);
        } else {
            restoreScreen();
        }
        // Shows the microphone error when the activity is active and the station exists but has
        // not started audio.
        if (BabyStationActivity.active && MonitorService.station != null && !MonitorService.station.isAudioStarted() && getActivity() != null) {
            showMicrophoneError();
        }
        AudioLevelSensor.getInstance().eventHandler = new KeyEventHandler(this);

        if (isStationRunning()) {
            getActivity().invalidateOptionsMenu();
            this.infoBarFragment.showMonitoring();
        } else {
            // While stopped, the connection monitor stays attached until a start event detaches
            // it.
            getActivity().invalidateOptionsMenu();
            this.infoBarFragment.showWaiting();
            this.connectionHelper.monitor.attach(getActivity());
            if (MonitorService.station != null && !FlagConstants.trialVersion) {
                MonitorService.station.getClass();
                ServiceState.setRole("sender");
            }
            // Shown only on a fresh start. The "trialDialog" tag is shared with the expired
            // dialog, so either one suppresses this dialog.
            if (FlagConstants.trialVersion && !this.configChanging) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                restoreScreen();
                if (manager.findFragmentByTag("trialDialog") == null) {
                    TrialLimitationInfoDialogFragment infoDialog = new TrialLimitationInfoDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("availableMinutes", 30);
                    infoDialog.setArguments(bundle);
                    infoDialog.show(manager, "trialDialog");
                }
            }
        }
    }

    /**
     * On station start the screen dims immediately rather than after the delay, and the menu
     * switches to the stop item.
     */
    public void onEventMainThread(CurrentStationStartEvent abstractStationManager$CurrentStationStartEvent) {
        if (isDimmingEnabled()) {
            dimScreen();
        }
        getActivity().invalidateOptionsMenu();
        this.infoBarFragment.showMonitoring();
        this.connectionHelper.monitor.detach();
    }

    public void onEventMainThread(CurrentStationStopEvent abstractStationManager$CurrentStationStopEvent) {
        isDimmingEnabled();
        this.connectionHelper.monitor.attach(getActivity());
        getActivity().invalidateOptionsMenu();
        this.infoBarFragment.showWaiting();
        // Only reason 11 adds the trial-expired dialog, restoring the screen first so it can be
        // read; other reasons end after the waiting state is shown.
        switch (abstractStationManager$CurrentStationStopEvent.reason) {
            case 11:
                restoreScreen();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                TrialExpiredDialogFragment expiredDialog = new TrialExpiredDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("minutesToWait", 30);
                expiredDialog.setArguments(bundle);
                expiredDialog.show(fragmentManager, "trialDialog");
                return;
            default:
                return;
        }
    }

    /**
     * A tap wakes a dim screen and rearms 15 s. A tap on a bright screen dims it only while the
     * camera preview is shown; otherwise it does nothing.
     */
    public void onEventMainThread(BusEvents.BSAwakeDisplayOnClick busEvents$BSAwakeDisplayOnClick) {
        if (this.screenDimmed) {
            resetDimTimer();
        } else if (this.cameraPreviewFragment.previewController.fragmentShown) {
            dimScreen();
        }
    }

    public void onEventMainThread(BusEvents.DialogFragmentButtonClick busEvents$DialogFragmentButtonClick) {
        // Any dialog button rearms dimming; buttons 101 and 90 both set the role to sender.
        resetDimTimer();
        if (busEvents$DialogFragmentButtonClick.buttonId == 101) {
            MonitorService.station.getClass();
            ServiceState.setRole("sender");
        }
        if (busEvents$DialogFragmentButtonClick.buttonId == 90) {
            MonitorService.station.getClass();
            ServiceState.setRole("sender");
        }
    }
}
