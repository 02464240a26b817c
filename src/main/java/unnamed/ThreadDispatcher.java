package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

/**
 * Provides access to dispatch code to the main thread or a background thread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ThreadDispatcher {
    /**
     * Execute supplied runnable on a background thread.
     * @param runnable the runnable.
     */
    public abstract void executeOnBackground(@NonNull final Runnable runnable);

    /**
     * Returns true if current thread is the main thread.
     */
    public abstract boolean isMainThread();

    /**
     * Post runnable to the main thread.
     * @param runnable the runnable.
     */
    public abstract void postToMainThread(@NonNull final Runnable runnable);

    /**
     * On the main thread the runnable runs at once and finishes before this returns. From any
     * other thread it is posted and runs later.
     */
    public void runOnMainThread(@NonNull final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }
}
