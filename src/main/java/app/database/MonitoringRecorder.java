/*
 * Records one monitoring session as a saved Monitoring row plus a chain of Event rows that cover
 * the time since the session began. lastDate marks the start of the open span. startRecording
 * closes that span as a type 0 event and opens a recorded one. finishRecording closes the recorded
 * span with its audio file and opens the next one. Both methods are synchronized, so recording and
 * lastDate change together. Each closed span is saved through createEvent and posted through
 * Analytics.tracker as a NewMonitoringEvent. A station info update rewrites the station fields of
 * the saved session.
 */
package app.database;

import android.media.MediaPlayer;

import app.monitor2.Analytics;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents.NewMonitoringEvent;
import com.eldalix.android.obvera3g.trial.R;

import monitoring.MonitoringController;
import monitoring.SoundLevelListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MonitoringRecorder {

    public final Monitoring monitoring;
    /**
     * Null until assigned; createEvent then skips its check.
     */
    public SoundLevelListener listener = null;
    public boolean recording = false;
    /**
     * Start of the span that has not yet been turned into an Event.
     */
    public Date lastDate;

    /**
     * The Monitoring is saved as soon as it is built; its startDate and date are both the creation
     * time.
     */
    public MonitoringRecorder(String str, String str2, String str3) {
        // One Date instance serves both the monitoring and lastDate, so the first span starts
        // exactly at the session's creation time.
        Date date = new Date();
        this.monitoring = new Monitoring(str, str2, str3, date);
        this.lastDate = date;
        this.monitoring.save();
    }

    /**
     * The event is saved before the listener check. The listener is only consulted for events that
     * pass isLongEnough.
     */
    public final Event createEvent(int type, Date date, Date date2, String str, int audioLength) {
        // Each event is tied to this recorder's monitoring row.
        Event event = new Event(this.monitoring);
        event.type = type;
        event.dateFrom = date;
        event.dateTo = date2;
        event.audioFile = str;
        event.audioLength = audioLength;
        event.save();
        SoundLevelListener soundLevelListener = this.listener;
        if (soundLevelListener != null && Monitoring.isLongEnough(event)) {
            soundLevelListener.monitor.getClass();
        }
        return event;
    }

    /**
     * Synchronized with startRecording so that recording and lastDate change together.
     */
    public final synchronized void finishRecording(File file) {
        int duration;
        // Cleared first, so recording is false even if reading or renaming the file fails.
        this.recording = false;
        String str = "";
        if (file != null) {
            duration = 0;
            // Any failure while reading the duration leaves it at 0, and the event is still
            // recorded.
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception unused) {
            }
            // The name comes from lastDate, the time startRecording began this span. audioFile
            // keeps the bare name, relative to the recordings directory.
            str = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(this.lastDate);
            // The name is the app name, a dash, the lastDate stamp and the .mp3 extension;
            // lastDate still holds the span start here because it is reset only after createEvent.
            str = MyApp.appContext.getString(R.string.app_name) + " - " + str + ".mp3";
            file.renameTo(new File(Event.getRecordingsDirectory(MyApp.appContext) + str));
        } else {
            duration = 0;
        }
        // Saved as type 1 covering lastDate to now. Without a file, audioFile is "" and duration
        // is 0.
        Event createEvent = createEvent(1, this.lastDate, new Date(), str, duration);
        // The next span starts here.
        this.lastDate = new Date();
        // Only the in-memory object changes; the saved row keeps type 1.
        createEvent.type = 0;
        Analytics.tracker.post(new NewMonitoringEvent(createEvent));
    }

    public final String getStationName() {
        String str = this.monitoring.stationName;
        // A null or empty station name falls back to the localized default.
        return (str == null || str.equals("")) ? MyApp.appContext.getString(R.string.ps_baby) : str;
    }

    /**
     * Copies the current station's address and name into this monitoring and saves it again.
     */
    public void onEvent(BEStationInfoUpdate bEStationInfoUpdate) {
        // Reads the static current station, so this must run only while
        // MonitoringController.currentStation is set; the row is saved again on every update.
        String address = MonitoringController.currentStation.getAddress().toString();
        Monitoring monitoring = this.monitoring;
        monitoring.stationAddress = address;
        monitoring.stationName = MonitoringController.currentStation.name;
        monitoring.save();
    }

    public final synchronized void startRecording() {
        // Closes the span since lastDate as a type 0 event with no audio, then starts the recorded
        // span.
        Event createEvent = createEvent(0, this.lastDate, new Date(), null, 0);
        // lastDate moves to now only after the type 0 event has taken the old value as its start,
        // so consecutive spans neither leave gaps nor overlap.
        this.recording = true;
        this.lastDate = new Date();
        createEvent.type = 1;
        // The posted event carries type 1 in memory, although its row was saved as type 0.
        Analytics.tracker.post(new NewMonitoringEvent(createEvent));
    }
}
