/*
 * Runs one of several small deferred actions, chosen by the int selector given at construction,
 * against the object passed with it. run() switches on the selector and casts the stored object to
 * the type that branch needs, so pairing a selector with an object of another type ends in
 * ClassCastException. Most branches touch fragment or activity UI and first check isResumed,
 * isAdded or getActivity, since the fragment may be in another state by the time the action runs.
 * Case 16 starts an HTTP request and keeps its Call on the connection manager, and case 17 cancels
 * a Call if it is still live.
 */
package androidx.activity;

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

import com.google.android.material.snackbar.Snackbar;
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
import app.monitor.MonitorStatus;
import app.monitor.ui.BasePreviewFragment;
import app.monitor.ui.ParentStationKeyListener;
import app.monitor.ui.ShareImageFragment;
import app.monitor2.MonitorScheduler;
import app.pairing.IpLookupCallback;
import app.pairing.ServerEndpoints;
import app.ui.ManageDevicesMultiChoiceListener;
import app.ui.MicButtonAnimatorListener;
import app.ui.MicrophoneDialogFragment;
import app.ui.PositionLayoutListener;
import app.ui.RemoteSettingsFragment;
import app.ui.screens.DeviceSelectHelper;
import app.webrtc.PeerSessionCallbacks;
import app.webrtc.XmppConnectionManager;
import app.util.TimeFormatter;
import obvera.core.ObveRaStation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

public final class b_2 implements Runnable {
    /**
     * Selects the branch of run(); values 14 to 28 have their own case and every other value falls
     * to the default branch.
     */
    public final int d;
    /**
     * Target of the action, cast inside run() to the type its branch expects; it is not checked
     * when stored.
     */
    public final Object e;

    public b_2(Object obj, int i) {
        this.d = i;
        this.e = obj;
    }

