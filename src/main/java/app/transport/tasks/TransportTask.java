package app.transport.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.l_2;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.eldalix.android.obvera3g.service.MonitorService;

import app.pairing.PairingPresenceHandler;
import app.station.DeferredTask;

import java.util.List;
import java.util.Map;

import xmpp.Jid;

/**
 * One class serves several callback interfaces. kind picks the SQLiteEventStore call in apply,
 * while execute, then and handleResult ignore kind. The fields must hold the types each entry
 * point casts to, or a ClassCastException follows.
 */
public final class TransportTask implements SynchronizationGuard.CriticalSection, l_2, Continuation {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object context;

    public TransportTask(SQLiteEventStore store, Object arg, TransportContext transportContext, int kind) {
        this.kind = kind;
        this.target = store;
        this.arg = arg;
        this.context = transportContext;
    }

    /**
     * This constructor takes context before arg, while the store constructor takes arg first.
     * Swapping them fills the wrong fields without any error.
     */
    public TransportTask(Object target, Object context, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.arg = arg;
    }


    /**
     * target must be a PairingPresenceHandler, context a Jid and arg the display name. On grant a
     * roster entry is created only when the connection and its roster exist, and any failure there
     * is ignored.
     */
    public final void handleResult(boolean granted) {
        PairingPresenceHandler pairingTask = (PairingPresenceHandler) target;
        Jid from = (Jid) context;
        String name = (String) arg;

        if (granted) {
            pairingTask.acceptSubscription(from);

            if (MonitorService.xmppConnection != null && MonitorService.xmppConnection.getRoster() != null)
                try {
                    MonitorService.xmppConnection.getRoster().createEntry(from, name, null);
                }
                catch (Exception e) {
                }
        } else {
            try {
                MonitorService.xmppConnection.getRoster().reload();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one. The DeferredTask runs 100 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new DeferredTask(from, 4), 100);
        }
    }

    @Override
    public Object apply(Object input) {
        int kind = this.kind;
        Object arg = this.arg;
        Object context = this.context;
        Object target = this.target;
        // Kinds 1 and 2 expect a Cursor as input. Kind 3 and every other value expect an
        // SQLiteDatabase, and any unknown kind falls through to b0.
        switch (kind) {
            case 1:
                return SQLiteEventStore.e0((SQLiteEventStore) target, (Map) context, (ClientMetrics.Builder) arg, (Cursor) input);
            case 2:
                return SQLiteEventStore.Y((SQLiteEventStore) target, (List) arg, (TransportContext) context, (Cursor) input);
            case 3:
                return SQLiteEventStore.c0((SQLiteEventStore) target, (EventInternal) arg, (TransportContext) context, (SQLiteDatabase) input);
            default:
                return SQLiteEventStore.b0((SQLiteEventStore) target, (String) context, (String) arg, (SQLiteDatabase) input);
        }
    }

    @Override
    public Object execute() {
        return DefaultScheduler.b((DefaultScheduler) target, (TransportContext) context, (EventInternal) arg);
    }

    @Override
    public Object then(Task task) {
        return FirebaseRemoteConfig.g((FirebaseRemoteConfig) target, (Task) context, (Task) arg, task);
    }
}
