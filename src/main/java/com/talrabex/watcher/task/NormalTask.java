/*
 * Sends batches of common-priority events, topping up a short batch with realtime events.
 */
package com.talrabex.watcher.task;

import android.content.Context;

import com.calleto.android.DebugLog;
import com.calleto.android.NetworkUtils;

import java.util.List;

import org.json.JSONObject;

import unnamed.LogEvent;
import unnamed.RecordQueue;
import unnamed.StatController;
import unnamed.TaskConfig;

class NormalTask extends BaseTask {
    NormalTask(Context context, StatManager handler) {
        super(context, handler);
    }

    /**
     * A negative result tells autoSchedule there is nothing to send. Otherwise the Wi-Fi or
     * default delay is used, but once the common count exceeds the configured minimum it drops to
     * 5000; with a minimum of 10, 11 pending events give 5000.
     */
    @Override
    public long getDelay() {
        int count = getCount();
        if(count <= 0) {
            DebugLog.log(StatController.TAG, "[普通任务:无数据]");
            return -1;
        }
        TaskConfig config = getConfig();
        long delay = NetworkUtils.isWifiConnected(context) ? getConfig().getWifiDelay() : config.getDelay();
        //事件数超过最小条数时缩短延迟
        if(config.getMinCount() < count) {
            delay = 5000;
        }
        DebugLog.log(StatController.TAG, "[普通任务:准备就绪]");
        return delay;
    }

    public boolean send() {
        DebugLog.log(StatController.TAG, "[普通任务:task]");
        // running is set by autoSchedule and cleared by cancel, so a trigger for a task that has
        // lost its slot is ignored.
        if (!isRunning()) {
            DebugLog.log(StatController.TAG, "[普通任务:未就绪]");
            return false;
        }
        if (isSending()) {
            DebugLog.log(StatController.TAG, "[普通任务:重复启动，忽略]");
            return false;
        }

        TaskConfig config = getConfig();
        RecordQueue store = getStore();
        int batchSize = config.getBatchSize();
        List<LogEvent> allEvents = store.takeRecords(Priority2.common, batchSize);
        //没有数据
        if (allEvents.size() == 0) {
            DebugLog.log(StatController.TAG, "[普通任务:无数据，发送取消]");
            running = false;
            return false;
        }
        //could add realtime events
        if (allEvents.size() < batchSize) {
            List<LogEvent> ablecast = store.takeRecords(Priority2.now, batchSize - allEvents.size());
            allEvents.addAll(ablecast);
            DebugLog.log(StatController.TAG, "[普通任务:添加", ablecast.size() + "条实时事件]");
        }
        DebugLog.log(StatController.TAG, "[普通任务:总发送", allEvents.size() + "条]");
        // Set before dispatch so a repeated trigger is refused until a callback clears it.
        sending = true;
        dispatch(allEvents);
        return true;
    }

    @Override
    void saveData(JSONObject json) {
        DebugLog.log(StatController.TAG, "[普通任务:保存数据]");
        getStore().addRecord(Priority2.common, json);
    }

    @Override
    int getCount() {
        return getStore().countByPriority(Priority2.common);
    }
}
