/*
 * Reacts to XMPP presence events delivered on the main thread during pairing, with behaviour set
 * by state. In state 1 it waits for the device named by localDevice to answer subscribed, then
 * approves it in return, unregisters from the event bus and posts a sticky ButtonEvent 11; an
 * unsubscribed answer shows a rejection dialog instead. In state 2 it uses pendingCode: a
 * subscribe request opens a yes/cancel confirmation dialog on the current activity, and a
 * subscribed answer unregisters and posts ButtonEvent 10. Events in any other state are ignored.
 */
package app.pairing;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.otto.busevent.BEParingPresence;
import com.eldalix.android.obvera3g.otto.busevent.ButtonEvent;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

import nearby.DialogHost;
import app.monitor2.Analytics;
import app.transport.tasks.TransportTask;
import app.wizard.CodeDialogClickListener;
import app.wizard.CodeFullyEnteredListener;
import app.wizard.ParentStationCodeFragment;
import de.greenrobot.event.EventBus;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

public final class PairingPresenceHandler {
    /**
     * Static, so it is shared by every handler; while null, state 2 ignores all events.
     */
    public static String pendingCode;
    public Jid localDevice;
    public CodeFullyEnteredListener listener;
    public DialogHost dialogHost;
    /**
     * 1 reports through listener, 2 through dialogHost; any other value, the default 0 included,
     * makes the handler ignore events.
     */
    public int state = 0;

    /**
     * Sends a subscribed presence to jid, approving its subscription; does nothing without a
     * manager or connection, and send errors are only printed.
     */
    public static void acceptSubscription(BareJid jid) {
        if (MonitorService.xmppManager != null) {
            Presence presence = new Presence(Presence.Type.subscribed);
            presence.setTo(jid);
            try {
                AbstractXMPPConnection connection = MonitorService.xmppManager.connection;
                if (connection != null) {
                    connection.sendStanza(presence);
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(BEParingPresence paringPresence) {
        BareJid jid;
        // All three compare the same type, so at most one flag is true.
        boolean isSubscribe = paringPresence.type == Presence.Type.subscribe;
        boolean isSubscribed = paringPresence.type == Presence.Type.subscribed;
        boolean isUnsubscribed = paringPresence.type == Presence.Type.unsubscribed;
        int currentState = this.state;
        Jid sender = paringPresence.from;
        if (currentState == 1) {
            // In state 1 only subscribed and unsubscribed matter; every other type returns.
            if (!isSubscribed) {
                if (isUnsubscribed) {
                    CodeFullyEnteredListener codeFullyEnteredListener = this.listener;
                    if (codeFullyEnteredListener != null) {
                        int defaultValue = ParentStationCodeFragment.defaultValue;
                        ParentStationCodeFragment parentStationCodeFragment = codeFullyEnteredListener.fragment;
                        parentStationCodeFragment.hideKeyboard();
                        // Rejection dialog: yes and cancel reach CodeDialogClickListener with 0
                        // and 1, and back-cancel reaches CancelListener with 3.
                        AlertDialog.Builder builder = new AlertDialog.Builder(parentStationCodeFragment.getActivity());
                        builder.setTitle(parentStationCodeFragment.getString(R.string.wizard_ps_paring_rejected_title));
                        builder.setMessage(parentStationCodeFragment.getString(R.string.wizard_ps_paring_rejected_text));
                        builder.setPositiveButton(R.string.button_yes, new CodeDialogClickListener(codeFullyEnteredListener, 0));
                        builder.setNegativeButton(R.string.button_cancel, new CodeDialogClickListener(codeFullyEnteredListener, 1));
                        builder.setOnCancelListener(new CancelListener(codeFullyEnteredListener, 3));
                        builder.create().show();
                        return;
                    }
                    return;
                }
                return;
            }
            jid = sender.asBareJid();
            BareJid localJid = this.localDevice.asBareJid();
            // Bare JIDs drop the resource part, so any session of the expected account counts; a
            // presence from another account is ignored and the handler stays registered.
            if (!jid.equals(localJid)) {
                return;
            }
            // Approving first, then unregistering, means later presences no longer reach this
            // handler once pairing is done.
            acceptSubscription(jid);
            EventBus eventBus = Analytics.tracker;
            if (eventBus.isRegistered(this)) {
                eventBus.unregister(this);
            }
            CodeFullyEnteredListener pairingListener = this.listener;
            if (pairingListener != null) {
                int defaultValue = ParentStationCodeFragment.defaultValue;
                pairingListener.fragment.hideKeyboard();
                // Sticky, so a subscriber that registers later still receives ButtonEvent 11.
                eventBus.postSticky(new ButtonEvent(11));
                return;
            }
            return;
        } else if (currentState != 2) {
            return;
        } else {
            String code = pendingCode;
            if (code == null) {
                return;
            }
            jid = sender.asBareJid();
            // In state 2 sender identity is not checked; any subscribed presence ends the wait and
            // posts a non-sticky ButtonEvent 10 only when a dialog host exists.
            if (isSubscribed) {
                EventBus eventBus = Analytics.tracker;
                if (eventBus.isRegistered(this)) {
                    eventBus.unregister(this);
                }
                if (this.dialogHost != null) {
                    eventBus.post(new ButtonEvent(10));
                    return;
                }
                return;
            } else if (!isSubscribe || this.dialogHost == null) {
                return;
            } else {
                DialogHost host = this.dialogHost;
                // One task, holding handler, peer and code, backs all three dialog listeners,
                // which are told apart by 0, 1 and 2.
                TransportTask confirmTask = new TransportTask(this, jid, code, 6);
                Activity activity = host.activityTracker.currentActivity;
                // With no current activity no dialog is shown, but the handler stays registered,
                // so a later subscribe can still show it.
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The code is the format argument of the question text.
                    builder.setMessage(MyApp.appContext.getString(R.string.wizard_bs_paring_confirmation_question, code));
                    builder.setPositiveButton(MyApp.appContext.getString(R.string.button_yes), new TaskClickListener(confirmTask, 0));
                    builder.setNegativeButton(MyApp.appContext.getString(R.string.button_cancel), new TaskClickListener(confirmTask, 1));
                    builder.setOnCancelListener(new CancelListener(confirmTask, 2));
                    Dialog dialog = builder.create();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // Full brightness and no outside-touch dismissal keep the question visible
                    // until answered; the changed attributes only apply once set back on the
                    // window.
                    attributes.screenBrightness = 1.0f;
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(attributes);
                    dialog.show();
                }
            }
        }
    }
}
