/*
 * Measures the time between start and stop on the elapsed-realtime clock and writes it to the log
 * at verbose level. Both calls do nothing when verbose logging was off for the tag at
 * construction. The methods are synchronized, so start and stop may come from different threads.
 */
package io.fabric.sdk.android.services.common;

import android.os.SystemClock;
import android.util.Log;

public class ElapsedTimer {
    private long elapsedTime;
    private final String label;
    private long startTime;
    private final String tag;
    /**
     * Fixed at construction, so changing the log level later does not turn this timer on or off.
     */
    private final boolean disabled;

    public ElapsedTimer(String str, String str2) {
        this.label = str;
        this.tag = str2;
        // Timing is only recorded when verbose logging is enabled for the tag
        if (Log.isLoggable(str2, 2)) {
            this.disabled = false;
        } else {
            this.disabled = true;
        }
    }

    public synchronized void start() {
        if (!this.disabled) {
            this.startTime = SystemClock.elapsedRealtime();
            this.elapsedTime = 0;
        }
    }

    public synchronized void stop() {
        if (!this.disabled) {
            // A zero elapsed time marks an open measurement, so a second stop after one start logs
            // nothing.
            if (this.elapsedTime == 0) {
                this.elapsedTime = SystemClock.elapsedRealtime() - this.startTime;
                logElapsed();
            }
        }
    }

    private void logElapsed() {
        Log.v(this.tag, this.label + ": " + this.elapsedTime + "ms");
    }
}