    @Override
    public final void run() {
        int i = this.d;
        // A value with no case, including 6, reaches default and casts e to ObveRaStation.
        switch (i) {
            // Selector 14 only forwards to MainActivity.connectToServer().
            case 14:
                MainActivity mainActivity = (MainActivity) this.e;
                mainActivity.connectToServer();
                return;
            case 15:
                // getClass() throws NullPointerException on a null helper, so nothing changes in
                // that case. Otherwise MonitorScheduler.delayMillis is set to 5000 before
                // ParentStationActivity is started, so the new screen already sees that delay.
                DeviceSelectHelper deviceSelectHelper = (DeviceSelectHelper) this.e;
                deviceSelectHelper.getClass();
                MonitorScheduler.delayMillis = 5000;
                PSSelectDeviceActivity pSSelectDeviceActivity = deviceSelectHelper.activity;
                pSSelectDeviceActivity.startActivity(new Intent(pSSelectDeviceActivity, ParentStationActivity.class));
                TimeFormatter.applyTransition(pSSelectDeviceActivity);
                return;
            case 16:
                // Builds a GET for ServerEndpoints.serverDataUrl and sends it on a client derived
                // through newBuilder with a 5000 ms read timeout; OkHttp's newBuilder shares the
                // connection pool and dispatcher of the original client.
                XmppConnectionManager xmppConnectionManager = (XmppConnectionManager) this.e;
                xmppConnectionManager.getClass();
                PeerSessionCallbacks peerSessionCallbacks = new PeerSessionCallbacks(xmppConnectionManager);
                String appTag = ServerEndpoints.appTag;
                Request request = new Request.Builder().url(ServerEndpoints.serverDataUrl).get().build();
                long currentTimeMillis = System.currentTimeMillis();
                Call pendingCall = ServerEndpoints.httpClient.newBuilder().readTimeout(5000L, TimeUnit.MILLISECONDS).build().newCall(request);
                // enqueue returns at once; the result reaches IpLookupCallback on OkHttp's
                // threads, along with the start time taken just before the call was created.
                pendingCall.enqueue(new IpLookupCallback(currentTimeMillis, peerSessionCallbacks));
                // Keeping the Call on the manager lets it be cancelled later, as selector 17 does
                // for any Call it is given.
                xmppConnectionManager.pendingCall = pendingCall;
                return;
            case 17:
                // A null Call or one already cancelled is left alone; otherwise cancel() stops the
                // request and OkHttp reports a failure to its callback.
                Call call = (Call) this.e;
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                    return;
                }
                return;
            case 18:
                // getClass() on the listener and on MonitorService.instance throws
                // NullPointerException if either is null, so the branch stops before touching UI.
                ManageDevicesMultiChoiceListener manageDevicesMultiChoiceListener = (ManageDevicesMultiChoiceListener) this.e;
                manageDevicesMultiChoiceListener.getClass();
                MonitorService.instance.getClass();
                // The activity is finished only when there are no mutual contacts, the activity
                // exists and it is not already finishing; with mutual contacts present the screen
                // stays open.
                if (!(MonitorStatus.hasMutualContacts() || manageDevicesMultiChoiceListener.fragment.getActivity() == null || manageDevicesMultiChoiceListener.fragment.getActivity().isFinishing())) {
                    manageDevicesMultiChoiceListener.fragment.getActivity().finish();
                }
                manageDevicesMultiChoiceListener.fragment.getActivity();
                // The adapter is refreshed from MonitorService.getDevices() in every case, even
                // right after finish() was requested.
                manageDevicesMultiChoiceListener.fragment.adapter.setDevices(MonitorService.getDevices());
                return;
            case 19:
                // Positioning waits for the next layout pass through a global layout listener,
                // which is added only while the dialog is resumed.
                MicrophoneDialogFragment microphoneDialogFragment = (MicrophoneDialogFragment) this.e;
                View view = microphoneDialogFragment.getView();
                if (microphoneDialogFragment.isResumed()) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new PositionLayoutListener(microphoneDialogFragment, view, 0));
                    return;
                }
                return;
            case 20:
                // The fragment comes from the MicButtonAnimatorListener held in e, not from e
                // itself.
                Fragment fragment = ((MicButtonAnimatorListener) this.e).fragment;
                // VISIBLE is applied only while resumed and with a view present.
                if (fragment.isResumed() && fragment.getView() != null) {
                    fragment.getView().setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 21:
                RemoteSettingsFragment remoteSettingsFragment = (RemoteSettingsFragment) this.e;
                // Copies the left padding of the view built for the video_quality_cellular list
                // preference into leftPadding of the pref_video_quality_warning category; a
                // missing key yields null and a NullPointerException.
                VideoQualityWarningPreferenceCategory videoQualityWarningPreferenceCategory = (VideoQualityWarningPreferenceCategory) remoteSettingsFragment.findPreference("pref_video_quality_warning");
                videoQualityWarningPreferenceCategory.leftPadding = ((ListPreference) remoteSettingsFragment.findPreference("video_quality_cellular")).getView(null, null).getPaddingLeft();
                return;
            case 22:
                BabyStationFragment babyStationFragment = (BabyStationFragment) this.e;
                // An attached activity is needed as the context for the background colour.
                if (babyStationFragment.getActivity() != null) {
                    Snackbar snackbar = Snackbar.make(babyStationFragment.mainLayout, R.string.bs_warning_volume_to_low, Snackbar.LENGTH_LONG).setAction(R.string.button_close, new ButtonClickListener(1));
                    View view2 = snackbar.getView();
                    view2.setBackgroundColor(androidx.core.content.ContextCompat.getColor(babyStationFragment.getActivity(), R.color.ps_snackbar_background));
                    ((TextView) view2.findViewById(R.id.snackbar_text)).setMaxLines(3);
                    // setDuration(5000) replaces the LENGTH_LONG given to make(), so the snackbar
                    // shows for 5000 ms, with its text allowed 3 lines.
                    snackbar.setDuration(5000);
                    snackbar.show();
                    return;
                }
                return;
            case 23:
                BabyStationFragment babyStationFragment2 = ((KeyEventHandler) this.e).fragment;
                // Focus is taken from whatever view holds it before mainLayout is made focusable
                // and asked for focus, so focus ends on the layout.
                View currentFocus = babyStationFragment2.getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                babyStationFragment2.mainLayout.setFocusable(true);
                babyStationFragment2.mainLayout.requestFocus();
                return;
            case 24:
                DialogNotLicensedFragment dialogNotLicensedFragment = ((LicenseResultCallback) this.e).dialogFragment;
                // Dismisses only while the dialog is added; dismissAllowingStateLoss also works
                // after the activity saved its state, where dismiss() would throw
                // IllegalStateException.
                if (dialogNotLicensedFragment.isAdded()) {
                    dialogNotLicensedFragment.dismissAllowingStateLoss();
                    return;
                }
                return;
            case 25:
                ConnectionErrorFragment connectionErrorFragment = (ConnectionErrorFragment) this.e;
                // While resumed, resets elapsedTicks to 0 and disables retry, then runs
                // NetworkStateChecker on a new thread so the check stays off the calling thread,
                // and starts the magnifier animation.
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
                // Only the sleeping layout stays shown.
                if (basePreviewFragment.isResumed()) {
                    basePreviewFragment.getAwakeLayout().setVisibility(View.GONE);
                    basePreviewFragment.getSleepingLayout().setVisibility(View.VISIBLE);
                    basePreviewFragment.getErrorLayout().setVisibility(View.GONE);
                    return;
                }
                return;
            case 27:
                ParentStationFragment parentStationFragment = ((ParentStationKeyListener) this.e).fragment;
                // Same focus hand-off as selector 23, but requireActivity() throws
                // IllegalStateException when the fragment is detached, where getActivity() would
                // return null.
                View currentFocus2 = parentStationFragment.requireActivity().getCurrentFocus();
                if (currentFocus2 != null) {
                    currentFocus2.clearFocus();
                }
                ((TextView) parentStationFragment.binding.d_3).setFocusable(true);
                ((TextView) parentStationFragment.binding.d_3).requestFocus();
                return;
            case 28:
                ShareImageFragment shareImageFragment = (ShareImageFragment) this.e;
                // Static sharingEnabled picks the scale: FIT_CENTER shows the whole image when
                // true, CENTER_CROP fills the view when false; the static sharedBitmap is set
                // after the scale type.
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
                // stopAll(11) runs only while the station is active, so running this on an
                // inactive station does nothing.
                if (obveRaStation.active) {
                    obveRaStation.stopAll(11);
                    return;
                }
                return;
        }
    }
}
