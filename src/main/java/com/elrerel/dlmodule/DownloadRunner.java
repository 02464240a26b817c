/*
 * Downloads one CacheEntry on a worker thread and reports to its DownloadListener on the main
 * thread. run() fetches the response through DLDownLoadManager, streams it into a temp file and
 * renames it to the final name. Each outcome ends in fail(), stop() or the completion branch,
 * which update the entry, tell the manager so it can drop this runner, and post a message code to
 * the handler. The worker writes the counters and error fields, and the handler reads them later.
 * Cancelling works only through the entry's downloading flag.
 */
package com.elrerel.dlmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.AppStore;
import unnamed.CacheEntry;

class DownloadRunner implements Runnable {

    /**
     * Read once when the class is loaded, so DLDownLoadManager.init(debug) affects logging only if
     * it runs before the first runner is created.
     */
    private final static boolean debugEnabled = DLDownLoadManager.DEBUG;

    private Context context;
    private CacheEntry info;
    private DownloadListener listener;

    private boolean stopped;
    /**
     * Set by postStop and copied onto the entry just before onFinish: fail() on a persistent
     * runner passes true, while stop(false) passes false.
     */
    private boolean willRestart;

    private String errorMessage;
    private int errorCode;

    private boolean persistent;
    private boolean silent;

    private int bytesDone = 0;
    private int bytesTotal = 0;
    private int progress;
    /**
     * Stays true unless get() returns, so any exception while connecting ends in error 103.
     */
    private boolean pendingConnect = true;
    private long startTime = System.currentTimeMillis();

    /**
     * Bound to the main looper, so every listener call runs on the main thread; the codes are 0
     * start, 1 stop, 2 finish, 3 progress, 4 error and 5 complete.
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

    DownloadRunner(Context context, CacheEntry info, boolean persistent, boolean silent) {
        this.context = context;
        this.info = info;
        this.persistent = persistent;
        this.silent = silent;
    }

    private String getTaskId(){
        return info.getTaskId();
    }

    public CacheEntry getTask() {
        return info;
    }

    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Only clears the entry's flag; the worker sees it before its next read, so a read already
     * blocked finishes first.
     */
    public void cancel() {
        if (info != null) {
            info.setDownloading(false);
        }
    }

    /**
     * GETs the URL into dirPath/tempFileName (plus the worker thread's id) and renames it to
     * dirPath/fileName when complete.
     * Error codes: 103 no connection, the HTTP status for an HTTP error, 104 when the transfer or
     * the file write breaks off. A cancel seen between reads deletes the partial file and stops.
     */
    @Override
    public void run() {
        if (!info.isDownloading()) {
            // Cancelled before a worker picked it up.
            stop(false);
            return;
        }
        handler.sendEmptyMessage(0);

        Response response = null;
        try {
            response = DLDownLoadManager.getInstance().get(info.getName());
            pendingConnect = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pendingConnect) {
            fail(103, "建立连接出错，请点击重试");
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            fail(response.code(), response.message());
            return;
        }

        ResponseBody body = response.body();
        // -1 when the server sends no length; progress then stays at 0 until completion.
        bytesTotal = (int) body.contentLength();
        if (bytesTotal > 0) {
            info.setTotalSize(bytesTotal);
        }
        File dir = new File(info.getDirPath());
        // The result is not checked; if the directory can't be made, opening the temp file throws
        // and the task fails with 104.
        dir.mkdirs();
        // Its own temp file, so a cancelled runner still reading can't overwrite or delete the
        // file of one started again for the task.
        File temp = new File(dir, info.getTempFileName() + Thread.currentThread().getId());
        IOException error = null;
        OutputStream out = null;
        try {
            InputStream in = body.byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while (info.isDownloading() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                bytesDone += read;
                info.setDownloadedSize(bytesDone);
                // With bytesTotal 200000, the first 8192-byte read gives 819200 / 200000 = 4, so
                // progress becomes 4 and message 3 is posted; reads that leave the percentage
                // unchanged post nothing. The 100L keeps the product a long: 30000000 bytes times
                // 100 would overflow an int.
                if (bytesTotal > 0 && bytesDone * 100L / bytesTotal != progress) {
                    progress = (int) (bytesDone * 100L / bytesTotal);
                    handler.sendEmptyMessage(3);
                }
            }
        } catch (IOException e) {
            error = e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }
            response.close();
        }

        if (error != null) {
            temp.delete();
            fail(104, error.getMessage());
            return;
        }
        // A cancel ends the loop the same way as the end of the stream, so it is told apart here;
        // the listener then gets onFinish with willRestart false.
        if (!info.isDownloading()) {
            temp.delete();
            stop(false);
            return;
        }
        File target = new File(dir, info.getFileName());
        target.delete();
        if (!temp.renameTo(target)) {
            temp.delete();
            fail(104, "rename failed: " + target);
            return;
        }

        // Cleared before the manager call because removeIdle drops only a runner whose entry is no
        // longer downloading.
        info.setDownloading(false);
        unregisterTask();
        DLDownLoadManager.getInstance().onTaskCompleted(getTaskId());
        if (debugEnabled) {
            Log.d("DLDownLoad", String.format("taskId:%s onComplete: %s", info.getTaskId(), target));
        }
        // Message 5 makes the listener see progress 100 before onComplete, even when the length
        // was unknown.
        handler.sendEmptyMessage(5);
    }

    public void stop(boolean notify) {

        if (stopped) {
            return;
        }

        // A persistent runner saves its entry in AppStore, so findTask can still return it after
        // the manager drops the runner.
        unregisterTask();
        resetCounters();
        DLDownLoadManager.getInstance().onTaskStopped(getTaskId());

        if (debugEnabled) {
            Log.d("DLDownLoad", String.format("taskId:%s onStop: ", info.getTaskId()));
        }

        postStop(notify);
    }

    public void fail(int code, String message) {
        resetCounters();
        // Clearing the flag first lets onTaskStopped or onTaskFailed remove this runner from the
        // manager.
        cancel();

        // A persistent runner goes through stop(true), so its listener gets onFinish with
        // willRestart true and then onError; a non-persistent one reports the failure to
        // StatsManager instead.
        if (persistent) {
            stop(true);
        } else {
            DLDownLoadManager.getInstance().onTaskFailed(getTaskId());
            StatsManager.reportFailure(info.getName(), info.getVersionCode());
        }

        if (debugEnabled) {
            Log.d("DLDownLoad", String.format("taskId:%s onError: %s", info.getTaskId(), message));
        }

        postError(code, message);
    }

    private void postStop(boolean willRestart) {
        this.willRestart = willRestart;
        if (listener != null) {
            handler.sendEmptyMessage(2);
        }
    }

    private void postError(int code, String message) {
        errorCode = code;
        // Stored before the message is sent, since the handler reads these fields when it runs on
        // the main thread.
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
            info.setWillRestart(willRestart);
            listener.onFinish(info);
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError(info, errorCode, errorMessage);
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onProgress(info, 100);
            listener.onComplete(info);
        }
    }
}
