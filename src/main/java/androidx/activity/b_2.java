package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.preference.ListPreference;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.search.SearchBar;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.installations.FirebaseInstallations;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.activity.PSSelectDeviceActivity;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.fragment.babystation.BabyStationFragment;
import com.eldalix.android.obvera3g.fragment.dialog.DialogNotLicensedFragment;
import com.eldalix.android.obvera3g.fragment.dialog.LicenseResultCallback;
import com.eldalix.android.obvera3g.fragment.parentstation.ParentStationFragment;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;
import com.eldalix.android.obvera3g.view.VideoQualityWarningPreferenceCategory;

import app.camera.preview.ButtonClickListener;
import app.camera.preview.KeyEventHandler;
import app.connection.NetworkStateChecker;
import app.connection.ResultDispatcher;
import app.dialog.ConnectionErrorAnimationListener;
import app.dialog.ConnectionErrorFragment;
import app.dispatch.UpdateScheduler;
import app.dispatch.UpdateTrigger;
import app.logging.LottieLog;
import app.monitor.MonitorStatus;
import app.monitor.ui.BasePreviewFragment;
import app.monitor.ui.ParentStationKeyListener;
import app.monitor.ui.ShareImageFragment;
import app.monitor2.MonitorScheduler;
import app.pairing.IpLookupCallback;
import app.pairing.ServerEndpoints;
import app.permissions.ActivityLifecycleHook;
import app.tasks.PendingTask;
import app.ui.ManageDevicesMultiChoiceListener;
import app.ui.MicButtonAnimatorListener;
import app.ui.MicrophoneDialogFragment;
import app.ui.PositionLayoutListener;
import app.ui.RemoteSettingsFragment;
import app.ui.screens.DeviceSelectHelper;
import app.webrtc.PeerSessionCallbacks;
import app.webrtc.XmppConnectionManager;
import app.time.TimeFormatter;
import app.work.TaskHolder;
import obvera.core.ObveRaStation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One Runnable for many callbacks. d selects the action and e is its target, so e must have the
 * type that case casts to, or run() throws ClassCastException.
 */
public final class b_2 implements Runnable {
    public final int d;
    public final Object e;

    public b_2(Object obj, int i) {
        this.d = i;
        this.e = obj;
    }

