/*
 * Shared state and upload callbacks for the three send tasks that StatManager schedules.
 * StatManager sets running when it picks a task, and the subclass sets sending before dispatch
 * hands a batch to the UploadTask built around this object. The two onTracksChanged overloads
 * report back: both clear running and sending and call onTaskFinished, with success marking the
 * batch sent and failure restoring it.
 */
package com.talrabex.watcher.task;

import android.content.Context;

import com.calleto.android.DebugLog;

import java.util.List;

import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.LogEvent;
import unnamed.RecordQueue;
import unnamed.StatController;
import unnamed.TaskConfig;
import unnamed.TrackListener;
import unnamed.UploadTask;

abstract class BaseTask implements TrackListener {
    Context context;

    /**
     * Set true by StatManager.autoSchedule when this task is chosen, and cleared by cancel and by
     * either callback.
     */
    boolean running = false;
    boolean sending = false;
    StatManager manager;
    AppSettings settings;
    private TaskConfig config;
    private RecordQueue store;
    private UploadTask listenerRef;

    BaseTask(Context context, StatManager manager) {
        this.context = context;
        this.manager = manager;
        settings = StatController.getInstance().getConfig();
        listenerRef = new UploadTask(this);
    }

    boolean isRunning() {
        return running;
    }

    boolean isSending() {
        return sending;
    }

    abstract long getDelay();

    /**
     * Cached from the manager on first use, so every task works on the manager's single queue.
     */
    public RecordQueue getStore() {
        if(store == null) {
            store = manager.getStore();
        }
        return store;
    }

    void dispatch(List<LogEvent> logs) {
        listenerRef.upload(logs);
    }

    public void cancel() {
        if (running) {
            running = false;
            DebugLog.log(StatController.TAG, "任务取消");
        }
    }


    TaskConfig getConfig() {
        if(config == null) {
            config = settings.getNetworkService();
        }
        return config;
    }

    abstract void saveData(JSONObject data);

    /**
     * Success path: pauses the scheduler, and onTaskFinished records the success time.
     */
    @Override
    public void onTracksChanged(List<LogEvent> logs) {
        DebugLog.log(StatController.TAG, "onSucess()");
        manager.markSent(logs);
        manager.pauseScheduler();
        running = false;
        sending = false;
        manager.onTaskFinished(true);
    }

    /**
     * Failure path: the events go back to the queue and the scheduler's urgent time is increased
     * before the next flush.
     */
    @Override
    public void onTracksChanged(List<LogEvent> logs, String errorMsg) {
        DebugLog.log(StatController.TAG, "onFailure():" + errorMsg);
        manager.restoreEvents(logs);
        manager.increaseUrgentTime();
        running = false;
        sending = false;
        manager.onTaskFinished(false);
    }

    abstract int getCount();
}
