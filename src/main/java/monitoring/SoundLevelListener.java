package monitoring;

import android.content.Context;
import android.os.Vibrator;

import app.monitor2.MonitorScheduler;

import app.station.ConnectedStation;

/**
 * Принимает уровень звука от детской станции. Когда приложение не на переднем плане,
 * при звуке подаёт вибрацию, но не чаще раза в 5 секунд.
 */
public final class SoundLevelListener {

    public final MonitoringController monitor;

    public SoundLevelListener(MonitoringController monitor) {
        this.monitor = monitor;
    }

    public final void onSoundLevel(int soundLevel) {
        if (!monitor.active) {
            // Мониторинг не запущен - игнорируем
            return;
        }

        // Запоминаем уровень и время его получения
        monitor.soundLevel = soundLevel;
        // The time is stored even for a zero level, so MonitorTask treats that zero as fresh for 2
        // s.
        monitor.lastSoundTime = System.currentTimeMillis();

        if (soundLevel == 0) {
            return;
        }

        // Обновляем время последнего звука от станции
        ConnectedStation station = MonitoringController.currentStation;

        // Only nonzero levels refresh the station's lastUpdate.
        station.lastUpdate = System.currentTimeMillis();

        // Отсчёт паузы между вибрациями ведётся и от MonitorScheduler.lastActivityMillis
        long lastActivity = MonitorScheduler.lastActivityMillis;

        // Raising lastVibrationTime to the last activity time makes the 5 s gap count from the
        // user's last interaction as well as from the last vibration.
        if (lastActivity > monitor.lastVibrationTime) {
            monitor.lastVibrationTime = lastActivity;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long vibrationAge = currentTimeMillis - monitor.lastVibrationTime;

        if (vibrationAge > 5000L) {
            long timeSinceActivity = System.currentTimeMillis() - MonitorScheduler.lastActivityMillis;
            // Vibrates only in background with no activity in the last second. The device must
            // have a vibrator and "vibration_on_background" must be set. The timestamp advances
            // only after an actual vibration.
            if (!(MonitorScheduler.inForeground || timeSinceActivity <= 1000L)) {
                // Приложение не на переднем плане
                Vibrator vibrator = (Vibrator) monitor.context.getApplicationContext()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    if (monitor.prefs.getBoolean("vibration_on_background")) {
                        vibrator.vibrate(500L);
                        monitor.lastVibrationTime = currentTimeMillis;
                    }
                }
            }
        }
    }
}
