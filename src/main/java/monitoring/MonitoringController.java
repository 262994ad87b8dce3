/*
 * Holds the parent station's monitoring session and drives its lifecycle. startMonitoring installs
 * an AudioLevelHandler for the current station. Two MonitorTask loops on the inherited handler
 * check permission every minute and turn sound levels into BabyAwakeState events. While this
 * object is registered on the Analytics.tracker bus, those events start and finish recordings
 * through eventRecorder. BEConnectedStationState events schedule or cancel the delayed
 * lost-connection alarm, and both paths depend on the stopping flag that pause, resume and mute
 * mode share. stopMonitoring tears the session down in a fixed order, saves the session row and
 * statistics, and in the background may notify the user and shut the service down.
 */
package monitoring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.transition.LostConnectionAlarm;

import com.eldalix.android.obvera3g.MyApp;
import com.eldalix.android.obvera3g.activity.ParentStationActivity;
import com.eldalix.android.obvera3g.manager.CurrentStationStopEvent;
import com.eldalix.android.obvera3g.manager.connection.BEConnectedStationState;
import com.eldalix.android.obvera3g.otto.busevent.BEStationInfoUpdate;
import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;
import com.eldalix.android.obvera3g.trial.R;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.greenrobot.event.EventBus;

import app.webrtc.XmppConnectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import app.database.Event;
import app.database.Monitoring;
import app.database.MonitoringRecorder;
import app.database.MonitoringTable;

import org.jivesoftware.smackx.ping.PingManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.monitor2.Analytics;
import app.monitor2.FlagConstants;
import app.monitor2.MonitorScheduler;

import app.station.ConnectedStation;
import app.station.DeferredTask;
import app.station.StationSettings;

import app.callbacks.AppPrefs;
import app.callbacks.PrefsSnapshot;

import app.actions.ActionCallback;

import app.dispatch.ServiceState;

import app.scan.ControlHolder;

import app.monitor.commands.AudioAlertCommand;

import app.stream.StartResult;

import app.media.AudioSink;
import app.media.AudioSinkTask;

import app.audio.AudioLevelSensor;
import app.audio.ProcessorSet;

import app.alert.AudioLevelHandler;

import app.util.DeviceUtils;
import app.util.TimeFormatter;

/**
 * Управляет сеансом мониторинга на родительской станции: запись событий о бодрствовании
 * ребёнка, отложенный сигнал о потере связи со станцией и остановка мониторинга.
 */
