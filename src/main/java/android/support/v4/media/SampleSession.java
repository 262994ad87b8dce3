/*
 * Creates sample monitoring records in the database and fills them with back-to-back events; a
 * second constructor uses the same type only as a holder for preview view references. The session
 * constructor works out a start time, saves the Monitoring and adds itself to the EventStore. Each
 * call to a(...) then saves one Event starting at cursor and moves cursor forward, so the order of
 * calls fixes the timeline.
 */
package android.support.v4.media;

import java.util.Calendar;
import java.util.Date;

import app.database.Event;
import app.database.Monitoring;
import monitor.EventStore;

/**
 * One sample monitoring session for screenshot mode, stored in the database like a real one.
 * The constructor saves the Monitoring; a(...) appends events one after another.
 */
public final class SampleSession {
    public final Monitoring monitoring;
    /** Where the next event starts. */
    public Date cursor;

    /**
     * The other role merged here: view binding of fragment_ps_preview_baby (BabyPreviewFragment):
     * a = root, b = buttonsBox, c = fakeToolbar, d = awake binding (FiveViewBinding), e = error binding
     * (SessionManager), f = sleeping binding (SixViewBinding), g = infobar, h = previewContainer.
     */
    public Object a, b, c, d, e, f, g, h;
    /** The sleeping binding again (f), the name the Zzz animation reads. */
    public Object zzzHolder;

    public SampleSession(android.view.View root, android.view.View buttonsBox, android.view.View fakeToolbar, Object awake,
               Object error, Object sleeping, android.view.View infobar, android.view.View previewContainer) {
        // The holder role has no record and leaves cursor null, so a(...) on an object built this
        // way fails at cursor.getTime().
        this.monitoring = null;
        this.a = root;
        this.b = buttonsBox;
        this.c = fakeToolbar;
        this.d = awake;
        this.e = error;
        this.f = sleeping;
        // zzzHolder and f point to the same binding object.
        this.zzzHolder = sleeping;
        this.g = infobar;
        this.h = previewContainer;
    }

    /**
     * daysAgo and "H:mm" give the start; minutes gives the end for sessions without events.
     */
    public SampleSession(EventStore store, String deviceName, String babyName, boolean girl, int daysAgo, String time, int minutes) {
        // For example, daysAgo 2 and "21:30" give 21:30:00.000 two days before now, in the
        // device's calendar. A time without a colon throws at parts[1], and non-digit parts throw
        // NumberFormatException.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String[] parts = time.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date start = calendar.getTime();
        this.monitoring = new Monitoring(babyName, babyName, null, start);
        this.monitoring.deviceName = deviceName;
        this.monitoring.babyName = babyName;
        this.monitoring.gender = girl ? "_girl" : "_boy";
        // This end is provisional: minutes 45 puts it 2,700,000 ms after start, and a later type 3
        // event replaces it. The multiplication is done in long, so large minute counts do not
        // overflow.
        this.monitoring.date = new Date(start.getTime() + minutes * 60000L);
        this.monitoring.save();
        this.cursor = start;
        store.sessions.add(this);
    }

    /**
     * Appends an event of the given type lasting millis. Type 2 (start) and 3 (end) are points;
     * type 3 also ends the session there.
     */
    public static void a(SampleSession session, int type, long millis) {
        Event event = new Event(session.monitoring);
        event.type = type;
        event.dateFrom = session.cursor;
        // Every event advances cursor by millis, points included, so a type 2 event with 60000
        // starts the next event one minute later.
        Date end = new Date(session.cursor.getTime() + millis);
        // Other types keep dateTo unset and mark only a moment.
        if (type == 0 || type == 1) {
            event.dateTo = end;
        }
        event.save();
        session.cursor = end;
        // For example, with cursor at start plus 10 minutes and millis 0, the session end becomes
        // start plus 10 minutes and is saved again.
        if (type == 3) {
            session.monitoring.date = end;
            session.monitoring.save();
        }
    }
}
