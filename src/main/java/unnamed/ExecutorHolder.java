package unnamed;

import com.selnorex.utils.ThreadHelper;

/**
 * Runs the remote requests (RemoteRequestTask.submit) on the app's concurrent workers.
 */
public class ExecutorHolder {

    private static ExecutorHolder instance;

    private ExecutorHolder() {
    }

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    public void execute(Runnable task) {
        ThreadHelper.executeConcurrent(task);
    }
}
