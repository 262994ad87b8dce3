/*
 * Runs as one of two loops on the controller's handler, selected by mode. In mode 0, while
 * monitoring is active, it reposts the controller's startCheck every 60 s as long as monitoring is
 * allowed. Otherwise it sends the station an AudioAlertCommand(4) and stops monitoring with reason
 * 21. Any other mode polls every 150 ms, turns the latest sound level into a 0–100 percentage and
 * posts a BabyAwakeState event, which the controller's onEvent uses to start and finish
 * recordings.
 */
package monitoring;

import app.callbacks.AppPrefs;
import app.callbacks.DispatchCallback;
import app.monitor.commands.AudioAlertCommand;

import com.eldalix.android.obvera3g.otto.busevent.BusEvents;
import com.eldalix.android.obvera3g.service.MonitorService;

/**
 * Задача по таймеру. Режим 0 раз в минуту проверяет, можно ли продолжать мониторинг,
 * иначе останавливает его; другой режим каждые 150 мс переводит уровень звука от станции
 * в проценты и рассылает состояние бодрствования ребёнка.
 */
public final class MonitorTask implements Runnable {

    /**
     * 0 selects the one-minute permission check; every other value selects the 150 ms sound loop
     * (the controller's awakeCheck uses 1).
     */
    public final int mode;

    public final MonitoringController monitor;

    public MonitorTask(MonitoringController monitor, int mode) {
        this.mode = mode;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (monitor.active) {
                    AppPrefs.getInstance(monitor.context);
                    if (AppPrefs.access.isMonitoringAllowed()) {
                        monitor.handler
                                .postDelayed(monitor.startCheck, 60000L);
                    } else {
                        // The command's reply goes to this dispatch callback through a
                        // StationCallback of kind 0. Reason 21 makes stopMonitoring show the
                        // check-failed notification when the app is in the background.
                        DispatchCallback callback = new DispatchCallback(this, 9);
                        if (monitor.active) {
                            MonitorService.dispatcher.B(
                                    new AudioAlertCommand(4),
                                    new StationCallback(callback, 0),
                                    MonitoringController.currentStation
                            );
                            monitor.stopMonitoring(21);
                        }
                    }
                }
                break;

            default:
                if (!MonitoringController.currentStation.isUsable()) {
                    // Станция ещё не готова - повторяем проверку
                    monitor.handler.postDelayed(this, 150);
                } else {
                    // Уровень старше 2 секунд считается нулевым
                    int level;
                    if (System.currentTimeMillis() - monitor.lastSoundTime < 2000L) {
                        level = monitor.soundLevel;
                    } else {
                        monitor.soundLevel = 0;
                        level = 0;
                    }

                    // Перевод уровня в децибелы и в проценты (0..40 дБ -> 0..100 %)
                    double decibels = Math.log10(level / 200.0F) * 20.0;
                    // Example: level 2000 gives log10(10)·20 = 20 dB and 20/40·100 = 50 %; level
                    // 20000 gives 40 dB and 100 %; anything above 40 dB stays 100. Negative
                    // decibels, including -Infinity from log10(0) for silence, are clamped to 0.
                    short rounded = (short) (int) Math.round(decibels < 0.0 ? 0.0 : decibels);
                    int percent;
                    // A quiet but non-zero level, such as 100 (about -6 dB, clamped to 0), still
                    // reports 1 % so it counts as activity.
                    if (level > 0 && rounded == 0) {
                        percent = 1;
                    } else if (rounded < 0) {
                        percent = 0;
                    } else {
                        percent = 100;
                        if (rounded <= 40) {
                            percent = (int) Math.round((double) Math.abs(rounded - 0) / 40 * 100);
                        }
                    }

                    // After the last non-zero percent, awake stays reported as true with 0 % for
                    // one more second before false is posted, which bridges short pauses.
                    if (percent > 0) {
                        monitor.lastAwakeTimestamp = System.currentTimeMillis();
                        app.monitor2.Analytics.tracker.post(new BusEvents.BabyAwakeState(true, percent));
                    } else if (System.currentTimeMillis() - monitor.lastAwakeTimestamp > 1000L) {
                        app.monitor2.Analytics.tracker.post(new BusEvents.BabyAwakeState(false, 0));
                    } else {
                        app.monitor2.Analytics.tracker.post(new BusEvents.BabyAwakeState(true, 0));
                    }
                    // stopMonitoring ends this loop by removing awakeCheck from the handler.
                    monitor.handler.postDelayed(this, 150);
                }
                break;
        }
    }
}
