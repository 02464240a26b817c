/*
 * Upload task for the lazy priority. saveData queues records under Priority2.lazy, getDelay
 * decides whether a send should be scheduled, and dispatchLazy takes a batch and hands it to the
 * inherited dispatch. A timestamp kept in shared preferences and refreshed in onTracksChanged
 * marks the last activity. Sending therefore waits for the lazy interval to pass, unless the
 * backlog grows past the cache limit.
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

class LazyTask extends BaseTask {

    LazyTask(Context context, StatManager listener) {
        super(context, listener);
    }

    @Override
    long getDelay() {
        int count = getCount();

        if (count <= 0) {
            DebugLog.d(StatController.TAG, "[惰性任务:无数据]");
            return -1L;
        }

        TaskConfig config = getConfig();
        int maxCache = config.getMaxCacheSize();
        long period = config.getLazyInterval();

        // A backlog beyond the limit skips the time check: for example, 120 stored records with a
        // maximum of 100 returns 5000 ms, however recently the task ran.
        if (maxCache < count) {
            DebugLog.d(StatController.TAG, "[惰性任务:数据积压", "" + count, "大于最大缓存配置" + maxCache + "]");
            DebugLog.d(StatController.TAG, "[惰性任务:准备就绪]");
            return 5000L;
        }

        long now = System.currentTimeMillis();
        long lastTime = settings.getPreferences().getLong("last_lazy_task_active_time", 0);
        // With no stored timestamp, the current time is saved and delta becomes 0, so the interval
        // starts counting from this call.
        if (lastTime == 0) {
            lastTime = now;
            settings.getPreferences().edit().putLong("last_lazy_task_active_time", now).commit();
        }

        // Math.abs keeps a clock moved backwards from giving a negative gap. With lastTime
        // 1000000, now 4601000 and period 3600000, delta is 3601000, which is above the period, so
        // 0 is returned; a delta exactly equal to the period still returns -1.
        long delta = Math.abs(now - lastTime);
        if (delta > period) {
            DebugLog.d(StatController.TAG, "[惰性任务:准备就绪]");
            return 0L;
        }

        DebugLog.d(StatController.TAG, "[惰性任务:数据量和时间都未满足发送条件]");
        return -1L;
    }

    public boolean dispatchLazy() {
        if (!isRunning()) {
            DebugLog.d(StatController.TAG, "[惰性任务:未就绪]");
            return false;
        }

        if (isSending()) {
            DebugLog.d(StatController.TAG, "[惰性任务:重复启动，忽略]");
            return false;
        }

        TaskConfig conf = getConfig();
        RecordQueue store = getStore();
        int remain = conf.getBatchSize();

        DebugLog.d(StatController.TAG, "");
        // Lazy records are taken first, then common records fill the rest of the batch: a batch
        // size of 50 with 30 lazy records asks for up to 20 common ones. An empty list is still
        // dispatched.
        List<LogEvent> events = store.takeRecords(Priority2.lazy, remain);
        if (events.size() < remain) {
            events.addAll(store.takeRecords(Priority2.common, remain - events.size()));
        }
        DebugLog.d(StatController.TAG, "发送：惰性数据");

        // Setting sending before dispatch makes later dispatchLazy calls return false while the
        // flag stays set.
        sending = true;
        dispatch(events);

        return true;
    }

    @Override
    public void onTracksChanged(List<LogEvent> events) {
        super.onTracksChanged(events);

        // Refreshing the timestamp restarts the lazy interval that getDelay measures.
        settings.getPreferences().edit().putLong("last_lazy_task_active_time", System.currentTimeMillis()).commit();
    }

    @Override
    void saveData(JSONObject j) {
        DebugLog.d(StatController.TAG, "[惰性任务:保存数据]");
        getStore().addRecord(Priority2.lazy, j);
    }

    @Override
    int getCount() {
        return getStore().countByPriority(Priority2.lazy);
    }
}
