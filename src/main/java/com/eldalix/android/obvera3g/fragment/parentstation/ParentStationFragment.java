/*
 * Runs the parent-station screen of a monitoring session. It hosts a baby status preview or a
 * video preview in a child fragment container, and builds the toolbar with a stop action and a
 * custom overflow popup. It also opens the photo, microphone, activity log and lullaby dialogs.
 * The onEventMainThread methods turn button, connection, mute, stop and video-ready events into
 * shared flags (stopVisible, overflowVisible, screenshotAvailable, charging), which
 * onCreateOptionsMenu and the popup read after invalidateOptionsMenu. Station data comes from
 * static MonitorService.stationManager and MonitoringController.currentStation. onResume installs
 * the key listener, tracker registration and low-battery listener, and onPause removes them; the
 * low-battery registration throws if it is already set.
 */
package com.eldalix.android.obvera3g.fragment.parentstation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.LightingColorFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.PrefsHolder;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.SixViewBinding;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import monitoring.BabyStationStatus;
import monitoring.MonitoringController;

import app.callbacks.AppPrefs;
import app.callbacks.PrefsSnapshot;

import app.database.MainActivityIntents;

import app.dialog.ErrorDialogFragment;
import app.dialog.PermissionRationaleDialog;

import app.dispatch.Analytics;

import app.monitor.ui.BabyPreviewFragment;
import app.monitor.ui.BasePreviewFragment;
import app.monitor.ui.ParentStationKeyListener;
import app.monitor.ui.ParentStationMenuListener;
import app.monitor.ui.ParentStationTask;
import app.monitor.ui.VideoPreviewFragment;

import app.monitor2.AppConfig;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;

import lullabies.LullabiesFragment;

import app.station.ConnectedStation;

import app.ui.ActivityLogLiveDialog;
import app.ui.MicrophoneDialogFragment;
import app.ui.NoiseDialogFragment;
import app.ui.PhotoDialogFragment;

import app.ui.screens.DialogDismissListener;

import app.dialog.AnimatedView;
import app.dialog.ShowAnimationListener;

import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.fragment.babystation.OnButtonClick;
import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.StopActionProvider;
import com.eldalix.android.obvera3g.view.CompletionCallback;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.WeakHashMap;

import chip.CheckedChangeListener;

import app.ui.ActivityViewHelper;

import shared.SharedStateSingleton;

import databinding.ParentViewBinding;

import androidx.core.view.MenuItemCompat;

import popupmenu.OverflowPopup;
import popupmenu.IconMenuItem;
import popupmenu.LayoutMenuItem;
import popupmenu.MenuEntry;

import androidx.core.app.TaskStackBuilder;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import app.util.DeviceUtils;
import app.util.TimeFormatter;


import androidx.core.content.res.ResourcesCompat;

public class ParentStationFragment extends Fragment implements CompletionCallback {
    public static final int DEFAULT_VALUE;
    public static final int initialFlag;
    public DialogDismissListener permissionListener;
    public SixViewBinding binding;
    public BasePreviewFragment currentPreview;
    public VideoPreviewFragment videoPreview;
    public BabyPreviewFragment babyPreview;
    public OverflowPopup overflowMenu;
    public FragmentManager _childFragmentManager;
    public ConnectedStation station;
    public AlertDialog stoppingDialog;
    /**
     * Read by onCreateOptionsMenu to show the stop action and hide the up arrow; cleared once
     * stopping begins (onCompleted, showStoppedDialog).
     */
    public boolean stopVisible = true;
    /**
     * Copied from station.remoteSettingsState.alertSent in onResume; when false,
     * onCreateOptionsMenu clears overflowVisible, which drops the settings row from the popup.
     */
    public boolean charging = true;
    /**
     * Registered as the station's remoteSettingsState.parentStation in onResume and unregistered
     * in onPause; it is final, so the same instance is reused on every resume.
     */
    public final ParentStationMenuListener lowBatteryListener = new ParentStationMenuListener(this);
    /**
     * Set while the microphone permission prompt is up so that onPause, which that prompt
     * triggers, skips the close transition; onPause resets it.
     */
    public boolean requestingPermission = false;
    /**
     * Controls the overflow toolbar item in onCreateOptionsMenu and, in the popup, whether the
     * settings row is added; cleared on disconnect or stop and restored on reconnect.
     */
    public boolean overflowVisible = true;
    /**
     * True only while the video preview is current and ready (set in the VideoReadyForScreenshot
     * handler); it decides whether the popup gets a snapshot row.
     */
    public boolean screenshotAvailable = false;
    /**
     * Set when the seasonal tooltip was shown just now; the next popup with a snapshot row flashes
     * that row once and clears the flag.
     */
    public boolean showHintForSnapshots = false;
    /**
     * Installed as the activity's keyDownListener in onResume and removed in onPause.
     */
    public final ParentStationKeyListener callback = new ParentStationKeyListener(this);

