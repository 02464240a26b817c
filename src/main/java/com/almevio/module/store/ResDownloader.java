/*
 * Downloads resource packages by URL through DLDownLoadManager, sending every manager callback to
 * one internal listener that passes it on to the registered listeners. When a download completes,
 * the file is installed through LocalResManager.addRes on a background thread and deleted if
 * installation fails. Back on the main thread, listeners are notified, a success analytics event
 * is sent, the queue advances and a ResourceKey event is posted. resTypes links each URL to its
 * resource kind from buildTask until completion, and eventKeys holds the analytics keys given to
 * download. startNextDownload, on Wi-Fi only, queues up to two sticker packages not yet on disk
 * and starts them one at a time.
 */
package com.almevio.module.store;

import android.text.TextUtils;

import com.app.OneApplication;
import com.selnorex.utils.LogUtils;
import com.selnorex.utils.Md5Utils;
import com.selnorex.utils.ThreadHelper;
import com.elrerel.dlmodule.DLDownLoadManager;
import com.elrerel.dlmodule.DownloadListener;
import com.elrerel.dlmodule.DownloadTask;
import com.calleto.android.NetworkUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import unnamed.AnalyticsTracker;
import unnamed.CacheEntry;
import unnamed.ResourceKey;
import unnamed.StickerConfig;

public class ResDownloader {

    private static final String TAG = "com.almevio.module.store.XHERT7$";
    /**
     * A copy-on-write list, so the callbacks can iterate while listeners are added or removed.
     */
    private CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Synchronized because buildTask writes it while the background install step in onComplete
     * reads it.
     */
    private Map<String, LocalResManager.ResType> resTypes = Collections.synchronizedMap(new HashMap<String, LocalResManager.ResType>());
    /**
     * Holds the analytics key for each URL; it is removed after a success event and kept after an
     * error.
     */
    private Map<String, String> eventKeys = new HashMap<>();
    /**
     * Null until the first startNextDownload call, which fills it once; later calls only take
     * tasks from it.
     */
    private LinkedList<DownloadTask> pendingTasks;
    /**
     * Once set, every completion or error starts the next queued task.
     */
    private boolean started;
    private static ResDownloader instance;


