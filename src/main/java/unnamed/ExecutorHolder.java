package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads that run the remote requests (RemoteRequestTask.submit).
 */
public class ExecutorHolder {

    private static ExecutorHolder instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorHolder() {
    }

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
