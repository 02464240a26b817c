package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppExecutors extends ThreadDispatcher {
    private final Object lock = new Object();
    /**
     * Background work runs on at most two threads. Further tasks wait in the queue.
     */
    private ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    @Nullable
    private volatile Handler mainHandler;

    /**
     * Executes the Runnable on a background thread
     * @param runnable Runnable
     */
    @Override
    public void executeOnBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    /**
     * Post the runnable to main thread
     * @param   runnable Runnable
     */
    @Override
    public void postToMainThread(Runnable runnable) {
        // The handler is created lazily with double-checked locking. Being volatile lets other
        // threads see it once it is set.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    /**
     * Returns {@code true} if the current thread is the main thread.
     * @return true if the current thread is the main thread.
     */
    @Override
    public boolean isMainThread() {
        // Compares thread identity, so this can be called from any thread, including one without a
        // Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