    @Override
    public final void run() {
        Class cls;
        int i = this.d;
        // A value with no case, including 6, reaches default and casts e to ObveRaStation.
        switch (i) {
            case 0:
                ((j_2) this.e).invalidateOptionsMenu();
                return;
            case 1:
                l_2.a((l_2) this.e);
                return;
            case 2:
                ((p_2) this.e).b();
                return;
            case 3:
                Activity activity = (Activity) this.e;
                Object obj = v.e_2.a;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    i = Build.VERSION.SDK_INT;
                    cls = v.g_2.a;
                    // From API 28 a plain recreate() is used.
                    if (i >= 28) {
                        activity.recreate();
                    } else {
                        boolean recreated;
                        Object obj2;
                        // API 26 and 27 relaunch the activity through a reflective call with nine arguments
                        boolean legacyRelaunch = i == 26 || i == 27;
                        Method method = v.g_2.f;
                        // The reflective path needs method f on API 26 and 27, and at least one of
                        // v.g_2.e or v.g_2.d. Otherwise recreate() is used.
                        if ((!legacyRelaunch || method != null) && (v.g_2.e != null || v.g_2.d != null)) {
                            try {
                                Object obj3 = v.g_2.c.get(activity);
                                // obj2 is read only when obj3 exists. A null obj2 falls back to
                                // recreate().
                                if (obj3 == null) {
                                    obj2 = null;
                                } else {
                                    obj2 = v.g_2.b.get(activity);
                                }
                                if (obj2 != null) {
                                    Application application = activity.getApplication();
                                    ActivityLifecycleHook activityLifecycleHook = new ActivityLifecycleHook(activity);
                                    // The hook is registered before the relaunch. The post in
                                    // finally runs whether the relaunch succeeds or throws.
                                    application.registerActivityLifecycleCallbacks(activityLifecycleHook);
                                    Handler handler = v.g_2.g;
                                    handler.post(new androidx.appcompat.widget.j_2(activityLifecycleHook, obj3, 1));
                                    try {
                                        if (legacyRelaunch) {
                                            // The nine arguments must keep this order and these
                                            // types for the reflective call to match.
                                            method.invoke(obj2, new Object[]{obj3, null, null, Integer.valueOf(0), Boolean.valueOf(false), null, null, Boolean.valueOf(false), Boolean.valueOf(false)});
                                        } else {
                                            activity.recreate();
                                        }
                                        recreated = true;
                                    } finally {
                                        handler.post(new androidx.appcompat.widget.j_2(application, activityLifecycleHook, 2));
                                    }
                                } else {
                                    recreated = false;
                                }
                            } catch (Throwable th) {
                                // Any failure, including one thrown by invoke, ends in a plain
                                // recreate().
                                recreated = false;
                            }
                        } else {
                            recreated = false;
                        }
                        if (!recreated) {
                            activity.recreate();
                            return;
                        }
                        return;
                    }
                }
                return;
            case 4:
                // Nothing happens until the task has a result. A value goes to b(); otherwise the
                // error goes to the failure listeners.
                LottieTask lottieTask = (LottieTask) this.e;
                LottieResult lottieResult = lottieTask.d;
                if (lottieResult != null) {
                    Object obj4 = lottieResult.a;
                    if (obj4 != null) {
                        lottieTask.b(obj4);
                        return;
                    }
                    Throwable th2 = lottieResult.b;
                    synchronized (lottieTask) {
                        // Listeners are copied first, so one that changes the listener list during
                        // its callback does not break the iteration.
                        ArrayList arrayList = new ArrayList(lottieTask.b);
                        if (arrayList.isEmpty()) {
                            LottieLog.warn("Lottie encountered an error but no failure listener was added:", th2);
                            return;
                        }
                        for (LottieListener listener : (ArrayList<LottieListener>) arrayList) {
                            listener.a(th2);
                        }
                    }
                    return;
                }
                return;
            case 5:
                WorkInitializer.b((WorkInitializer) this.e);
                return;
            case 7:
                SearchBar.p((SearchBar) this.e);
                return;
            case 8:
                // b is cleared first. While the drag helper still reports g() true, a() is called
                // again with the same target; once settled, state 2 is replaced by the target.
                com.google.android.material.sidesheet.k_2 settleTracker = (com.google.android.material.sidesheet.k_2) this.e;
                settleTracker.b = false;
                SideSheetBehavior sideSheetBehavior = settleTracker.d;
                if (!(sideSheetBehavior.viewDragHelper == null || !sideSheetBehavior.viewDragHelper.g())) {
                    settleTracker.a(settleTracker.a);
                    return;
                } else if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.setStateInternal(settleTracker.a);
                    return;
                } else {
                    return;
                }
            case 9:
                ((com.google.android.material.textfield.c_2) this.e).t(true);
                return;
            case 10:
                // The popup's current state is passed to t and then stored in m.
                com.google.android.material.textfield.i_2 dropdown = (com.google.android.material.textfield.i_2) this.e;
                boolean isPopupShowing = dropdown.h.isPopupShowing();
                dropdown.t(isPopupShowing);
                dropdown.m = isPopupShowing;
                return;
            case 11:
                FirebaseInstallations.b((FirebaseInstallations) this.e);
                return;
            case 12:
                PendingTask.run((PendingTask) ((TaskHolder) this.e).task);
                return;
            case 13:
                UpdateScheduler updateScheduler = ((UpdateTrigger) this.e).scheduler;
                // The flag is cleared before update() runs, so it is already false during the
                // update.
                updateScheduler.scheduled = false;
                updateScheduler.update();
                return;
            case 14:
                MainActivity mainActivity = (MainActivity) this.e;
                mainActivity.refreshState();
                return;
            case 15:
                DeviceSelectHelper deviceSelectHelper = (DeviceSelectHelper) this.e;
                deviceSelectHelper.getClass();
                // The delay is set to 5000 before ParentStationActivity starts.
                MonitorScheduler.delayMillis = 5000;
                PSSelectDeviceActivity pSSelectDeviceActivity = deviceSelectHelper.activity;
                pSSelectDeviceActivity.startActivity(new Intent(pSSelectDeviceActivity, ParentStationActivity.class));
                TimeFormatter.applyTransition(pSSelectDeviceActivity);
                return;
            case 16:
                XmppConnectionManager xmppConnectionManager = (XmppConnectionManager) this.e;
                xmppConnectionManager.getClass();
                PeerSessionCallbacks peerSessionCallbacks = new PeerSessionCallbacks(xmppConnectionManager);
                String appTag = ServerEndpoints.appTag;
                // GET to the server data URL on a derived client with a 5-second read timeout. The
                // start time goes to the callback.
                Request request = new Request.Builder().url(ServerEndpoints.serverDataUrl).get().build();
                long currentTimeMillis = System.currentTimeMillis();
                Call pendingCall = ServerEndpoints.httpClient.newBuilder().readTimeout(5000L, TimeUnit.MILLISECONDS).build().newCall(request);
                pendingCall.enqueue(new IpLookupCallback(currentTimeMillis, peerSessionCallbacks));
                // The call is kept on the manager so it can be reached after this runnable
                // returns.
                xmppConnectionManager.pendingCall = pendingCall;
                return;
            case 17:
                Call call = (Call) this.e;
                // A null or already canceled call is left alone.
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                    return;
                }
                return;
            case 18:
                ManageDevicesMultiChoiceListener manageDevicesMultiChoiceListener = (ManageDevicesMultiChoiceListener) this.e;
                manageDevicesMultiChoiceListener.getClass();
                MonitorService.instance.getClass();
                // The activity finishes only when no mutual contacts remain and it is still
                // present and not finishing. The device list is refreshed in every case.
                if (!(MonitorStatus.hasMutualContacts() || manageDevicesMultiChoiceListener.fragment.getActivity() == null || manageDevicesMultiChoiceListener.fragment.getActivity().isFinishing())) {
                    manageDevicesMultiChoiceListener.fragment.getActivity().finish();
                }
                manageDevicesMultiChoiceListener.fragment.getActivity();
                manageDevicesMultiChoiceListener.fragment.adapter.setDevices(MonitorService.getDevices());
                return;
            case 19:
                MicrophoneDialogFragment microphoneDialogFragment = (MicrophoneDialogFragment) this.e;
                int i3 = MicrophoneDialogFragment.NO_ID;
                View view = microphoneDialogFragment.getView();
                // Positioning waits for the next global layout, and only while the fragment is
                // resumed.
                if (microphoneDialogFragment.isResumed()) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new PositionLayoutListener(microphoneDialogFragment, view, 0));
                    return;
                }
                return;
            case 20:
                Fragment fragment = ((MicButtonAnimatorListener) this.e).fragment;
                // Visibility 0 (VISIBLE) is applied only while resumed and with a view present.
                if (fragment.isResumed() && fragment.getView() != null) {
                    fragment.getView().setVisibility(0);
                    return;
                }
                return;
            case 21:
                RemoteSettingsFragment remoteSettingsFragment = (RemoteSettingsFragment) this.e;
                int i4 = RemoteSettingsFragment.SETTINGS_INDEX;
                VideoQualityWarningPreferenceCategory videoQualityWarningPreferenceCategory = (VideoQualityWarningPreferenceCategory) remoteSettingsFragment.findPreference("pref_video_quality_warning");
                // getView(null, null) builds a fresh view of the cellular quality preference, just
                // to read its left padding.
                videoQualityWarningPreferenceCategory.leftPadding = ((ListPreference) remoteSettingsFragment.findPreference("video_quality_cellular")).getView(null, null).getPaddingLeft();
                return;
            case 22:
                BabyStationFragment babyStationFragment = (BabyStationFragment) this.e;
                int i5 = BabyStationFragment.DEFAULT_INT;
                // Without an attached activity no snackbar is shown.
                if (babyStationFragment.getActivity() != null) {
                    Snackbar snackbar = Snackbar.make(babyStationFragment.mainLayout, R.string.bs_warning_volume_to_low, 0).setAction(R.string.button_close, new ButtonClickListener(1));
                    View view2 = snackbar.getView();
                    view2.setBackgroundColor(v.e_2.b(babyStationFragment.getActivity(), R.color.ps_snackbar_background));
                    ((TextView) view2.findViewById(R.id.snackbar_text)).setMaxLines(3);
                    // This replaces the duration passed to make(); the text may wrap to 3 lines.
                    snackbar.setDuration(5000);
                    snackbar.show();
                    return;
                }
                return;
            case 23:
                BabyStationFragment babyStationFragment2 = ((KeyEventHandler) this.e).fragment;
                // Focus is cleared first so that requestFocus moves it to the now-focusable main
                // layout.
                View currentFocus = babyStationFragment2.getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                babyStationFragment2.mainLayout.setFocusable(true);
                babyStationFragment2.mainLayout.requestFocus();
                return;
            case 24:
                DialogNotLicensedFragment dialogNotLicensedFragment = ((LicenseResultCallback) this.e).fragment;
                // dismissAllowingStateLoss also works after state is saved; the isAdded check
                // skips a detached dialog.
                if (dialogNotLicensedFragment.isAdded()) {
                    dialogNotLicensedFragment.dismissAllowingStateLoss();
                    return;
                }
                return;
            case 25:
                ConnectionErrorFragment connectionErrorFragment = (ConnectionErrorFragment) this.e;
                int i6 = ConnectionErrorFragment.DEFAULT_CODE;
                // Only while resumed. The tick count and retry flag are reset before the network
                // check starts on its own thread and the magnifier animation begins.
                if (connectionErrorFragment.isResumed()) {
                    connectionErrorFragment.elapsedTicks = 0;
                    connectionErrorFragment.retryEnabled = false;
                    ResultDispatcher resultDispatcher = connectionErrorFragment.helper;
                    resultDispatcher.getClass();
                    NetworkStateChecker networkStateChecker = new NetworkStateChecker(resultDispatcher, connectionErrorFragment.retryAction);
                    new Thread(networkStateChecker).start();
                    Animation loadAnimation = AnimationUtils.loadAnimation(connectionErrorFragment.getActivity(), R.anim.magnifier_translate);
                    loadAnimation.setAnimationListener(new ConnectionErrorAnimationListener(connectionErrorFragment, loadAnimation));
                    connectionErrorFragment.binding.magnifierView.startAnimation(loadAnimation);
                    return;
                }
                return;
            case 26:
                BasePreviewFragment basePreviewFragment = (BasePreviewFragment) this.e;
                int i7 = BasePreviewFragment.NONE;
                // 8 is GONE and 0 is VISIBLE, so only the sleeping layout stays shown.
                if (basePreviewFragment.isResumed()) {
                    basePreviewFragment.getAwakeLayout().setVisibility(8);
                    basePreviewFragment.getSleepingLayout().setVisibility(0);
                    basePreviewFragment.getErrorLayout().setVisibility(8);
                    return;
                }
                return;
            case 27:
                ParentStationFragment parentStationFragment = ((ParentStationKeyListener) this.e).fragment;
                View currentFocus2 = parentStationFragment.requireActivity().getCurrentFocus();
                if (currentFocus2 != null) {
                    currentFocus2.clearFocus();
                }
                ((TextView) parentStationFragment.binding.focusView).setFocusable(true);
                ((TextView) parentStationFragment.binding.focusView).requestFocus();
                return;
            case 28:
                ShareImageFragment shareImageFragment = (ShareImageFragment) this.e;
                // Scale type follows the static sharing flag, and the bitmap comes from the static
                // sharedBitmap.
                if (ShareImageFragment.sharingEnabled) {
                    shareImageFragment.binding.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    shareImageFragment.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                shareImageFragment.binding.imageView.setImageBitmap(ShareImageFragment.sharedBitmap);
                return;
            default:
                ObveRaStation obveRaStation = (ObveRaStation) this.e;
                List connections = ObveRaStation.connections;
                // stopAll(11) runs only while the station is active.
                if (obveRaStation.active) {
                    obveRaStation.stopAll(11);
                    return;
                }
                return;
        }
    }
}
