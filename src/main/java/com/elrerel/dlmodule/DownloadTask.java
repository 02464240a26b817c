package com.elrerel.dlmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import unnamed.AppStore;
import com.elrerel.dlmodule.DownloadInfo;

/**
 * Runs one download and reports its state to a single listener. Every listener call is posted to
 * the main thread.
 */
class DownloadTask implements Runnable {

    private final static boolean debugEnabled = DLDownLoadManager.DEBUG;

    private Context context;
    private DownloadInfo info;
    private DownloadListener listener;

    private boolean stopped;
    private boolean notifyStop;

    private String errorMessage;
    private int errorCode;

    private boolean persistent;
    private boolean silent;

    private int bytesDone = 0;
    private int bytesTotal = 0;
    private int progress;
    private boolean pendingConnect = true;
    private long startTime = System.currentTimeMillis();

    /**
     * Bound to the main looper so that listener callbacks run on the UI thread, whichever thread
     * called stop or fail. Codes: 0 start, 1 stop, 2 finish, 3 progress, 4 error, 5 complete.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                notifyStart();
            } else if (msg.what == 1) {
                notifyStop();
            } else if (msg.what == 2) {
                notifyFinished();
            } else if (msg.what == 3) {
                notifyProgress();
            } else if (msg.what == 4) {
                notifyError();
            } else if (msg.what == 5) {
                notifyComplete();
            }
        }
    };

    DownloadTask(Context context, DownloadInfo info, boolean persistent, boolean silent) {
        this.context = context;
        this.info = info;
        this.persistent = persistent;
        this.silent = silent;
    }

    private String getTaskId(){
        return info.getTaskId();
    }

    public DownloadInfo getTask() {
        return info;
    }

    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (info != null) {
            info.setDownloading(false);
        }
    }

    @Override
    public void run() {
        if (pendingConnect) {
            fail(103, "建立连接出错，请点击重试");
            return;
        }
    }

    /**
     * Does nothing once stopped is set. Persistent tasks are added to AppStore before the counters
     * reset and the manager is told.
     */
    public void stop(boolean notify) {

        if (stopped) {
            return;
        }

        unregisterTask();
        resetCounters();
        DLDownLoadManager.getInstance().onTaskStopped(getTaskId());

        if (debugEnabled) {
            Log.d("DLDownLoad", String.format("taskId:%s onStop: ", info.getTaskId()));
        }

        postStop(notify);
    }

    /**
     * Persistent tasks take the stop path. Others are reported as failed to the manager and to
     * StatsManager. The error is posted in both cases, so a persistent failure queues a finish
     * message and then an error message.
     */
    public void fail(int code, String message) {
        resetCounters();
        cancel();

        if (persistent) {
            stop(true);
        } else {
            DLDownLoadManager.getInstance().onTaskFailed(getTaskId());
            StatsManager.reportFailure(info.getUrl(), info.getVersionCode());
        }

        if (debugEnabled) {
            Log.d("DLDownLoad", String.format("taskId:%s onError: %s", info.getTaskId(), message));
        }

        postError(code, message);
    }

    /**
     * A stop is reported through message 2, so the listener gets onFinish with this flag copied
     * onto info, not onStop.
     */
    private void postStop(boolean willRestart) {
        this.notifyStop = willRestart;
        // Nothing is queued when no listener is set at this moment. The notify methods check again
        // because the listener may change before delivery.
        if (listener != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * These fields are read later on the main thread. A second fail before that message is handled
     * overwrites them, so both callbacks report the latest code and message.
     */
    private void postError(int code, String message) {
        errorCode = code;
        errorMessage = message;
        if (listener != null) {
            handler.sendEmptyMessage(4);
        }
    }

    private void resetCounters() {
        bytesDone = 0;
        bytesTotal = 0;
        progress = 0;
    }

    private void unregisterTask() {
        if (persistent) {
            AppStore.getInstance(context).add(info);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart(info);
        }
    }

    private void notifyStop() {
        if (listener != null) {
            listener.onStop(info);
        }
    }

    private void notifyProgress() {
        if (listener != null) {
            listener.onProgress(info, progress);
        }
    }

    private void notifyFinished() {
        if (listener != null) {
            info.setNotifyStop(notifyStop);
            listener.onFinish(info);
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError(info, errorCode, errorMessage);
        }
    }

    /**
     * Progress is forced to 100 before onComplete, so the listener sees a full bar even if the
     * last progress message was lower.
     */
    private void notifyComplete() {
        if (listener != null) {
            listener.onProgress(info, 100);
            listener.onComplete(info);
        }
    }
}