public final class MonitoringController
        extends ServiceState
{

    // Запись звука приостановлена
    public boolean stopping;

    public boolean completed;

    public final ProcessorSet analyzer;

    /**
     * startCheck is the mode 0 permission check that reposts itself every minute; awakeCheck is
     * the 150 ms sound-to-awake loop. stopMonitoring removes both from the handler.
     */
    public final MonitorTask startCheck;
    public final MonitorTask awakeCheck;

    public boolean stopped;

    public boolean paused;

    /**
     * While true, resume clears stopping without posting the recorder's resume task.
     */
    public boolean uploading;

    // Отложенный сигнал о потере связи со станцией
    public final LostConnectionAlarm disconnectDelay;

    // Текущая подключённая детская станция
    public static ConnectedStation currentStation;

    public boolean notifyOnStop;

    public final StationSettings uploader;

    /**
     * SoundLevelListener writes both on each reading. MonitorTask treats a level older than 2 s
     * (by lastSoundTime) as 0 and then zeroes soundLevel.
     */
    public int soundLevel;
    public long lastSoundTime;

    // Время последней вибрации
    public long lastVibrationTime;

    // Время последнего ненулевого уровня звука
    public long lastAwakeTimestamp;

    public int retryCount;

    /**
     * pause and resume control this sink through tasks posted on its own handler; stopMonitoring
     * takes its recording file, then releases it and sets it to null.
     */
    public AudioSink fileRecorder;

    public AudioLevelHandler alertManager;

    /**
     * Holds the session's Monitoring row. stopMonitoring reads its id before any null check, so it
     * must be set before monitoring is stopped.
     */
    public MonitoringRecorder eventRecorder;

    /**
     * The BabyAwakeState handler reads this without a null check, so it must be assigned before
     * those events arrive; stopMonitoring skips the recording wrap-up when it is null.
     */
    public AwakeSession awakeTracker;

    // Mute mode: the baby's sound is not played, the notification and info bar show it
    public boolean muted;

    // The video error view was last shown in its compact form (the next error opens the same way)
    public boolean compact;

    /**
     * The alarm, both tasks and StationSettings take this controller or this.context, so they are
     * built after super(context, prefs).
     */
    public MonitoringController(Context context, AppPrefs prefs) {
        super(context, prefs);

        disconnectDelay = new LostConnectionAlarm(this);
        analyzer = new ProcessorSet();
        startCheck = new MonitorTask(this, 0);
        awakeCheck = new MonitorTask(this, 1);
        stopped = false;
        retryCount = 0;
        paused = false;

        uploader = new StationSettings(
                this.context
        );
    }

    /**
     * Приостанавливает запись звука, если она ещё не приостановлена.
     */
    public final void pause() {
        // The pause task is posted only on the first call after a resume. stopping is set even
        // when there is no recorder, and resume later decides whether anything needs restarting.
        if (!stopping && fileRecorder != null) {
            fileRecorder.handler.post(
                        new AudioSinkTask(fileRecorder, 1)
            );
        }

        stopping = true;
    }

    public final void startMonitoring() {
        // The alert handler watches only the current station, passed as a one-element list, and
        // becomes the handler of the shared AudioLevelSensor instance, replacing the one it had.
        uploaderInit();

        ArrayList<ConnectedStation> monitors = new ArrayList<>();
        monitors.add(currentStation);

        alertManager = new AudioLevelHandler(soundMeter);
        alertManager.listener = new ControlHolder(13, this, monitors);

        AudioLevelSensor.getInstance().handler = alertManager;
    }

    /**
     * Останавливает мониторинг.
     *
     * @param reason код причины остановки
     */
    public final void stopMonitoring(int reason) {
        Context context = this.context;

        // The stop event is posted only while active is true, so a repeated call skips the event
        // but still runs the rest of the teardown.
        if (active) {
            active = false;
            CurrentStationStopEvent event = stopEvent = new CurrentStationStopEvent(reason);
            Analytics.tracker.post(event);
        }

        if (FlagConstants.periodicCheckEnabled) {
            handler.removeCallbacks(startCheck);
        }

        long monitorId = eventRecorder.monitoring.id;

        // Дата начала мониторинга из базы
        // Loads this session's Monitoring row by id, and its startDate must be non-null.
        long startMillis = SQLite.select().from(Monitoring.class)
                .where(MonitoringTable.id.eq(monitorId)).querySingle().startDate.getTime();

        AppPrefs.getInstance(MyApp.appContext);
        PrefsSnapshot stats = AppPrefs.snapshot;

        // Мониторинг от 20 минут считается и как длинный
        long duration = System.currentTimeMillis() - startMillis;
        AppPrefs statsPrefs = stats.prefs;
        // Example: a 25-minute session (1,500,000 ms) increments both all_monitorings and
        // long_monitorings, while a 10-minute one increments only all_monitorings. putInt2 takes
        // the value first and the key second.
        if (duration >= 20 * 60 * 1000) {
            int allCount = ++stats.allMonitorings;
            stats.longMonitorings++;
            statsPrefs.putInt2(allCount, "all_monitorings");
            statsPrefs.putInt2(stats.longMonitorings, "long_monitorings");
        } else {
            statsPrefs.putInt2(++stats.allMonitorings, "all_monitorings");
        }

        XmppConnectionManager connectionManager = MonitorService.connectionManager;
        if (connectionManager != null) {
            // Restores the configured ping interval, which onEvent sets to -1 while the station is
            // connected.
            connectionManager.applyPingInterval();
        }

        // Stopping the awake loop and unregistering from the bus before the recording wrap-up
        // means no new BabyAwakeState event can start or finish a recording during it.
        handler.removeCallbacks(awakeCheck);

        EventBus bus = Analytics.tracker;
        bus.unregister(this);
        currentStation.disconnect();

        // Снимаем отложенный сигнал о потере связи
        disconnectDelay.owner.handler.removeCallbacks(disconnectDelay.alarmTask);
        // Both flags are cleared so that the next session's onEvent can schedule the alarm again.
        disconnectDelay.raised = false;
        disconnectDelay.scheduled = false;

        // The file is taken here because fileRecorder is released and set to null further down.
        File recordingFile = fileRecorder != null
                ? fileRecorder.getRecordingFile()
                : null;

        // Завершаем запись и сохраняем данные об остановке мониторинга
        if (eventRecorder != null) {
            AwakeSession awake = awakeTracker;
            if (awake != null) {
                ConnectedStation stationInfo = currentStation;
                BabyStationStatus info = stationInfo.status;

                boolean babyAwake = awake.awake;

                // The device id and name are empty strings when the station has no info.
                String stationName = stationInfo.name;
                String deviceId = info.getDeviceId();
                String deviceName = info.getDeviceName();

                bus.unregister(eventRecorder);
                if (babyAwake) {
                    eventRecorder.finishRecording(recordingFile);
                } else {
                    eventRecorder.startRecording();
                }

                // The same timestamp goes into the type 3 stop event and the Monitoring row's
                // date, so both hold the same end time.
                Date endTime = new Date();

                // Событие об остановке мониторинга
                Event endEvent = eventRecorder.createEvent(
                                        3,
                                        endTime,
                                        null,
                                        null,
                                        0);

                Monitoring monitoring = eventRecorder.monitoring;
                monitoring.date = endTime;
                monitoring.stationName = stationName;
                monitoring.deviceId = deviceId;
                monitoring.deviceName = deviceName;
                monitoring.save();

                bus.post(new BusEvents.NewMonitoringEvent(endEvent));

                eventRecorder.listener = null;
            }
        }

        completed = false;
        // resume clears stopping, and posts a resume task if the recorder was paused, before the
        // recorder is released below.
        resume();
        ServiceState.clearState();

        if (fileRecorder != null) {
            fileRecorder.callback = null;
            fileRecorder.release();
            fileRecorder = null;
        }

        ServiceState.logStep("reciever");
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, so a
            // second stop, or a stop before registration, does not fail here.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }

        MonitorScheduler scheduler = MyApp.monitorTimer;
        int inForeground;
        // In the background, scheduleCheck is called and the notification and shutdown steps below
        // run. In the foreground both are skipped.
        if (!MonitorScheduler.inForeground) {
            scheduler.scheduleCheck();
            inForeground = 0;
        } else {
            inForeground = 1;
        }

        // Уведомления только когда приложение не на переднем плане
        if (inForeground == 0) {
            switch (reason) {
                // Reason 21 comes from MonitorTask when monitoring is no longer allowed.
                case 21:
                    ControlHolder.getInstance();
                    ControlHolder.showCheckFailedNotification(context);
                    break;

                // Reason 1 shows a high-priority, auto-cancelling notification with id 10 that
                // opens ParentStationActivity. Other reasons, such as 10 from stopAndNotify, post
                // no notification here.
                case 1:
                    ControlHolder.getInstance();
                    Intent ctlIntent = new Intent(
                            context,
                            ParentStationActivity.class
                    ).setFlags(268566528);

                    int flags = TimeFormatter.pendingFlags(0);
                    PendingIntent ctlPending = PendingIntent.getActivity(
                            context.getApplicationContext(),
                            0,
                            ctlIntent,
                            flags
                    );

                    String channelId = "baby_monitor_3g_default";
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                    builder.setSmallIcon(R.drawable.ic_notification_stop);
                    builder.setTicker(
                        context.getString(R.string.ps_dialog_stopped_from_baby_station_title)
                    );
                    builder.setContentTitle(
                        context.getString(R.string.ps_dialog_stopped_from_baby_station_title)
                    );
                    builder.setColor(
                        context.getResources().getColor(R.color.notification_notice));
                    builder.setContentText(
                        context.getString(R.string.ps_dialog_stopped_from_baby_station_text)
                    );
                    builder.setAutoCancel(true);
                    builder.setContentIntent(ctlPending);
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setDefaults(3);

                    ControlHolder.showNotification(context, 10, builder.build());
                    break;
            }

            MonitorService.shutdown();
        }

        DeviceUtils.report(1, "");
    }

    /** Отправляет станции команду и останавливает мониторинг с кодом 10. */
    public final void stopAndNotify(ActionCallback callback) {
        // The early return means only the first call while active sends the command and stops.
        if (!active) {
            return;
        }

        androidx.appcompat.app.d_2 commandDispatcher =
                MonitorService.dispatcher;
        if (commandDispatcher != null) {
            // The command is sent only when a dispatcher exists; stopping with reason 10 follows
            // either way.
            var cmd = new AudioAlertCommand(4);
            commandDispatcher.B(
                cmd,
                new StationCallback(callback, 1),
                currentStation
            );
        }

        stopMonitoring(10);

        Context context = MyApp.appContext;
        // Notifications are cancelled after stopMonitoring, so any posted by it or earlier are
        // cleared as well.
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * Возобновляет запись
     */
    public final void resume() {
        // Counterpart of pause: the resume task is posted only when recording was paused, no
        // upload is in progress and a recorder exists. stopping is cleared in every case.
        if (stopping && !uploading &&
                fileRecorder != null) {
            fileRecorder.handler.post(
                            new AudioSinkTask(fileRecorder, 2)
            );
        }

        stopping = false;
    }

    /** Turns mute mode on (the baby's sound is paused); the callers post MuteModeChanged. */
    public final void enableMuteMode() {
        // Mute reuses the stopping flag, so while muted, onEvent neither cancels nor schedules the
        // lost-connection alarm.
        muted = true;
        pause();
    }

    /** Turns mute mode off; the callers post MuteModeChanged. */
    public final void disableMuteMode() {
        muted = false;
        resume();
    }

    public void onEvent(BEConnectedStationState beConnectedStationState) {
        if (!active) {
            // Мониторинг не запущен - не реагируем
            return;
        }

        // While the station is connected, an interval of -1 turns off Smack's scheduled pings; on
        // disconnect the configured interval is restored.
        if (beConnectedStationState.connected) {
            XmppConnectionManager connectionManager = MonitorService.connectionManager;
            PingManager pingManager = connectionManager.pingManager;
            if (pingManager != null) {
                pingManager.setPingInterval(-1);
            }
        } else {
            MonitorService.connectionManager.applyPingInterval();
        }

        StartResult result = beConnectedStationState.result;
        LostConnectionAlarm alert = disconnectDelay;
        // On a clean result while not paused, the pending alert is cancelled. If scheduled was set it is
        // just cleared; otherwise, when raised is set, DeferredTask(alert, 1) is posted.
        if (!result.hasIssues() && !stopping) {
            // Проблем нет - отменяем ожидающий сигнал или снимаем уже поданный
            alert.owner.handler.removeCallbacks(alert.alarmTask);
            if (alert.scheduled) {
                alert.scheduled = false;
            } else {
                if (alert.raised) {
                    alert.owner.handler.post(new DeferredTask(alert, 1));
                }
                alert.raised = false;
            }
        }

        // Example: with audioStatus 1, stopping false and no alarm pending, a preference of "5000"
        // posts alarmTask to run after 5000 ms. Integer.valueOf throws NumberFormatException if
        // the preference is not a number.
        if ((result.audioStatus != 0 || result.connectionStatus != 0) && !stopping && !alert.scheduled && !alert.raised) {
            // Сигнал о потере связи подаётся с задержкой из настроек
            alert.scheduled = true;
            int delay = Integer.valueOf(alert.owner.prefs.getString("disconnect_alert_sound_delay"));
            alert.owner.handler.postDelayed(alert.alarmTask, delay);
        }
    }

    public void onEvent(BusEvents.BabyAwakeState babyAwakeState) {
        AwakeSession session = awakeTracker;
        boolean awake = babyAwakeState.awake;

        // Ребёнок проснулся
        if (awake && !session.awake) {
            session.awake = true;
            session.initial = false;

            // Within 3000 ms of the session start, the method returns right after marking the baby
            // awake, so no recording starts and lastAwakeTime is not updated. Example: an awake
            // event 2 s after the start only sets session.awake.
            if (System.currentTimeMillis() - session.startTime <= 3000) {
                synchronized (session.monitor.eventRecorder) {
                    return;
                }
            }
            session.monitor.eventRecorder.startRecording();
        }

        if (awake) {
            if (session.awake) {
                session.lastAwakeTime = System.currentTimeMillis();
            }
        }

        // Example: if the last awake event came at 10 000 ms, a quiet event at 16 000 ms (6 s
        // later) clears awake and finishes the recording, while one at 14 000 ms leaves it
        // running.
        long timeSinceLast = System.currentTimeMillis() - session.lastAwakeTime;

        // Больше 5 секунд без активности - завершаем запись
        if (!session.initial && !awake && session.awake &&
                timeSinceLast > 1000 * 5) {
            session.awake = false;

            File recordingFile =
                    session.monitor.fileRecorder.getRecordingFile();
            session.monitor.eventRecorder.finishRecording(recordingFile);
        }
    }

    /**
     * These handlers take no action; they receive their events while this controller is registered
     * on the bus.
     */
    public void onEvent(BusEvents.BabyStationBatteryLevelChanged babyStationBatteryLevelChanged) {
    }

    public void onEvent(BusEvents.BatteryLevelChangedOnMyDevice batteryLevelChangedOnMyDevice) {
    }

    public void onEvent(BEStationInfoUpdate beStationInfoUpdate) {
    }
}
