package unnamed;

/**
 * The back-off grows by 30 s with each failed upload, up to 10 min, and is cleared when an
 * upload goes through or the network comes back.
 */
public class SchedulerImpl implements Scheduler {

    private static final long STEP = 30 * 1000L;
    private static final long MAX_BACKOFF = 10 * 60 * 1000L;

    private final AppSettings settings;
    private int failures;
    private int delay;

    public SchedulerImpl(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public synchronized void start() {
        failures = 0;
    }

    @Override
    public synchronized void pause() {
        failures = 0;
    }

    @Override
    public synchronized void increaseUrgentTime() {
        failures++;
    }

    @Override
    public synchronized long getDelayOffset() {
        return delay + Math.min(failures * STEP, MAX_BACKOFF);
    }

    @Override
    public synchronized void setDelay(int delay) {
        this.delay = delay;
    }
}
