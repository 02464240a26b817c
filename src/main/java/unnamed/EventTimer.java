package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Running time of an event, over any number of start/pause rounds, given in the unit chosen at
 * construction (milliseconds when none is).
 */
public class EventTimer {

    private final TimeUnit unit;
    private long elapsedMs;
    private long startedAt;
    private boolean running;

    public EventTimer(TimeUnit unit) {
        this.unit = unit == null ? TimeUnit.MILLISECONDS : unit;
    }

    /**
     * @param now wall-clock time in milliseconds
     */
    public synchronized void start(long now) {
        if (!running) {
            startedAt = now;
            running = true;
        }
    }

    public synchronized void pause() {
        if (running) {
            elapsedMs += System.currentTimeMillis() - startedAt;
            running = false;
        }
    }

    public synchronized long getElapsed() {
        long total = elapsedMs;
        if (running) {
            total += System.currentTimeMillis() - startedAt;
        }
        return unit.convert(total, TimeUnit.MILLISECONDS);
    }
}
