package com.elrerel.dlmodule;

import com.elrerel.dlmodule.DownloadInfo;

//下载接口
public interface DownloadListener {

    void onStop(DownloadInfo task);

    /**
     * DownloadTask also delivers stops here, after calling setNotifyStop on the task.
     */
    void onFinish(DownloadInfo task);

    void onStart(DownloadInfo task);

    void onComplete(DownloadInfo task);

    void onProgress(DownloadInfo task, int percent);

    void onError(DownloadInfo task, int code, String message);

    /**
     * A no-op implementation. Extend it to override only the callbacks that are needed.
     */
    class EmptyDownloadListener implements DownloadListener{

        @Override
        public void onStop(DownloadInfo task) {

        }

        @Override
        public void onFinish(DownloadInfo task) {

        }

        @Override
        public void onStart(DownloadInfo task) {

        }

        @Override
        public void onComplete(DownloadInfo task) {

        }

        @Override
        public void onProgress(DownloadInfo task, int percent) {

        }

        @Override
        public void onError(DownloadInfo task, int code, String message) {

        }
    }
}
