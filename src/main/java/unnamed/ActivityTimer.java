/*
 * Abstract base offering no-op lifecycle hooks that take the delegate Activity; subclasses
 * override the hooks they need.
 */
package unnamed;

import android.app.Activity;

public abstract class ActivityTimer {
    protected long startTime;
    public void onStart(Activity delegate) {
    }
    public void onResume(Activity delegate) {
        // Overwritten on every resume, so startTime holds the most recent resume time.
        startTime = System.currentTimeMillis();
    }
    public void onPause(Activity delegate) {
    }
    public void onStop(Activity delegate) {
    }
    public void onDestroy(Activity delegate) {
    }

    public void onCreate(Activity delegate) {
        //未实现
    }
}
