/*
 * Holds the settings and state of one alarm task in fields with getters and setters; subclasses
 * supply the work in execute() and may override onCancelled(), which does nothing by default.
 */
package com.evronia.tikit.schedule;

import android.app.PendingIntent;
import android.content.Context;

/**
 * A task that AlarmScheduler runs by alarm: at the trigger time, then again every interval
 * (INTERVAL) or every day at the given hour (DAILY). The alarm broadcasts the task's action.
 */
public abstract class ScheduledTask {

    public enum RepeatType {
        INTERVAL, DAILY
    }

    protected Context context;
    private String taskId;
    private long triggerTime;
    private long interval;
    private String action;
    /**
     * Starts at -1 until setHour gives an hour of the day.
     */
    private int hour = -1;
    /**
     * A new task repeats by interval unless setRepeatType picks DAILY.
     */
    private RepeatType repeatType = RepeatType.INTERVAL;
    private PendingIntent pendingIntent;
    /**
     * Volatile, so a cancel set on one thread is seen by another thread calling isCancelled,
     * without locking.
     */
    private volatile boolean cancelled;

    public ScheduledTask(Context context) {
        this.context = context;
    }

    /**
     * The work the task does each time its alarm fires.
     */
    public abstract void execute();

    // Called by AlarmScheduler once the task is cancelled.
    public void onCancelled() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public RepeatType getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(RepeatType repeatType) {
        this.repeatType = repeatType;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
