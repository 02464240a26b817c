package com.elrerel.dlmodule;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elrerel.dlmodule.provider.DownloadProvider;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppStore;
import unnamed.CacheEntry;

/**
 * Runs each download on a worker thread through a DownloadRunner, keyed by task id (the request's
 * file key). Listener callbacks are delivered on the main thread. Runners are persistent: a stopped,
 * failed or completed download leaves its record in AppStore (DownloadProvider).
 */
public class DLDownLoadManager {

    public static boolean DEBUG;

    private static DLDownLoadManager instance;

    private Context context;
    private int versionCode;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, DownloadRunner> runners = new ConcurrentHashMap<>();

    public static void init(boolean debug) {
        DEBUG = debug;
    }

    public static synchronized DLDownLoadManager getInstance() {
        if (instance == null) {
            instance = new DLDownLoadManager();
        }
        return instance;
    }

    /**
     * Gives DownloadProvider the authority the manifest declares for it: the package name plus
     * ".DownloadProvider".
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        DownloadProvider.initAuthority(context.getPackageName() + DownloadProvider.classSuffix);
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A task that is still downloading is not started twice; it only gets the new listener.
     */
    public synchronized void startDownload(DownloadTask task, DownloadListener listener) {
        String taskId = task.getFileKey();
        DownloadRunner running = runners.get(taskId);
        if (running != null && running.getTask().isDownloading()) {
            running.setListener(listener);
            return;
        }

        CacheEntry entry = new CacheEntry(taskId, task.getUrl(), task.getSaveDir(), task.getFileKey(), versionCode);
        entry.setDownloading(true);
        DownloadRunner runner = new DownloadRunner(context, entry, true, false);
        runner.setListener(listener);
        runners.put(taskId, runner);
        executor.execute(runner);
    }

    /**
     * The runner notices on its worker thread and reports the stop to its listener.
     */
    public void cancel(String taskId) {
        DownloadRunner runner = runners.get(taskId);
        if (runner != null) {
            runner.cancel();
        }
    }

    /**
     * A runner still in memory, else the record a persistent runner saved (AppStore).
     */
    public CacheEntry findTask(String taskId) {
        DownloadRunner runner = runners.get(taskId);
        return runner == null ? AppStore.getInstance(context).get(taskId) : runner.getTask();
    }

    Response get(String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    void onTaskStopped(String taskId) {
        removeIdle(taskId);
    }

    void onTaskFailed(String taskId) {
        removeIdle(taskId);
    }

    void onTaskCompleted(String taskId) {
        removeIdle(taskId);
    }

    /**
     * A runner started again for the same id in the meantime is downloading, so it stays.
     */
    private synchronized void removeIdle(String taskId) {
        DownloadRunner runner = runners.get(taskId);
        if (runner != null && !runner.getTask().isDownloading()) {
            runners.remove(taskId);
        }
    }
}
