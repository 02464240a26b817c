/*
 * Keeps one process-wide scheduler that pairs each ScheduledTask with a BroadcastReceiver for the
 * task's action and arms an AlarmManager wake-up alarm that broadcasts that action with the task
 * id as an extra. When the broadcast arrives, the receiver looks the task up by id in the shared
 * map, runs it when due and works out the next trigger time for interval or daily repeats, then
 * calls schedule again. Cancelling removes the map entry, cancels the alarm and unregisters the
 * receiver. refreshSchedules brings the daily tasks that share an id prefix in line with a list of
 * hours.
 */
package com.evronia.tikit.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.evronia.tikit.StringLookup;
import com.calleto.android.DebugLog;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AlarmScheduler {

    /**
     * Created lazily by getInstance and keeps the context from the first call.
     */
    private static AlarmScheduler instance;

    /**
     * Each entry holds the task and the receiver registered for its action; the map stays null
     * when the constructor got a null context, and every public method checks for that before use.
     */
    private ConcurrentHashMap<String, Registration> tasks; //String为taskId
    private Context context;
    private AlarmManager alarmManager;
    private static final String logTag = StringLookup.lookup("");

    /**
     * With a null context all fields stay null, so schedule, cancelById and refreshSchedules
     * return without doing anything.
     */
    private AlarmScheduler(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(StringLookup.lookup(""));
        tasks = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context passed on
     * later calls is ignored.
     */
    public synchronized static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    public void cancelTask(ScheduledTask task) {
        if (task != null) {
            cancelById(task.getTaskId());
        }
    }

    /**
     * 创建注册信息，包括一些task的关联信息和BroadcastReceiver
     */
    private Registration createRegistration(final ScheduledTask task, Context context) {
        // Fires for every broadcast that matches the task's action, but acts on the task found
        // under the id extra, and drops intents that have no id, no action, an unknown id or a
        // cancelled task.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String taskId = intent.getStringExtra(StringLookup.lookup(""));

                if (TextUtils.isEmpty(taskId) ||
                        TextUtils.isEmpty(action)) {
                    return;
                }

                if (tasks == null)
                    return;

                Registration registration;
                synchronized (tasks) {
                    registration = tasks.get(taskId);
                }
                if (registration == null) {
                    return;
                }

                ScheduledTask sTask = registration.task;
                if (sTask == null || sTask.isCancelled()) {
                    return;
                }

                if (DebugLog.isEnabled()) {
                    DebugLog.log(StringLookup.lookup(""), StringLookup.lookup(""),
                            taskId, StringLookup.lookup(""), action);
                }

                //后续处理，清除已经被重新调度和不需要再调度的alarmManager和BroadcastReceiver
                if (sTask.getRepeatType() == ScheduledTask.RepeatType.INTERVAL) {
                    // The task runs first, and the next trigger is counted from the moment the
                    // broadcast arrives: an interval of 3,600,000 ms fires again one hour after
                    // this broadcast.
                    sTask.execute();
                    //如果间隔时间有效，则重新尝试调度，否则移除任务
                    if (sTask.getInterval() > 0) {
                        long triggerTime = System.currentTimeMillis() + sTask.getInterval();
                        sTask.setTriggerTime(triggerTime);
                        // schedule finds this id already registered, so it only re-arms the alarm
                        // and keeps the current receiver.
                        schedule(sTask);
                    } else {
                        cancelTask(sTask);
                    }
                } else if (sTask.getRepeatType() == ScheduledTask.RepeatType.DAILY) {
                    // A daily task runs only when the broadcast lands in the first ten minutes of
                    // its hour; an arrival at any other time just re-arms the alarm for the next
                    // occurrence of that hour.
                    Calendar calendar = Calendar.getInstance();
                    int runHour = sTask.getHour();
                    int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int nowMinute = calendar.get(Calendar.MINUTE);

                    if (runHour < 0) {
                        //出错了
                        cancelTask(sTask);
                    } else if (nowHour == runHour && nowMinute < 10) {
                        //如果小于10分钟，则运行任务，并重新调度下一次
                        sTask.execute();
                        // Example: runHour 8 received at 08:05 runs the task and re-arms for
                        // 08:00:00 tomorrow; milliseconds are not reset, so the trigger can fall
                        // up to a second past the hour.
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, runHour);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        long triggerTime = calendar.getTimeInMillis();
                        sTask.setTriggerTime(triggerTime);
                        schedule(sTask);
                    } else {
                        // Example: runHour 8 at 06:30 adds 2 hours to reach 08:30, and resetting
                        // minute and second gives 08:00:00 today; at 09:15, or at 08:12 after the
                        // ten-minute window has passed, the trigger becomes 08:00:00 tomorrow.
                        if (nowHour < runHour) {
                            calendar.add(Calendar.HOUR_OF_DAY, runHour - nowHour);
                        } else {
                            //第二天的小时时间
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            calendar.set(Calendar.HOUR_OF_DAY, runHour);
                        }
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        long triggerTime = calendar.getTimeInMillis();
                        sTask.setTriggerTime(triggerTime);
                        schedule(sTask);
                    }
                }
            }
        };
        // The receiver is registered for the action only when the registration is created; later
        // schedule calls with the same id reuse it even if the task's action has changed.
        context.registerReceiver(receiver, new IntentFilter(task.getAction()));
        return new Registration(task, receiver);
    }

    /**
     * 生成一个广播，并注册到系统，当接收到广播时，由BroadcastReceiver调度任务并删除广播
     */
    public void schedule(ScheduledTask task) {
        // Returns silently when there is no context or alarm service, or when the task has no
        // action, since the alarm would have nothing to broadcast.
        if (context == null || alarmManager == null ||
                task == null || TextUtils.isEmpty(task.getAction())) {
            return;
        }

        if (tasks == null) {
            return;
        }

        // Only the first schedule call for an id creates and registers a receiver, so the
        // receiver's own rescheduling calls do not pile up duplicate receivers.
        synchronized (tasks) {
            if (!tasks.containsKey(task.getTaskId())) {
                tasks.put(task.getTaskId(), createRegistration(task, context));
            }
        }

        Intent intent = new Intent(task.getAction());
        intent.putExtra(StringLookup.lookup(""), task.getTaskId());
        // Request code 0 with FLAG_UPDATE_CURRENT tells tasks apart by action alone, because
        // extras are not compared when PendingIntents are matched; scheduling the same action
        // again replaces the extra and moves the single alarm.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Stored so that cancelById and refreshSchedules can cancel this alarm later.
        task.setPendingIntent(pendingIntent);
        long triggerTime = task.getTriggerTime();
        try {
            // One-shot alarm that wakes the device; repeats come only from the receiver calling
            // schedule again.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } catch (SecurityException e) {
            DebugLog.debug(logTag, StringLookup.lookup(""));
        }
    }

    /**
     * 根据taskId取消任务的调度
     */
    public void cancelById(String taskId) {

        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        if (tasks == null) {
            return;
        }

        Registration registration;
        synchronized (tasks) {
            // Removing the entry under the lock means a second cancel of the same id finds nothing
            // and returns, so each receiver is unregistered once.
            registration = tasks.remove(taskId);
        }
        if (registration == null) {
            return;
        }

        ScheduledTask task = registration.task;
        if (task != null) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(logTag, StringLookup.lookup(""), taskId);
            }
            // The steps run in a fixed order: mark the task cancelled, cancel its alarm, notify
            // the task, then unregister its receiver.
            task.setCancelled(true);
            PendingIntent pendingIntent = task.getPendingIntent();
            if (pendingIntent != null && alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            task.onCancelled();
        }
        BroadcastReceiver receiver = registration.receiver;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 根据给定的小时刷新任务调度
     */
    public void refreshSchedules(String[] hours, String idPrefix, final Runnable callback) {
        if (tasks == null) {
            return;
        }

        // The lock is held for the whole refresh so the cancel pass and the add pass see one map;
        // the lock that schedule takes on tasks can be taken again from inside this block.
        synchronized (tasks) {

            if (DebugLog.isEnabled()) {
                DebugLog.debug(logTag, StringLookup.lookup(""));
            }

            // Entries can be removed during this loop because the key set of a ConcurrentHashMap
            // has a weakly consistent iterator.
            Set<String> taskIds = tasks.keySet();
            for (String id : taskIds) {
                // Ids without the prefix are left alone, so tasks under other prefixes are not
                // affected.
                if (!id.startsWith(idPrefix)) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(logTag, StringLookup.lookup("") + id);
                    }
                    continue;
                }
                boolean con = false;
                // Example: prefix "daily_" with hours {"8","20"} keeps "daily_8", cancels
                // "daily_3" and ignores "report"; a null hours array cancels every id that has the
                // prefix.
                if (hours != null) {
                    for (String hour : hours) {
                        if (TextUtils.equals(idPrefix + hour, id)) {
                            con = true;
                        }
                    }
                }
                if (!con) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(logTag, StringLookup.lookup("") + id);
                    }
                    // Same teardown as cancelById, written out here because the lock is already
                    // held.
                    Registration registration = tasks.remove(id);
                    if (registration == null) {
                        continue;
                    }

                    ScheduledTask task = registration.task;
                    if (task != null) {
                        task.setCancelled(true);
                        PendingIntent pendingIntent = task.getPendingIntent();
                        if (pendingIntent != null && alarmManager != null) {
                            alarmManager.cancel(pendingIntent);
                        }
                        task.onCancelled();
                    }
                    BroadcastReceiver receiver = registration.receiver;
                    if (receiver != null) {
                        context.unregisterReceiver(receiver);
                    }
                } else {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(logTag, StringLookup.lookup("") + id);
                    }
                }

            }

            if (DebugLog.isEnabled()) {
                DebugLog.debug(logTag, StringLookup.lookup(""));
                DebugLog.debug(logTag, StringLookup.lookup(""));
            }

            // The second pass adds a daily task for each valid hour that has no entry yet.
            if (hours != null) {
                for (String hour : hours) {
                    //判定小时有效性
                    try {
                        // Hours outside 0 to 23 and text that does not parse, null included, are
                        // skipped, so "24" and "7am" produce no task.
                        int h = Integer.parseInt(hour);
                        if (h < 0 || h > 23) {
                            if (DebugLog.isEnabled()) {
                                DebugLog.debug(logTag, StringLookup.lookup("") + hour);
                            }
                            continue;
                        }
                    } catch (Exception e) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(logTag, StringLookup.lookup("") + hour);
                        }
                        continue;
                    }

                    // The id keeps the hour text exactly as given, so "08" and "8" give different
                    // ids.
                    String taskId = idPrefix + hour;
                    if (tasks.containsKey(taskId)) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(logTag, StringLookup.lookup("") + taskId);
                        }
                        continue;
                    }

                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(logTag, StringLookup.lookup("") + taskId);
                    }

                    // Each new task only runs the shared callback; its action and id are both the
                    // prefixed hour, so each hour gets its own broadcast and PendingIntent.
                    ScheduledTask task = new ScheduledTask(context) {
                        @Override
                        public void execute() {
                            if (callback != null)
                                callback.run();
                        }
                    };
                    task.setRepeatType(ScheduledTask.RepeatType.DAILY);
                    task.setHour(Integer.parseInt(hour));
                    task.setAction(taskId);
                    task.setTaskId(taskId);
                    AlarmScheduler.getInstance(context).schedule(task);
                }
            }

            if (DebugLog.isEnabled()) {
                DebugLog.debug(logTag, StringLookup.lookup(""));
            }
        }
    }

    /**
     * Keeps a task together with the receiver registered for it, so that teardown can both cancel
     * the alarm and unregister the receiver.
     */
    private class Registration {
        BroadcastReceiver receiver;
        ScheduledTask task;

        private Registration(ScheduledTask task, BroadcastReceiver receiver) {
            this.task = task;
            this.receiver = receiver;
        }
    }
}
