/*
 * One class serves unrelated roles, and the constructor used picks the role. As a view binding it
 * keeps views in the generic slots d to h. As the session manager it loads the login and pairing
 * code from AppPrefs and starts setup once. As an RPC send listener it reports a failed or
 * completed send to its callback. Each method belongs to one role and casts the slots to that
 * role's types, so calling it on an object built for another role fails with ClassCastException or
 * acts on nulls.
 */
package androidx.fragment.app;

import android.content.Context;
import android.view.View;

import app.callbacks.AppPrefs;
import rpc.RpcCallback;

/**
 * App class that R8 merged into the androidx.fragment.app package: several small holders share it
 * (view bindings among them). Members are added by the code that uses them.
 */
public final class SessionManager {
    /** Root of a view binding; for the session manager: the app's key-value store (AppPrefs). */
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;

    /**
     * Binding of view_battery_progress (BatteryProgressView): e = frame image, f = level text,
     * g = fill image, h = the frame layout around the fill.
     */
    public SessionManager(View root, View batteryFrame, View batteryLevel, View batteryProgress, View progressFrame, int kind) {
        // kind is not stored; the five views fill d to h in order.
        this.d = root;
        this.e = batteryFrame;
        this.f = batteryLevel;
        this.g = batteryProgress;
        this.h = progressFrame;
    }

    /**
     * Binding of fragment_ps_voice_command (VoiceCommandDialog): e = h = the root layout,
     * f = the push-to-talk PSVoiceCommandsMicView, d = the divider line, g = the command
     * list (RecyclerView).
     */
    public SessionManager(View root, View micView, View dividerLine, View commandList, View background) {
        // The slots do not follow the parameter order: the divider goes to d, the root to e and
        // background to h.
        this.d = dividerLine;
        this.e = root;
        this.f = micView;
        this.g = commandList;
        this.h = background;
    }

    /**
     * Binding of view_ps_preview_error (preview screens): d = e = the error layout, f = the
     * description text, g = the title text. A missing view throws with its resource name.
     */
    public static SessionManager c(View root) {
        // id is reassigned before the title lookup, so the message names the view that was
        // missing. If the description is absent the title is never looked up and errorDescription
        // is named; otherwise errorTitle is named.
        int id = com.eldalix.android.obvera3g.trial.R.id.errorDescription;
        View description = root.findViewById(id);
        View title = description == null ? null : root.findViewById(id = com.eldalix.android.obvera3g.trial.R.id.errorTitle);
        if (description == null || title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        // Reuses the battery constructor, with its trailing 0, so the root fills both d and e, the
        // description f and the title g, while h stays null.
        return new SessionManager(root, root, description, title, null, 0);
    }

    /** Session manager: login (XMPP account) of this device, "" before registration. */
    public String login;
    /** Session manager: this device's 9-digit pairing code, "" until the server gave one. */
    public Object pairingCode = "";
    /** Session manager: last token the server handed out. */
    public String token;

    /**
     * Session manager (MyApp.sessionManager): d = AppPrefs, e = login. The pairing code kept from
     * an earlier session is shown at once.
     */
    public SessionManager(Context appContext) {
        AppPrefs prefs = AppPrefs.getInstance(appContext);
        this.d = prefs;
        this.login = prefs.getString("login");
        // e mirrors login, so code that reads the generic slot sees the same account.
        this.e = this.login;
        // "pairingCode" is not among the AppPrefs defaults (getString would throw): read it plainly.
        this.pairingCode = prefs.preferences.getString("pairingCode", "");
        // A fresh install has no account: the setup (registration, then the pairing code) starts
        // here; with a login, MyApp starts it (j()).
        if (this.login.isEmpty()) {
            j();
        }
    }

    /** Session manager: the setup steps (account, pairing code) of this session. */
    public app.setup.InitializationManager initialization;

    /**
     * Session manager: reads the account again after it was (re)registered.
     */
    public final void refresh() {
        // Casting d to AppPrefs means refresh works only on an object built by the Context
        // constructor. pairingCode is not reread here.
        AppPrefs prefs = (AppPrefs) d;
        this.login = prefs.getString("login");
        this.e = this.login;
    }

    /**
     * Session manager: starts the session's setup once: registers the device account when there
     * is none, then asks the server for this device's pairing code (see app.setup.ContextTask);
     * progress is posted as BusEvents.InitializationManagerStatus.
     */
    public final void j() {
        // The null check lets the constructor and MyApp both call j, while only the first call
        // creates and schedules an InitializationManager.
        if (initialization != null) {
            return;
        }
        // Takes the context kept inside AppPrefs instead of storing a separate one.
        initialization = new app.setup.InitializationManager(((AppPrefs) d).context);
        initialization.scheduleCheck();
    }

    /**
     * RPC send listener (ServiceCallback.sendEvent): e = the command sender
     * (androidx.appcompat.app.d_2), f = the RpcCallback of the request.
     */
    public SessionManager(androidx.appcompat.app.d_2 sender, RpcCallback callback) {
        // In this role d, g and h stay null.
        this.e = sender;
        this.f = callback;
    }

    /** Send listener: the request could not go out (offline). */
    public final void a() {
        RpcCallback callback = (RpcCallback) f;
        // A null callback means no one waits for this request, so the failure is dropped.
        // Otherwise the callback gets an IllegalStateException.
        if (callback != null) {
            callback.onError(new IllegalStateException("Not connected, command was not sent."));
        }
    }

    /** Send listener: the request went out under packetId; the reply is matched by it. */
    public final void b(Object packetId) {
        ((androidx.appcompat.app.d_2) e).onSent((String) packetId, (RpcCallback) f);
    }
}
