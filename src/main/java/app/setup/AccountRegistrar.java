package app.setup;

import com.eldalix.android.obvera3g.MyApp;

import app.callbacks.AppPrefs;

import org.jxmpp.jid.BareJid;

import app.messaging.ResponseHandler;

import androidx.appcompat.app.d_2;

public final class AccountRegistrar {
    public final AppPrefs settings;
    public final ResponseHandler analytics;

    public AccountRegistrar(AppPrefs settings, ResponseHandler analytics) {
        this.settings = settings;
        this.analytics = analytics;
    }

    public final void saveAccount(d_2 result) {
        String email = ((BareJid) result.e).getLocalpartOrNull().toString();
        settings.putString("login", email);
        settings.putString("password", (String) result.g);
        settings.putString("fullname", (String) result.f);
        MyApp.sessionManager.refresh();
        analytics.reloadSession();
    }
}
