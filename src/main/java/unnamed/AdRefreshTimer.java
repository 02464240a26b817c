/*
 * Runs one delayed callback on a daemon Timer. schedule stores the payload and delay, cancels any
 * earlier timer, clears the fired flag, links the task back to this owner and starts a new timer.
 * When the task runs, it reads and sets the shared fired flag under the lock before calling
 * onFire, so a task that has already fired does not fire again.
 */
package unnamed;

import com.dalralor.ness.data.AdStyle;

import java.util.Timer;
import java.util.TimerTask;

public class AdRefreshTimer {

    private AdStyle style;
    private Timer timer;
    private boolean fired = false;
    /**
     * Zero-length array used only as the monitor for fired, which the timer thread and callers
     * both touch.
     */
    private byte[] lock = new byte[0];
    private long delayMillis;

    private Object payload = null;

    public void schedule(long delayMillis, CountdownTask task, Object payload) {
        this.payload = payload;
        this.delayMillis = delayMillis;

        cancel();

        setFired(false);

        task.attach(this);

        timer = new Timer(AdRefreshTimer.class.getName(), true);
        timer.schedule(task, delayMillis);
    }

    /**
     * style is dropped as well, so once a timer has existed and is cancelled or replaced, style is
     * null.
     */
    public void cancel() {
        try {
            if (timer != null) {

                timer.cancel();
                timer.purge();
                timer = null;
                style = null;
            }
        } catch (Exception ignored) {

        }
    }

    public AdRefreshTimer(AdStyle style) {
        this.style = style;
    }

    public boolean isFired() {
        synchronized (lock) {
            return fired;
        }
    }

    private void setFired(boolean fired) {
        synchronized (lock) {
            this.fired = fired;
        }
    }

    public abstract static class CountdownTask extends TimerTask {
        private AdRefreshTimer owner;

        public void attach(AdRefreshTimer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (null != owner && !owner.isFired()) {
                owner.setFired(true);
                onFire();
            }
        }

        public abstract void onFire();
    }
}
