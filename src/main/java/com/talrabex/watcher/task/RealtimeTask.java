/*
 * Upload task for realtime records. saveData stores records under Priority2.now. getDelay asks for
 * 5000 ms whenever at least one such record is stored. dispatchRealtime sends a batch topped up
 * with common records, but only while the task is running and not already sending.
 */
package com.talrabex.watcher.task;

import android.content.Context;

import com.calleto.android.DebugLog;

import java.util.List;

import org.json.JSONObject;

import unnamed.LogEvent;
import unnamed.RecordQueue;
import unnamed.StatController;
import unnamed.TaskConfig;

class RealtimeTask extends BaseTask {

    RealtimeTask(Context context, StatManager listener) {
        super(context, listener);
    }

    @Override
    public long getDelay() {
        int count = getCount();

        if (count <= 0) {
            DebugLog.d(StatController.TAG, "[实时任务:无数据]");
            return -1L;
        }

        DebugLog.d(StatController.TAG, "[实时任务:准备就绪]");

        return 5000;
    }

    public boolean dispatchRealtime() {
        DebugLog.d(StatController.TAG, "[实时任务:task]");
        if (!isRunning()) {
            DebugLog.d(StatController.TAG, "[实时任务:未就绪]");
            return false;
        }

        if (isSending()) {
            DebugLog.d(StatController.TAG, "[实时任务:重复启动，忽略]");
            return false;
        }

        TaskConfig config = getConfig();
        RecordQueue store = getStore();
        int remain = config.getBatchSize();

        // An empty realtime batch clears running and sends nothing, so common records alone never
        // cause a send from this method.
        List<LogEvent> events = store.takeRecords(Priority2.now, remain);
        if (events.size() == 0) {
            running = false;
            return false;
        }

        // A batch size of 20 with 8 realtime records asks for 12 common ones, and the log reports
        // how many actually came back.
        if (events.size() < remain) {
            List<LogEvent> commons = store.takeRecords(Priority2.common, remain - events.size());
            events.addAll(commons);
            DebugLog.d(StatController.TAG, "[实时任务:添加", commons.size() + "条普通事件]");
        }

        DebugLog.d(StatController.TAG, "[实时任务:总发送", events.size() + "条]");
        sending = true;
        dispatch(events);

        return true;
    }

    @Override
    void saveData(JSONObject j) {
        DebugLog.d(StatController.TAG, "[实时任务:保存数据]");
        getStore().addRecord(Priority2.now, j);
    }

    @Override
    int getCount() {
        return getStore().countByPriority(Priority2.now);
    }
}
