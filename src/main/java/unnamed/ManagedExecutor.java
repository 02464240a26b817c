package unnamed;

import java.util.concurrent.Executor;

/**
 * An Executor whose threads a ThreadSetup names and prioritises.
 */
public interface ManagedExecutor extends Executor {
    interface ThreadSetup {
        void configure(Thread thread, Runnable runnable);

        void handleException(Runnable runnable, Throwable throwable);
    }
}