    static {
        DEFAULT_VALUE = 0;
        initialFlag = DEFAULT_VALUE;
        // reads AppCompat static state so those classes are loaded together with this one
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static helper that undoes showDisconnecting: it brings back the stop and overflow actions,
     * hides the panel that showDisconnecting made visible and shows the current preview again. It
     * needs both binding and currentPreview to be set, so it only works while the view exists.
     */
    public static void restoreStationView(ParentStationFragment fragment) {
        fragment.stopVisible = true;
        fragment.overflowVisible = true;
        fragment.requireActivity().invalidateOptionsMenu();
        ((LinearLayout) fragment.binding.e).setVisibility(View.GONE);
        fragment.currentPreview.requireView().setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the StopActionProvider set up in onCreateOptionsMenu reports the stop button. It
     * hides both toolbar actions, rebuilds the menu so they disappear, shows the disconnecting
     * panel and then asks the station manager to stop, passing a new key listener bound to this
     * fragment.
     */
    @Override
    public final void onCompleted() {
        stopVisible = false;
        overflowVisible = false;
        requireActivity().invalidateOptionsMenu();
        showDisconnecting();
        MonitorService.stationManager.stopAndNotify(new ParentStationKeyListener(ParentStationFragment.this));
        Analytics.trackEvent("menu_press", "parentStation_stop");
    }

    /**
     * Dispatches toolbar and preview button clicks by view id. Events that arrive after the
     * fragment lost its activity or was detached are dropped.
     */
    public void onEventMainThread(OnButtonClick event) {
        View view = event.view;
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (view.getId() == R.id.lastActivityText) {
            showActivityLog();
        } else if (view.getId() == R.id.buttonPhoto) {
            // A photo button tagged "video" has three outcomes. If it is selected, it goes back to
            // the baby preview. If not selected, event.enabled picks the photo dialog (tracked as
            // a long click); otherwise it switches to the video preview.
            if (view.getTag() != null && view.getTag().equals("video")) {
                if (view.isSelected()) {
                    showBabyPreview();
                } else {
                    if (event.enabled) {
                        showPhotoDialog();
                        String category = "button_press";
                        String action = "parentStation_photo_long_click";
                        Analytics.trackEvent(category, action);
                    } else {
                        showVideoPreview();
                        Analytics.trackEvent("button_press", "parentStation_video");
                    }
                }
            } else {
                showPhotoDialog();
                Analytics.trackEvent("button_press", "parentStation_photo");
            }
        } else if (view.getId() == R.id.buttonMic) {
            ImageButton button = (ImageButton) getActivity().findViewById(R.id.buttonMic);
            // The microphone is only handled when dog commands are off in the config or the
            // station lacks that feature; otherwise this branch does nothing.
            if (!AppConfig.dogCommandsEnabled || !station.capabilities.features.containsFeature("dogCommands")) {
                if (TimeFormatter.hasMicrophonePermission(getActivity())) {
                    showMicrophoneDialog();
                    Analytics.trackEvent("button_press", "parentStation_microphone");
                } else {
                    // Without permission, the button is disabled until onRequestPermissionsResult
                    // or dismissDialogs re-enables it. The orientation change made here is undone
                    // to unspecified in onRequestPermissionsResult.
                    button.setEnabled(false);
                    requestingPermission = true;
                    MonitorScheduler.onPermissionRequest();
                    getActivity().setRequestedOrientation(14);
                    requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 321);
                }
            }
        } else if (view.getId() == R.id.lullabyInfoLayout
                && station != null && station.capabilities.features.containsFeature("lullabies")
                && AppConfig.lullabiesEnabled) {
                // Lullabies open only when a station is known, it reports the "lullabies" feature
                // and the config enables them.
                showLullabies();
        }
    }

    /**
     * Does nothing if no baby preview exists yet; onCreateView always creates one, so this only
     * happens before the view is built.
     */
    public final void showBabyPreview() {
        if (babyPreview == null) {
            return;
        }
        // Posts task 0 on the root view 300 ms after the swap is requested, so it runs after the
        // replace transaction below has been committed.
        binding.a().postDelayed(new ParentStationTask(ParentStationFragment.this, 0), 300L);
        FragmentTransaction fragmentTransaction = _childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPreviewContainer, babyPreview, "babyPreview");
        currentPreview = babyPreview;
        // If the video preview had its light on, the baby preview starts with the light enabled,
        // so the state survives the switch.
        if (videoPreview != null && videoPreview.lightState.lightVisible) {
            babyPreview.lightEnabled = true;
        }
        fragmentTransaction.commit();
        // Screenshots need the video preview (see the VideoReadyForScreenshot handler), so leaving
        // it removes the snapshot option until video is ready again.
        screenshotAvailable = false;
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * Reuses a video preview still registered under the "videoPreview" tag in the child manager,
     * so earlier state survives, and only creates a new one if none is found. screenshotAvailable
     * is not set here; it waits for the video-ready event.
     */
    public final void showVideoPreview() {
        FragmentTransaction fragmentTransaction = _childFragmentManager.beginTransaction();
        videoPreview = (VideoPreviewFragment) _childFragmentManager.findFragmentByTag("videoPreview");
        if (videoPreview == null) {
            videoPreview = new VideoPreviewFragment();
        }
        currentPreview = videoPreview;
        fragmentTransaction.replace(R.id.fragmentPreviewContainer, currentPreview, "videoPreview");
        fragmentTransaction.commit();
    }

    /**
     * Returns to the main screen after a session. It adds a "showRateDialog" extra that is true
     * only if no rate or recommend dialog was shown, the app was not disliked, and the app has
     * either at least 10 launches or at least 3 monitorings. Example: 12 launches with no flags
     * set gives true; 5 launches and 2 monitorings gives false.
     */
    public final void openHomeIntent() {
        Intent intent = MainActivityIntents.createMainIntent(requireActivity());
        if (intent == null) {
            return;
        }
        boolean showRateDialog = false;
        AppPrefs.getInstance(getContext());
        // The snapshot is read from the static AppPrefs.snapshot after getInstance is called with
        // this context; the returned instance itself is not used.
        PrefsSnapshot snapshot = AppPrefs.snapshot;
        boolean markedShared = snapshot.rateDialogDisplayed || snapshot.recommendDialogDisplayed || snapshot.appDisliked;
        boolean usedEnough = snapshot.prefs.getInt("basic_launch_count") >= 10 || snapshot.allMonitorings >= 3;
        if (!markedShared && usedEnough) {
            showRateDialog = true;
        }
        intent.putExtra("showRateDialog", showRateDialog);

        // When the target belongs to another task or this activity is the task root, a fresh back
        // stack is built. If the intent has no explicit component, the component is resolved
        // through the package manager; if that also fails, the parent stack is skipped and only
        // the intent is started.
        if (NavUtils.shouldUpRecreateTask(requireActivity(), intent) || requireActivity().isTaskRoot()) {
            Context context = requireContext();
            TaskStackBuilder chooser = TaskStackBuilder.create(context);

            ComponentName componentName = intent.getComponent();
            if (componentName == null) {
                componentName = intent.resolveActivity(context.getPackageManager());
            }
            if (componentName != null) {
                chooser.addParentStack(componentName);
            }
            chooser.addNextIntent(intent);
            chooser.startActivities();
        } else {
            NavUtils.navigateUpTo(requireActivity(), intent);
        }
    }

    /**
     * Closes every dialog this fragment opened, looked up by tag, so none stays on screen after a
     * disconnect or stop. It uses requireActivity, so it throws if the fragment has no activity.
     */
    public final void dismissDialogs() {
        DialogFragment prev = (DialogFragment) _childFragmentManager.findFragmentByTag("photoDialog");
        if (prev != null) {
            prev.dismiss();
        }
        prev = (ActivityLogLiveDialog) _childFragmentManager.findFragmentByTag("activityLog");
        if (prev != null) {
            prev.dismiss();
        }
        prev = (NoiseDialogFragment) _childFragmentManager.findFragmentByTag("everyNoise");
        if (prev != null) {
            prev.dismiss();
        }
        prev = (LullabiesFragment) _childFragmentManager.findFragmentByTag("lullabies");
        if (prev != null) {
            prev.dismiss();
        }
        View buttonMic = (ImageButton) requireActivity().findViewById(R.id.buttonMic);
        // Resets the microphone button to full scale and opacity within 1 ms and re-enables it,
        // because a permission request may have left it disabled.
        buttonMic.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(1L);
        buttonMic.setEnabled(true);
        prev = (DialogFragment) _childFragmentManager.findFragmentByTag("microphoneDialog");
        if (prev != null) {
            prev.dismiss();
        }
        DialogFragment buttonBarDialog = currentPreview.getButtonBar().voiceCommandsDialog;
        if (buttonBarDialog != null) {
            // dismissAllowingStateLoss lets this dialog close even when state has already been
            // saved, which plain dismiss does not allow.
            buttonBarDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Mirrors the connection state in the UI, shared by onResume and the BEConnectedStationState
     * event. It returns silently unless the fragment is resumed and the baby preview has an info
     * bar. A disconnect closes dialogs, hides the overflow action and makes the lullaby area
     * unclickable; a connection restores both.
     */
    public final void observeConnectionState(BEConnectedStationState state) {
        if (!isResumed()) {
            return;
        }
        if (babyPreview == null) {
            return;
        }
        if (babyPreview.getInfoBar() == null) {
            return;
        }
        if (!state.isConnected()) {
            dismissDialogs();
            overflowVisible = false;
            babyPreview.getInfoBar().setLullabyClickable(false);
            requireActivity().invalidateOptionsMenu();
        } else {
            overflowVisible = true;
            babyPreview.getInfoBar().setLullabyClickable(true);
            requireActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Reuses an existing activity log dialog by tag and shows it only if it is not added yet, so
     * repeated taps open one dialog. Full-screen video is left only when a dialog is actually
     * shown.
     */
    public final void showActivityLog() {
        ActivityLogLiveDialog dialog = (ActivityLogLiveDialog) _childFragmentManager.findFragmentByTag("activityLog");
        if (dialog == null) {
            dialog = new ActivityLogLiveDialog();
        }
        if (!dialog.isAdded()) {
            dialog.show(_childFragmentManager, "activityLog");
            if (videoPreview != null && currentPreview == videoPreview) {
                videoPreview.exitFullScreen(false);
            }
        }
    }

    /**
     * Handles an ended session. The order matters: dialogs close, the toolbar actions are hidden
     * and the disconnecting panel is shown before the detached check, so even a detached fragment
     * gets its UI reset. Only the dialog is skipped in that case.
     */
    public final void showStoppedDialog(int stopReason) {
        dismissDialogs();
        stopVisible = false;
        overflowVisible = false;
        requireActivity().invalidateOptionsMenu();
        showDisconnecting();
        if (isDetached()) {
            return;
        }
        String title = "";
        String subtitle = "";
        // Reason 1 uses the baby-station title and text, and reason 21 only the trial text; any
        // other reason leaves both strings empty.
        if (stopReason == 1) {
            title = getString(R.string.ps_dialog_stopped_from_baby_station_title);
            subtitle = getString(R.string.ps_dialog_stopped_from_baby_station_text);
        } else if (stopReason == 21) {
            subtitle = getString(R.string.ps_dialog_stopped_from_trial_text);
        }
        ErrorDialogFragment dialog = (ErrorDialogFragment) _childFragmentManager.findFragmentByTag("fragmentStopMonitoring");
        if (dialog == null) {
            // The dialog's "stopped_from_baby_station" tag comes back in
            // Bus.AlertDialogButtonPress when its button is pressed, and that handler calls
            // openHomeIntent.
            dialog = ErrorDialogFragment.newInstance(R.drawable.dialog_im_monitoring_stopped, "stopped_from_baby_station", title, subtitle, getString(R.string.button_ok));
        }
        if (!dialog.isAdded()) {
            dialog.show(_childFragmentManager, "fragmentStopMonitoring");
        }
    }

    /**
     * Sets the current preview to INVISIBLE rather than GONE, so it keeps its place in the layout.
     * It then shows the panel and text that restoreStationView hides again.
     */
    public final void showDisconnecting() {
        currentPreview.requireView().setVisibility(View.INVISIBLE);
        ((LinearLayout) binding.e).setVisibility(View.VISIBLE);
        ((TextView) binding.d_3).setText(getString(R.string.station_disconnecting));
    }

    /**
     * A new lullabies dialog gets a "column-count" argument of 1; an existing one found by tag
     * keeps its arguments and is shown only if not already added.
     */
    public final void showLullabies() {
        LullabiesFragment lullabiesFragment = (LullabiesFragment) _childFragmentManager.findFragmentByTag("lullabies");
        if (lullabiesFragment == null) {
            lullabiesFragment = new LullabiesFragment();
            Bundle args = new Bundle();
            args.putInt("column-count", 1);
            lullabiesFragment.setArguments(args);
        }
        if (!lullabiesFragment.isAdded()) {
            lullabiesFragment.show(_childFragmentManager, "lullabies");
        }
    }

    /**
     * Opens at most one microphone dialog: if one is already registered under its tag, the call
     * does nothing. The dialog receives the button's id as "buttonId".
     */
    public final void showMicrophoneDialog() {
        if ((DialogFragment) _childFragmentManager.findFragmentByTag("microphoneDialog") == null) {
            MicrophoneDialogFragment dialog = new MicrophoneDialogFragment();
            Bundle args = new Bundle();
            args.putInt("buttonId", R.id.buttonMic);
            dialog.setArguments(args);
            dialog.show(_childFragmentManager, "microphoneDialog");
        }
    }

    /**
     * Same single-instance rule as the microphone dialog, keyed by the "photoDialog" tag.
     */
    public final void showPhotoDialog() {
        if ((DialogFragment) _childFragmentManager.findFragmentByTag("photoDialog") == null) {
            new PhotoDialogFragment().show(_childFragmentManager, "photoDialog");
        }
    }

    /**
     * The snapshot row of the overflow popup: the popup closes and the video preview takes a
     * screenshot of the current frame and offers it for sharing.
     */
    public final void shareSnapshot() {
        // Closes the popup before the screenshot is taken.
        if (overflowMenu != null) {
            overflowMenu.dismiss(false);
        }
        // Outside the video preview a tap on the row only closes the popup.
        if (videoPreview != null && currentPreview == videoPreview) {
            videoPreview.takeScreenshot();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps fields such as station, babyPreview and videoPreview across
        // configuration changes; only binding is dropped and rebuilt with the view.
        setRetainInstance(true);
        // In demo mode, or with no active manager or current station, station stays null. The
        // overflow popup and lullaby clicks check for that, but onPause and onResume return early
        // only in demo mode.
        if (!FlagConstants.demoMode) {
            if (MonitorService.stationManager != null && MonitoringController.currentStation != null) {
                station = MonitoringController.currentStation;
            }
        }
        setHasOptionsMenu(true);

        ActivityViewHelper.apply(getActivity(), requireActivity().getWindow().getDecorView());
        // The dismiss listener for the permission rationale is only created on API 23 and later,
        // where runtime permissions exist; on older versions it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionListener = new DialogDismissListener(ParentStationFragment.this, 2);
        }
    }

    /**
     * Called again after every invalidateOptionsMenu, so stopVisible, overflowVisible and charging
     * decide the visible actions each time.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.fragment_page_parent_station, menu);
        MenuItem item = menu.findItem(R.id.action_stop);
        StopActionProvider provider = (StopActionProvider) MenuItemCompat.getActionProvider(item);
        // The stop action provider calls back onCompleted through CompletionCallback when the stop
        // button is pressed.
        if (provider != null) {
            provider.setStopButtonClickListener(ParentStationFragment.this);
        }
        MenuItem overflowItem = menu.findItem(R.id.action_overflow);
        if (!overflowVisible) {
            overflowItem.setVisible(false);
        }
        // Without an activity, only the overflow visibility above has been applied.
        if (getActivity() == null) {
            return;
        }
        ActionBar homeBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (stopVisible) {
            item.setVisible(true);
            if (homeBar != null) {
                homeBar.setDisplayHomeAsUpEnabled(false);
            }
            // With stop visible, a false charging flag clears overflowVisible. The overflow item
            // stays visible in this pass, but the popup then has no settings row and the next menu
            // rebuild hides the item.
            if (!charging || !overflowVisible) {
                overflowVisible = false;
            }
        } else {
            item.setVisible(false);
            overflowVisible = false;
            overflowItem.setVisible(false);
            if (homeBar != null) {
                homeBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Builds the view binding by hand: each lookup must succeed, in order. Before a lookup fails,
     * i holds that lookup's id, so the exception at the end names the missing view; for example, a
     * missing initText gives i = R.id.initText.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_page_parent_station, viewGroup, false);
        int i = R.id.boxInit;
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.boxInit);
        if (linearLayout != null) {
            i = R.id.fragmentPreviewContainer;
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.fragmentPreviewContainer);
            if (frameLayout != null) {
                View inflatedView = inflate.findViewById(R.id.includeToolbar);
                if (inflatedView != null) {
                    ParentViewBinding parentViewBinding = new ParentViewBinding((Toolbar) inflatedView);
                    TextView textView = (TextView) inflate.findViewById(R.id.initText);
                    if (textView != null) {
                        View overflowAnchor = inflate.findViewById(R.id.overflowButtonAnchor);
                        if (overflowAnchor != null) {
                            RelativeLayout root = (RelativeLayout) inflate;
                            binding = new SixViewBinding(root, linearLayout, frameLayout, parentViewBinding, textView, overflowAnchor, root);
                            ActivityViewHelper.apply(getActivity(), binding.a());
                            this._childFragmentManager = getChildFragmentManager();
                            // A preview already in the container means the child fragments
                            // survived a recreation; otherwise this is a fresh start.
                            currentPreview = (BasePreviewFragment) _childFragmentManager.findFragmentById(R.id.fragmentPreviewContainer);
                            if (currentPreview == null) {
                                currentPreview = babyPreview = new BabyPreviewFragment();
                                AudioManager audioManager = (AudioManager) requireActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                                // Integer division halves the maximum: with a maximum of 15 the
                                // threshold is 7, so a music volume of 6 posts task 2 after one
                                // second and 7 does not.
                                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2) {
                                    new Handler().postDelayed(new ParentStationTask(ParentStationFragment.this, 2), 1000L);
                                }
                            } else if (currentPreview instanceof VideoPreviewFragment) {
                                videoPreview = (VideoPreviewFragment) currentPreview;
                                babyPreview = new BabyPreviewFragment();
                            } else {
                                babyPreview = (BabyPreviewFragment) currentPreview;
                            }
                            AppCompatActivity activity = (AppCompatActivity) requireActivity();
                            activity.setSupportActionBar(((ParentViewBinding) binding.g).toolbar);
                            ActionBar homeBar = activity.getSupportActionBar();
                            if (homeBar != null) {
                                homeBar.setDisplayHomeAsUpEnabled(false);
                            }
                            // The insets listener is only installed on API 26 and later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                RelativeLayout rootLayout = binding.a();
                                ParentStationMenuListener listener = new ParentStationMenuListener(ParentStationFragment.this);
                                // loads the registry class before the listener is set
                                ViewCompat.setOnApplyWindowInsetsListener(rootLayout, listener);
                            }

                            FragmentTransaction fragmentTransaction = _childFragmentManager.beginTransaction();
                            // Re-runs the matching show method so the container holds the chosen
                            // preview. For the baby preview this also posts the delayed task and
                            // resets screenshotAvailable.
                            if (currentPreview instanceof VideoPreviewFragment) {
                                showVideoPreview();
                            } else {
                                showBabyPreview();
                            }
                            fragmentTransaction.commit();
                            return binding.a();
                        }
                        i = R.id.overflowButtonAnchor;
                    } else {
                        i = R.id.initText;
                    }
                } else {
                    i = R.id.includeToolbar;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references. The retained instance keeps its other fields, and
        // onCreateView builds a new binding. Methods that use binding throw until then.
        binding = null;
    }

    /**
     * Only the overflow item is handled here, with a custom popup; every other item goes straight
     * to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_overflow) {
            View overflowButton = ((ParentViewBinding) binding.g).toolbar.findViewById(R.id.action_overflow);
            // The popup is rebuilt on each press only when the fragment is added and a station is
            // known. Otherwise the previous popup is shown again, or, if there never was one, the
            // press falls through to the superclass.
            if (isAdded() && station != null) {
                // Moves the anchor view to the overflow button's height; on the video preview it
                // is pushed down by twice the device menu offset.
                binding.c.setY(overflowButton.getY());

                // regarding parent station overflow menu position
                if (currentPreview instanceof VideoPreviewFragment) {
                    View anchor = binding.c;
                    anchor.setY(anchor.getY() + DeviceUtils.getMenuOffset(requireContext()) * 2);
                }

                FragmentActivity activity = getActivity();
                // regarding parent station overflow menu position
                View view = binding.c;

                ArrayList<MenuEntry> items = new ArrayList<>();

                ParentStationMenuListener parentStationMenuListener = new ParentStationMenuListener(this);

                // regarding parent station overflow menu position
                int xOffset = -20;
                if (currentPreview instanceof VideoPreviewFragment) {
                    xOffset = -1;
                }

                // This is the default popup menu.
                MenuEntry menuSettings = new IconMenuItem(getString(R.string.title_settings), R.drawable.ic_action_settings_submenu);
                MenuEntry menuActivityLog = new IconMenuItem(getString(R.string.action_activity_log), R.drawable.ic_action_activity_log_submenu);
                MenuEntry menuEveryNoise = new IconMenuItem(getString(R.string.action_every_noise), R.drawable.ic_action_every_noise_submenu);
                MenuEntry menuLullabies = new IconMenuItem(getString(R.string.action_lullabies), R.drawable.ic_action_lullabies_submenu);
                MenuEntry menuSnapshot = new LayoutMenuItem(R.layout.menu_item_snapshot);
                MenuEntry menuMute = new LayoutMenuItem(R.layout.menu_item_mute);
                MenuEntry menuNightMode = new IconMenuItem(getString(R.string.action_nightmode), R.drawable.ic_action_nightmode_submenu);

                menuActivityLog.id = R.id.action_activity_log;
                menuSettings.id = R.id.action_settings;
                menuEveryNoise.id = R.id.action_every_noise;
                menuLullabies.id = R.id.action_lullabies;
                menuSnapshot.id = R.id.action_share_video;
                menuMute.id = R.id.action_mute;
                menuNightMode.id = R.id.action_night_mode;

                // Builds the entries in a fixed order, with a separator being an empty
                // LayoutMenuItem. Example: snapshot ready, mute, night mode and overflow on, no
                // lullaby or listening feature gives log, separator, snapshot, mute, separator,
                // night mode, settings.
                items.add(menuActivityLog);
                if (station.capabilities.features.containsFeature("lullabies") && AppConfig.lullabiesEnabled) {
                    items.add(menuLullabies);
                }
                if (station.capabilities.features.containsFeature("listening") && AppConfig.everyNoiseEnabled) {
                    items.add(menuEveryNoise);
                }
                boolean isFirstSeparatorAdded = false;
                if (screenshotAvailable) {
                    items.add(new LayoutMenuItem());
                    items.add(menuSnapshot);
                    isFirstSeparatorAdded = true;
                }
                if (AppConfig.muteEnabled) {
                    // The mute row reuses the separator added for the snapshot, so there are never
                    // two separators in a row there.
                    if (!isFirstSeparatorAdded) {
                        items.add(new LayoutMenuItem());
                    }
                    items.add(menuMute);
                }
                items.add(new LayoutMenuItem());
                if (AppConfig.nightModeEnabled) {
                    items.add(menuNightMode);
                }
                // Settings appear only while overflowVisible holds, which a disconnect, a stop or
                // a false charging flag clears.
                if (overflowVisible) {
                    items.add(menuSettings);
                }

                ParentStationMenuListener parentStationListener = new ParentStationMenuListener(this);
                SharedStateSingleton sharedStateSingleton = new SharedStateSingleton();

                OverflowPopup menu = new OverflowPopup(activity, view, items, parentStationListener, false, parentStationMenuListener);
                menu.xOffset = xOffset;
                menu.yOffset = 25;
                menu.sharedState = sharedStateSingleton;
                overflowMenu = menu;
            }
            if (overflowMenu == null) {
                return super.onOptionsItemSelected(item);
            }
            overflowMenu.show();

            // The snapshot and mute rows exist only in the popup's inflated content, so their
            // listeners are attached after show.
            View snapshotView = overflowMenu.contentView.findViewById(R.id.layout_snapshot_menu);
            if (snapshotView != null) {
                snapshotView.setOnClickListener(v -> shareSnapshot());
                // The hint toggles the row's pressed state three times, one second apart, and is
                // cleared so only the first popup after the tooltip flashes.
                if (showHintForSnapshots) {
                    Handler handler = new Handler();
                    Runnable flasher = () -> handler.post(() -> snapshotView.setPressed(!snapshotView.isPressed()));
                    Handler uiHandler = new Handler();
                    uiHandler.postDelayed(flasher, 1000L);
                    uiHandler.postDelayed(flasher, 2000L);
                    uiHandler.postDelayed(flasher, 3000L);
                    showHintForSnapshots = false;
                }
            }
            SwitchCompat switcher = (SwitchCompat) overflowMenu.contentView.findViewById(R.id.menu_switch_mute);
            if (switcher != null) {
                // The switch starts from the manager's current mute state. Tapping the whole row
                // toggles it, and changes go to the CheckedChangeListener; the mute event handler
                // keeps it in sync later.
                switcher.setChecked(MonitorService.stationManager.muted);

                LinearLayout muteMenuLayout = (LinearLayout) overflowMenu.contentView.findViewById(R.id.layout_mute_menu);
                muteMenuLayout.setOnClickListener(v -> switcher.toggle());
                switcher.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes what onResume installed. The order matters: the tracker and key listener are removed
     * before the demo-mode return, so they are removed in every mode.
     */
    @Override
    public final void onPause() {
        super.onPause();
        app.monitor2.Analytics.tracker.unregister(this);
        ((ParentStationActivity) requireActivity()).keyDownListener = null;
        if (FlagConstants.demoMode) {
            return;
        }
        if (stoppingDialog != null && stoppingDialog.isShowing()) {
            stoppingDialog.dismiss();
            stoppingDialog = null;
        }
        // Clearing the low-battery registration here is required: onResume throws if parentStation
        // is still set.
        station.remoteSettingsState.parentStation = null;
        // A pause caused by the permission prompt skips the close transition, and the flag is
        // reset for the next pause.
        if (!requestingPermission) {
            requireActivity().overridePendingTransition(R.anim.open_up, R.anim.close_up);
        }
        requestingPermission = false;
    }

    /**
     * Restores free orientation first. It then checks the permission again rather than reading
     * grantResults, and the request code is not checked.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            showMicrophoneDialog();
            Analytics.trackEvent("button_press", "parentStation_microphone");
        } else {
            if (getActivity() != null) {
                ((ImageButton) getActivity().findViewById(R.id.buttonMic)).setEnabled(true);
            }
            // On denial the button is enabled again and a push-to-talk rationale is shown on the
            // activity's fragment manager, with the dismiss listener created in onCreate (null
            // below API 23).
            PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance("android.permission.RECORD_AUDIO", true);
            dialog.isPushToTalk = true;
            dialog.dismissListener = permissionListener;
            dialog.show(getActivity().getSupportFragmentManager(), "fragment_permission_rationale_tag");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen is kept on while the parent station is resumed.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ParentStationActivity) requireActivity()).keyDownListener = callback;
        app.monitor2.Analytics.tracker.register(this);
        // With no active manager outside demo mode, the session is over. Reason 1 keeps the user
        // here with the stopped dialog; any other reason goes up to the main screen with
        // CLEAR_TOP, or finishes the activity if no intent exists or the fragment is detached.
        if (!(MonitorService.stationManager != null && MonitorService.stationManager.active) && !FlagConstants.demoMode) {
            if (MonitorService.stationManager != null) {
                int stopReason = MonitorService.stationManager.stopEvent.reason;
                if (stopReason == 1) {
                    showStoppedDialog(stopReason);
                    return;
                }
            }
            if (!isDetached()) {
                Intent intent = MainActivityIntents.createMainIntent(requireActivity());
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(requireActivity(), intent);
                    return;
                }
            }
            requireActivity().finish();
            return;
        }
        // Demo mode only restores both toolbar actions and skips every station access below.
        if (FlagConstants.demoMode) {
            stopVisible = true;
            overflowVisible = true;
            requireActivity().invalidateOptionsMenu();
            return;
        }
        if (MonitorService.stationManager.muted) {
            currentPreview.getInfoBar().showMuted();
        } else {
            currentPreview.getInfoBar().hideMuted();
        }
        // Registers the low-battery listener on the station's remote settings state, which must be
        // empty; a duplicate or null listener throws IllegalArgumentException.
        BabyStationStatus battery = station.remoteSettingsState;
        if (battery.parentStation != null) {
            throw new IllegalArgumentException("LowBatteryListener is already registered. Please unregister the listener first.");
        }
        ParentStationMenuListener listener = this.lowBatteryListener;
        if (listener == null) {
            throw new IllegalArgumentException("LowBatteryListener cannot be null");
        }
        battery.parentStation = listener;
        int status = battery.batteryState;
        // notify right away when the battery is already low and not charging
        if (status != 0 && battery.batteryLevel < 0.1 && status != 2) {
            Math.round(battery.batteryLevel * 100.0);
            ParentStationFragment fragment = listener.fragment;
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ParentStationTask(fragment, 1));
            }
        }
        // Applies the current connection state right away, since change events may have been
        // missed while paused.
        observeConnectionState(station.connectionState);
        if (MonitorService.stationManager != null) {
            charging = station.remoteSettingsState.alertSent;
        }
    }

    /**
     * Only the stopped dialog's button, matched by its tag, leads back to the main screen.
     */
    public void onEventMainThread(Bus.AlertDialogButtonPress event) {
        if (event.tag.equals("stopped_from_baby_station")) {
            openHomeIntent();
        }
    }

    /**
     * Mirrors the mute mode in the info bar and, if a popup was built, in its switch, so both stay
     * in sync with the manager.
     */
    public void onEventMainThread(BusEvents.MuteModeChanged event) {
        if (event.muted) {
            currentPreview.getInfoBar().showMuted();
        } else {
            currentPreview.getInfoBar().hideMuted();
        }
        if (overflowMenu != null) {
            SwitchCompat switchCompat = (SwitchCompat) overflowMenu.contentView.findViewById(R.id.menu_switch_mute);
            if (switchCompat != null) {
                switchCompat.setChecked(event.muted);
            }
        }
    }

    /**
     * Before handling the stop, it reports the disconnect alert settings. The type is "discrete"
     * when the sound preference parses to 1 and "normal" otherwise, or "none" when the sound is
     * disabled. The delay is given in seconds, so "30000" becomes "30 s", and repeat is sent as
     * "true" or "false". Non-numeric preference values make parseInt or parseLong throw.
     */
    public void onEventMainThread(CurrentStationStopEvent event) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppPrefs prefs = AppPrefs.getInstance(activity);
            String isEnabled = Integer.parseInt(prefs.getDisconnectAlertSound()) == 1 ? "discrete" : "normal";
            isEnabled = prefs.getBoolean("disconnect_alert_sound_enabled").booleanValue() ? isEnabled : "none";

            Analytics.trackProperty("connectionAlertSettings", "type", isEnabled);
            String delay = prefs.getString("disconnect_alert_sound_delay");
            Analytics.trackProperty("connectionAlertSettings", "delayed", Long.parseLong(delay) / 1000L + " s");
            String repeat = "" + prefs.getBoolean("disconnect_alert_sound_repeat").booleanValue();
            Analytics.trackProperty("connectionAlertSettings", "repeated", repeat);
        }
        int stopReason = event.reason;
        // Only reasons 1 and 21 open the stopped dialog; every other reason, including 10, is
        // ignored here.
        if (stopReason == 1) {
            showStoppedDialog(stopReason);
        } else if (stopReason != 10 && stopReason == 21) {
            showStoppedDialog(stopReason);
        }
    }

    public void onEventMainThread(Bus.VideoReadyForScreenshot event) {
        boolean hintShown = true;
        // Screenshots need the config switch, the video preview being current and its video being
        // ready; any other case turns the snapshot row off.
        screenshotAvailable = AppConfig.snapshotsEnabled && currentPreview == videoPreview && videoPreview.videoReady;
        // In season, the tooltip is shown once per install, tracked by the
        // "tooltip_christmas_sticker" preference, which is written after the dialog is shown. The
        // snapshot hint is requested only when the tooltip is shown now; outside the season the
        // hint flag keeps its earlier value.
        if (screenshotAvailable && DeviceUtils.isChristmasSeason()) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                AppPrefs.getInstance(activity);
                PrefsHolder prefsHolder = AppPrefs.instanceHolder;
                if (!((AppPrefs) prefsHolder.e).preferences.getBoolean("tooltip_christmas_sticker", false)) {
                    View target = activity.findViewById(R.id.action_main_menu);
                    String title = activity.getString(R.string.title_christmas_surprise);
                    int titleSize = (int) activity.getResources().getDimension(R.dimen.default_large_text_size);
                    String text = activity.getString(R.string.tooltip_christmas_sticker);
                    int textSize = (int) activity.getResources().getDimension(R.dimen.default_medium_text_size);
                    int textColor = ResourcesCompat.getColor(activity.getResources(), R.color.discovery_view_text_secondary, null);
                    AnimatedView.OnDiscoveryViewClickListener clickListener = tip -> { /* the tap already closed the tip */ };
                    AnimatedView discoveryView = new AnimatedView(activity);
                    discoveryView.setTarget(target);
                    if (title != null) {
                        discoveryView.setPrimaryText(title);
                    }
                    if (text != null) {
                        discoveryView.setSecondaryText(text);
                    }
                    if (titleSize != -1) {
                        discoveryView.setPrimaryTextSize(titleSize);
                    }
                    if (textSize != -1) {
                        discoveryView.setSecondaryTextSize(textSize);
                    }
                    if (textColor != -1) {
                        discoveryView.setSecondaryTextColor(textColor);
                    }
                    int colorPrimaryDark = R.attr.colorPrimaryDark;
                    int primaryDarkColor = discoveryView.resolveColor(colorPrimaryDark);
                    // A LightingColorFilter with multiply 0 and add colour replaces every pixel
                    // with the resolved primary-dark colour.
                    discoveryView.setColorFilter(new LightingColorFilter(0, primaryDarkColor));
                    discoveryView.setOnDiscoveryViewClickListener(clickListener);
                    // setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS in order to take
                    // effect.
                    discoveryView.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    discoveryView.dialog.getWindow().setStatusBarColor(discoveryView.resolveColor(colorPrimaryDark));
                    discoveryView.dialog.setOnShowListener(new ShowAnimationListener(discoveryView));
                    discoveryView.dialog.show();
                    ((AppPrefs) prefsHolder.e).putBoolean("tooltip_christmas_sticker", true);
                } else {
                    hintShown = false;
                }
            } else {
                hintShown = false;
            }
            showHintForSnapshots = hintShown;
        }
        // Rebuilds the options menu after the snapshot state changes.
        requireActivity().invalidateOptionsMenu();
    }

    public void onEventMainThread(BEConnectedStationState event) {
        Activity activity = getActivity();
        // Skips the update when the activity is finishing or the fragment is not visible; by
        // operator precedence, a non-visible fragment is skipped even when there is no activity.
        if (activity != null && activity.isFinishing() || !isVisible()) {
            return;
        }
        observeConnectionState(event);
    }

    /**
     * Falls back to the baby preview first, then shows a non-cancelable notice with only an OK
     * button if the fragment is still attached.
     */
    public void onEventMainThread(BusEvents.CannotRenderVideoCpuIsSlow event) {
        showBabyPreview();
        if (isAdded() && !isDetached()) {
            String message = getString(R.string.ps_dialog_cpu_is_slow_for_video_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.button_ok, null);
            builder.show();
        }
    }
}
