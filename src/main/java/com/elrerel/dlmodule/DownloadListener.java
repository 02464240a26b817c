/*
 * Callback interface that reports how a download of a CacheEntry goes: start, percentage progress,
 * stop, finish, completion, and errors with a code and a message. The nested implementation does
 * nothing in each callback, so a caller can extend it and override only the callbacks it needs.
 */
package com.elrerel.dlmodule;

import unnamed.CacheEntry;

//下载接口
public interface DownloadListener {

    void onStop(CacheEntry task);

    /**
     * DownloadRunner also delivers stops here, after calling setWillRestart on the task.
     */
    void onFinish(CacheEntry task);

    void onStart(CacheEntry task);

    void onComplete(CacheEntry task);

    void onProgress(CacheEntry task, int percent);

    void onError(CacheEntry task, int code, String message);

    /**
     * Every method body is empty, so an instance can be passed wherever a listener is required but
     * nothing should react.
     */
    class EmptyDownloadListener implements DownloadListener{

        @Override
        public void onStop(CacheEntry task) {

        }

        @Override
        public void onFinish(CacheEntry task) {

        }

        @Override
        public void onStart(CacheEntry task) {

        }

        @Override
        public void onComplete(CacheEntry task) {

        }

        @Override
        public void onProgress(CacheEntry task, int percent) {

        }

        @Override
        public void onError(CacheEntry task, int code, String message) {

        }
    }
}
