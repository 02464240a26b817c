/*
 * Runnable base whose final run drops the thread to background priority, then calls onRun.
 */
package io.fabric.sdk.android.services.common;

public abstract class BackgroundTask implements Runnable {
    protected abstract void onRun();

    @Override
    public final void run() {
        // Run at background thread priority
        android.os.Process.setThreadPriority(10);
        onRun();
    }
}
