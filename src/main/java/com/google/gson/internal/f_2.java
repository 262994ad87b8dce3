package com.google.gson.internal;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.callbacks.AppPrefs;

/**
 * App class that R8 merged into the gson package: several small roles told apart by kind.
 * Kind 0 (AppPrefs.jsonStore, read as trialUsage and access too): the parent station's trial
 * budget, 30 minutes of monitoring counted in whole minutes in prefs "trial_used" of e (the
 * AppPrefs); when it runs out, "trial_date" records the moment and 10 minutes later the budget
 * starts again from zero.
 * Kind 1: OkHttp callback of the pairing-code lookup; hands the outcome to its
 * androidx.appcompat.app.d_2 (kind 22). Other roles are added by the code that builds them.
 */
public final class f_2 implements Callback {
    public final int kind;
    public final Object e;
    /** Kind 0: start of the minute being counted now, or 0 when no monitoring is counted. */
    public long countingSince;

    public f_2(Object e) {
        this(e, 0);
    }

    public f_2(Object e, int kind) {
        this.e = e;
        this.kind = kind;
    }

    /** Kind 0: minutes used of the budget; a budget whose waiting time is over starts again at 0. */
    public synchronized int c() {
        AppPrefs prefs = (AppPrefs) e;
        int used = prefs.getInt("trial_used");
        if (used >= 30 && System.currentTimeMillis() - prefs.getLong("trial_date") >= 10L * 60L * 1000L) {
            prefs.putInt2(0, "trial_used");
            used = 0;
        }
        return used;
    }

    /** Kind 0: monitoring starts; minutes are counted from now. */
    public synchronized void sync() {
        c();
        countingSince = System.currentTimeMillis();
    }

    /**
     * Kind 0: adds the whole minutes monitored since the last call and tells whether monitoring
     * may go on. When the budget is used up, the time is stored in "trial_date" and the answer is
     * false.
     */
    public synchronized boolean isMonitoringAllowed() {
        AppPrefs prefs = (AppPrefs) e;
        long now = System.currentTimeMillis();
        if (countingSince == 0L) {
            countingSince = now;
        }
        int minutes = (int) ((now - countingSince) / 60000L);
        countingSince += minutes * 60000L;
        int used = prefs.getInt("trial_used") + minutes;
        prefs.putInt2(used, "trial_used");
        if (used >= 30) {
            prefs.putLong2(now, "trial_date");
            countingSince = 0L;
            return false;
        }
        return true;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        switch (kind) {
            case 1:
                ((androidx.appcompat.app.d_2) this.e).onLookupFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        switch (kind) {
            case 1: {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : null;
                ((androidx.appcompat.app.d_2) e).onLookupResult(response.code(), text);
                break;
            }
            default:
                response.close();
                break;
        }
    }
}
