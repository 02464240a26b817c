/*
 * Schedules this task once through AlarmScheduler and picks its first trigger from a last-run time
 * read from the default SharedPreferences; the delay is also stored as the task's interval. This
 * class reads that preference key but never writes it.
 */
package com.evronia.tikit.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 推迟运行的任务，根据上次运行时间和给定的推迟时间，如果上次运行+推迟时间 >= 现在时间，则给定一个合理时间让任务运行。
 */
public abstract class DelayedTask extends ScheduledTask {

    public DelayedTask(Context context) {
        super(context);
    }

    public void scheduleWithDelay(String taskId, long delayTime, String lastRunTimeKey,
                                  String action) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AlarmScheduler scheduler = AlarmScheduler.getInstance(context);
        setTaskId(taskId);
        long nowTime = System.currentTimeMillis();
        long lastRunTime = preferences.getLong(lastRunTimeKey, 0);
        // With no saved time the task runs now and the trigger comes one delay later; otherwise
        // the trigger is last run plus delay, or now if that moment has already passed.
        if (lastRunTime == 0) {
            execute();
            nowTime += delayTime;
        } else {
            long nextRunTime = lastRunTime + delayTime;
            if (nextRunTime >= nowTime) {
                if (nextRunTime > nowTime) {
                    nowTime = nextRunTime;
                }
            }
        }
        setTriggerTime(nowTime);
        setInterval(delayTime);
        setAction(action);
        scheduler.schedule(this);
    }
}
