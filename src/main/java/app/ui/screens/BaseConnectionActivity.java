/*
 * Base screen for activities that depend on the monitoring service and its XMPP connection.
 * onStart registers with Analytics.tracker, which onStop undoes, and then redirects. A stopped
 * service sends the user to MainActivity, an active parent state to the parent station, and an
 * active baby state to the baby station. Otherwise onStart replays the connection manager's last
 * state through updateConnectionState, which also receives every connection event. That method
 * keeps at most one connection-lost dialog open while disconnected and hides it once connected.
 * Pressing the dialog's button stops the service and returns to MainActivity.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dialog.ErrorDialogFragment;
import app.monitor2.Analytics;
import app.monitor2.FlagConstants;

import com.eldalix.android.obvera3g.activity.BabyStationActivity;
import com.eldalix.android.obvera3g.activity.MainActivity;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.communication.BEXmppConnection;
import com.eldalix.android.obvera3g.otto.Bus;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

public abstract class BaseConnectionActivity extends BaseActivity {

    /**
     * A non-null value means a dialog is already shown or pending, which stops
     * updateConnectionState from creating another one.
     */
    public ErrorDialogFragment connectionLostDialog;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectionLostDialog != null) {
            if (connectionLostDialog.isAdded()) {
                connectionLostDialog.dismiss();
            }
            connectionLostDialog = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        Analytics.tracker.register(this);

        // This is set before the IGNORE_START return because hideConnectionLostDialog and
        // updateConnectionState both depend on it.
        fragmentManager = getSupportFragmentManager();
        if (FlagConstants.IGNORE_START) {
            return;
        }

        // The service check runs first, so any screen other than MainActivity leaves as soon as
        // the service is stopped, before station states are looked at.
        if (!MonitorService.running && !(this instanceof MainActivity)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return;
        }

        if (MonitorService.parentState != null && MonitorService.parentState.active) {
            startActivity(new Intent(this, ParentStationActivity.class));
            finish();
            return;
        }

        if (MonitorService.babyState != null && MonitorService.babyState.active && !(this instanceof BabyStationActivity)) {
            startActivity(new Intent(this, BabyStationActivity.class));
            finish();
            return;
        }

        if (MonitorService.xmppManager != null) {
            updateConnectionState(new BEXmppConnection(MonitorService.xmppManager.lastState, MonitorService.xmppManager.connectionPhase, MonitorService.xmppManager.retryCount));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        Analytics.tracker.unregister(this);
    }

    public final void hideConnectionLostDialog() {
        // Looking up by tag also finds a dialog the fragment manager still holds. The field is
        // cleared only when a dialog was actually dismissed.
        connectionLostDialog = (ErrorDialogFragment) fragmentManager.findFragmentByTag("fragment_tag_connection_lost");
        if (connectionLostDialog != null && connectionLostDialog.isAdded()) {
            connectionLostDialog.dismiss();
            connectionLostDialog = null;
        }
    }

    public void updateConnectionState(BEXmppConnection connection) {
        if (isFinishing()) {
            return;
        }

        // Only state 3 hides the dialog; every other state value goes on to show it.
        boolean connected = connection.state == 3;
        if (connected) {
            hideConnectionLostDialog();
            return;
        }

        if (this instanceof MainActivity) {
            boolean skipDialog = ((MainActivity) this).skipConnectionDialog;
            if (skipDialog) {
                return;
            }
        }

        // Repeated disconnect events stop here, so dialogs do not pile up.
        if (connectionLostDialog != null) {
            return;
        }

        // Reuses a dialog the fragment manager already holds under this tag before building a new
        // one.
        connectionLostDialog = (ErrorDialogFragment) fragmentManager.findFragmentByTag("fragment_tag_connection_lost");
        if (connectionLostDialog == null) {
            connectionLostDialog = ErrorDialogFragment.newInstance(R.drawable.dialog_im_connection_error, "connection_lost", getString(R.string.error_connection_lost_title), getString(R.string.ps_error_connection_lost_text), getString(R.string.button_cancel));
        }

        if (!connectionLostDialog.isAdded()) {
            connectionLostDialog.show(fragmentManager, "fragment_tag_connection_lost");
        }
    }

    public void onEventMainThread(BEXmppConnection connection) {
        updateConnectionState(connection);
    }

    public void onEventMainThread(Bus.AlertDialogButtonPress message) {
        // The tag "connection_lost" matches the one given to ErrorDialogFragment.newInstance
        // above, so presses from other dialogs are ignored.
        if (message.tag.equals("connection_lost")) {
            MonitorService.stop();

            Intent mainIntent = new Intent(BaseConnectionActivity.this, MainActivity.class);
            startActivity(mainIntent);
            // MainActivity stays open; any other screen finishes after starting it.
            if (!(BaseConnectionActivity.this instanceof MainActivity)) {
                finish();
            }
        }
    }
}