    private DownloadListener.EmptyDownloadListener downloadListener = new DownloadListener.EmptyDownloadListener() {
        @Override
        public void onStart(CacheEntry entry) {
            LogUtils.d(TAG, "onConnecting" + entry.getName());
            for (DownloadListener listener : listeners) {
                listener.onStart(entry);
            }
        }

        @Override
        public void onProgress(CacheEntry entry, int progress) {
            LogUtils.d(TAG, "onProgress" + entry.getName() + " --> " + progress);
            for (DownloadListener listener : listeners) {
                listener.onProgress(entry, progress);
            }
        }

        @Override
        public void onStop(CacheEntry entry) {
            LogUtils.d(TAG, "onStart" + entry.getName());
            for (DownloadListener listener : listeners) {
                listener.onStop(entry);
            }
        }

        @Override
        public void onFinish(CacheEntry entry) {
            LogUtils.d(TAG, "onStop" + entry.getName());
            for (DownloadListener listener : listeners) {
                listener.onFinish(entry);
            }
            // When the entry will not restart, the whole queue is dropped, so no further queued
            // packages start.
            if (!entry.willRestart() && pendingTasks != null) {
                pendingTasks.clear();
            }
        }

        @Override
        public void onComplete(final CacheEntry entry) {
            LogUtils.d(TAG, "onSuccess" + entry.getName());
            ThreadHelper.executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    //解压安装
                    final LocalResManager.ResType resType = resTypes.get(entry.getName());
                    // Same directory and MD5 name that buildTask gave as the save location.
                    String dir = getLocalPath(resType, entry.getName());
                    boolean result = LocalResManager.getInstance().addRes(resType, dir);
                    if (!result) {
                        // A package that fails validation is deleted so it is not left on disk.
                        new File(dir).delete();
                    }
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener listener : listeners) {
                                listener.onComplete(entry);
                            }
                            if (entry != null && !TextUtils.isEmpty(entry.getName())) {
                                if (!TextUtils.isEmpty(eventKeys.get(entry.getName()))) {
                                    AnalyticsTracker.getTranslator("shop_res_download_success")
                                            .param("eb_key1", eventKeys.get(entry.getName()))
                                            .send();
                                    eventKeys.remove(entry.getName());
                                }
                            }
                            // Continues the sticker queue only after startNextDownload has run at
                            // least once.
                            if (started) {
                                startNextDownload();
                            }
                            // The URL's kind mapping is dropped once it has been used for
                            // installation.
                            resTypes.remove(entry.getName());
                            EventBus.getDefault().post(new ResourceKey(resType));
                        }
                    });
                }
            });
        }

        @Override
        public void onError(CacheEntry entry, int errorCode, String msg) {
            // The entry may be null here, so the log and analytics steps guard against it.
            LogUtils.d(TAG, "onError" + (entry == null ? "null" : entry.getName()) + " --> " + msg);
            for (DownloadListener listener : listeners) {
                listener.onError(entry, errorCode, msg);
            }
            if (entry != null && !TextUtils.isEmpty(entry.getName())) {
                if (!TextUtils.isEmpty(eventKeys.get(entry.getName()))) {
                    // A null message is reported as "unknown".
                    AnalyticsTracker.getTranslator("shop_res_data_download_fail")
                            .param("eb_key1", eventKeys.get(entry.getName()))
                            .param("eb_key2", msg == null ? "unknown" : msg)
                            .send();
                }
            }
            if (started) {
                startNextDownload();
            }
        }
    };

    public static synchronized ResDownloader getInstance() {
        if (instance == null) {
            instance = new ResDownloader();
        }
        return instance;
    }

    public synchronized void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns without changing any state when Wi-Fi is off, so queued work waits for a later call.
     * The queue is built only the first time: with five titles where the first is already on disk,
     * it holds only the second.
     */
    public void startNextDownload() {
        if (!NetworkUtils.isWifiConnected(OneApplication.getAppContext())) {
            return;
        }
        started = true;
        //优先下载第一批贴纸
        if (pendingTasks == null) {
            pendingTasks = new LinkedList<>();
            for (int i = 0; i < StickerConfig.packageTitles.length && i < 2; i++) {
                //未下载过
                if (!new File(getLocalPath(LocalResManager.ResType.STICKER,
                        StickerConfig.packageTitles[i])).exists()) {
                    DownloadTask task = buildTask(LocalResManager.ResType.STICKER, StickerConfig.packageTitles[i]);
                    pendingTasks.add(task);
                }
            }
        }
        DownloadTask task = pendingTasks.pollFirst();
        if (task != null) {
            // Only one queued task is started per call; the next starts from onComplete or
            // onError.
            DLDownLoadManager.getInstance().startDownload(task, downloadListener);
        }
    }

    /**
     * The file key and the checksum are both the MD5 of the URL. The type is registered so
     * onComplete can find where to install.
     */
    private DownloadTask buildTask(LocalResManager.ResType resType, String link) {
        String checkSum = Md5Utils.md5(link);
        DownloadTask task = new DownloadTask.Builder()
                .setFileKey(fileKey(link))
                .setUrl(link)
                .setSaveDir(getResDir(resType))
                .setChecksum(checkSum)
                .build();
        resTypes.put(link, resType);
        return task;
    }

    /**
     * Starts a download at once, outside the queue. A non-null listener is added once and stays
     * registered until removeListener is called.
     */
    public DownloadTask download(LocalResManager.ResType resType, String link, String eventKey, DownloadListener listener) {
        DownloadTask task = buildTask(resType, link);
        //添加下载监听
        addListener(listener);
        // The event key is stored even when it is null or empty; analytics skip empty keys.
        eventKeys.put(link, eventKey);
        DLDownLoadManager.getInstance().startDownload(task,
                downloadListener);
        return task;
    }

    public void cancel(String link) {
        // The manager is given the URL itself as the key to cancel.
        DLDownLoadManager.getInstance().cancel(link);
    }

    /**
     * Returns null or empty input unchanged; otherwise returns the MD5 of the URL.
     */
    public static String fileKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Md5Utils.md5(url);
    }

    /**
     * Returns resource directory plus "/" plus the MD5 of the URL; null or empty input is returned
     * unchanged.
     */
    public static String getLocalPath(LocalResManager.ResType type, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return getResDir(type) + "/" + Md5Utils.md5(url);
    }

    /**
     * Each kind maps to its own directory field in StoreKeys; a null type gives null.
     */
    private static String getResDir(LocalResManager.ResType type) {
        if (type == LocalResManager.ResType.STICKER) {
            return StoreKeys.firstKey;
        } else if (type == LocalResManager.ResType.FILTER) {
            return StoreKeys.secondKey;
        } else if (type == LocalResManager.ResType.TEMPLATE) {
            return StoreKeys.thirdKey;
        }
        return null;
    }
}
