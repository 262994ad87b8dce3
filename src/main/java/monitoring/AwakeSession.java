package monitoring;

/** Отслеживает, бодрствует ли ребёнок, по событиям BabyAwakeState,
 * которые обрабатывает {@link MonitoringController}. */
public final class AwakeSession {

    public final long startTime;

    public final MonitoringController monitor;

    // Ребёнок сейчас бодрствует
    public boolean awake;

    // Время последней зафиксированной активности
    public long lastAwakeTime;

    /**
     * Stays true until the first awake event. While it is true, the 5-second finish check in
     * MonitoringController is skipped.
     */
    public boolean initial;

    public AwakeSession(MonitoringController monitor) {
        this.monitor = monitor;

        awake = false;
        // Marks the start of the 3-second window in which a wake-up starts no recording.
        startTime = System.currentTimeMillis();
        initial = true;
        awake = false;
    }
}
