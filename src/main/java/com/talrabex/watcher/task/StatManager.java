/*
 * Process-wide singleton that routes statistics events into three priority queues and decides
 * which queue to upload next. submit asks the priority policy for a level, filters the event and
 * posts its JSON to a worker-thread handler; saveData stores a record through the matching task
 * and requests a flush. autoSchedule works only while networkAvailable is true. It picks the first
 * task with data in the order realtime, normal, lazy, cancels the others and schedules a trigger
 * keyed by that task's hashCode, which onNext matches to start the send. Task callbacks return
 * through markSent, restoreEvents and onTaskFinished.
 */
package com.talrabex.watcher.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calleto.android.DebugLog;
import com.calleto.android.NetworkUtils;

import java.util.List;

import org.json.JSONObject;

import unnamed.EventFilter;
import unnamed.LogEvent;
import unnamed.PriorityResolver;
import unnamed.RecordQueue;
import unnamed.Scheduler;
import unnamed.StatController;
import unnamed.StatsEvent;
import unnamed.SystemInfoUtils;
import unnamed.WatcherFactory;

public class StatManager {
    /**
     * volatile so the double-checked locking in getInstance(Context) publishes a fully built
     * object.
     */
    private static volatile StatManager instance;
    private WatcherFactory priorityPolicy;
    private TaskHandler handler;
    private RecordQueue store;
    private RealtimeTask realtimeTask;
    private NormalTask normalTask;
    private LazyTask lazyTask;
    private EventFilter eventFilter;
    /**
     * Starts false and only the connectivity receiver sets it, so autoSchedule does nothing until
     * a connected broadcast arrives.
     */
    private boolean networkAvailable;
    private Scheduler scheduler;
    private Context appContext;
    /**
     * Passed to RecordQueue.getInstance; set by checkMainProcess.
     */
    private boolean mainProcess = false;
    private long lastSuccessTime = 0L;

    private StatManager(Context context) {
        // Keeps the application context so the singleton does not hold the caller's context.
        appContext = context.getApplicationContext();
        // Runs before the receiver is registered and throws for a badly formed process name, so
        // construction fails in that case.
        checkMainProcess();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(connectivityReceiver, filter);
    }

    private NormalTask getNormalTask() {
        if (normalTask == null) {
            normalTask = new NormalTask(appContext, this);
        }
        return normalTask;
    }

    private TaskHandler createHandler() {
        // Dedicated looper thread; the lock on getHandler ensures only one is started.
        HandlerThread worker = new HandlerThread("com.talrabex.watcher.worker", 1);
        worker.start();
        return new TaskHandler(this, worker.getLooper());
    }

    /**
     * Reads the field without creating the task, which is what the receiver needs.
     */
    static LazyTask peekLazyTask(StatManager m) {
        return m.lazyTask;
    }

    private void checkMainProcess() {
        String configPName = StatController.getInstance().getConfig().getAppInfo().getToken();
        boolean isMain = SystemInfoUtils.isMainProcess(appContext);
        // With no token configured, the standard main-process check decides.
        if (TextUtils.isEmpty(configPName)) {
            mainProcess = isMain;
            return;
        }
        // A token names a sub-process by suffix: ":up" must match the running process
        // "<package>:up", and only that process gets mainProcess true.
        if (!configPName.startsWith(":")) {
            throw new UnsupportedOperationException("json配置文件中up_db_data_process进程名" + configPName + "要以:开头");
        }
        if (SystemInfoUtils.isProcess(appContext, appContext.getPackageName() + configPName)) {
            mainProcess = true;
        }
    }

    private LazyTask getLazyTask() {
        if (lazyTask == null) {
            lazyTask = new LazyTask(appContext, this);
        }
        return lazyTask;
    }

    private Scheduler getScheduler() {
        if(scheduler == null) {
            scheduler = StatController.getInstance().getConfig().getDeviceService();
        }
        return scheduler;
    }

    /**
     * Returns null until getInstance(Context) has run.
     */
    public static StatManager getInstance() {
        return instance;
    }

    public static StatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager(context);
                }
            }
        }
        return instance;
    }

    private EventFilter getEventFilter() {
        if (eventFilter == null) {
            eventFilter = StatController.getInstance().getConfig().getPushService();
        }
        return eventFilter;
    }

    private WatcherFactory getPriorityPolicy() {
        if (priorityPolicy == null) {
            priorityPolicy = StatController.getInstance().getConfig().getReportService();
        }
        // Falls back to PriorityResolver when the configuration supplies none.
        if (priorityPolicy == null) {
            priorityPolicy = new PriorityResolver();
        }
        return priorityPolicy;
    }

    private RealtimeTask getRealtimeTask() {
        if (realtimeTask == null) {
            realtimeTask = new RealtimeTask(appContext, this);
        }
        return realtimeTask;
    }

    private boolean accepts(StatsEvent event) {
        // Null events are dropped, and with no filter configured every event is accepted.
        if (event == null) {
            return false;
        }
        if (eventFilter == null) {
            getEventFilter();
        }
        return eventFilter == null || eventFilter.onAttribution(event);
    }

    public RecordQueue getStore() {
        if(store == null) {
            store = RecordQueue.getInstance(appContext, mainProcess);
        }
        return store;
    }

    /**
     * 实时日志
     *
     * @param event
     */
    public void submitNow(StatsEvent event) {
        if (accepts(event)) {
            getHandler().sendRealtimeData(event.toJson());
        }
    }

    /**
     * 发送请求
     */
    public void flush() {
        DebugLog.log(StatController.TAG, "");
        getHandler().sendFlush();
    }

    public void submitLazy(StatsEvent event) {
        if (accepts(event)) {
            getHandler().sendLazyData(event.toJson());
        }
    }

    void increaseUrgentTime() {
        DebugLog.log(StatController.TAG, "[管理器:应急时间增加]");
        // The scheduler comes from configuration and may be null, so each scheduler call is
        // guarded.
        if(getScheduler() != null) {
            getScheduler().increaseUrgentTime();
        }
    }

    public synchronized TaskHandler getHandler() {
        if(handler == null) {
            handler = createHandler();
        }
        return handler;
    }

    public void submitCommon(StatsEvent event) {
        if (accepts(event)) {
            getHandler().sendCommonData(event.toJson());
        }
    }

    void markSent(List<LogEvent> events) {
        getHandler().sendBatch(events);
    }

    void startScheduler() {
        if(getScheduler() != null) {
            getScheduler().start();
        }
    }

    void pauseScheduler() {
        if(getScheduler() != null) {
            getScheduler().pause();
        }

    }

    void restoreEvents(List<LogEvent> data) {
        getHandler().sendRetry(data);
    }

    /**
     * Successful uploads update lastSuccessTime, and a flush is requested on both outcomes.
     */
    void onTaskFinished(boolean successful) {
        DebugLog.log(StatController.TAG, "[管理器:网络任务完成]");
        if(successful) {
            lastSuccessTime = System.currentTimeMillis();
        }
        flush();
    }

    /**
     * Ignores null data; priorities other than now and lazy, including null, go to the normal
     * task. Every save is followed by a flush.
     */
    void saveData(Priority2 priority, JSONObject data) {
        if (data == null) {
            return;
        }
        if (priority == Priority2.now) {
            getRealtimeTask().saveData(data);
        }  else if (priority == Priority2.lazy) {
            getLazyTask().saveData(data);
        }  else {
            getNormalTask().saveData(data);
        }
        flush();
    }

    /**
     * id is the hashCode passed to scheduleTrigger in autoSchedule. The checks are separate ifs,
     * so control reaches flush when the matching task declines to send (not running, already
     * sending or no data) or when no task matches.
     */
    void onNext(int id) {
        DebugLog.log(StatController.TAG, "[管理器:onNext]");
        if (getRealtimeTask().hashCode() == id) {
            if (getRealtimeTask().dispatchRealtime()) {
                return;
            }
        } if (getLazyTask().hashCode() == id) {
            if (getLazyTask().dispatchLazy()) {
                return;
            }
        }  if (getNormalTask().hashCode() == id) {
            if (getNormalTask().send()) {
                return;
            }
        }
        flush();
    }

    public void submit(StatsEvent event) {
        if (event == null) {
            return;
        }
        // A null or unrecognized priority falls through to submitCommon.
        Priority2 priority = getPriorityPolicy().create(event);
        if (priority == Priority2.now) {
            submitNow(event);
        } else if (priority == Priority2.lazy) {
            submitLazy(event);
        } else if (priority == Priority2.common) {
            submitCommon(event);
        } else {
            submitCommon(event);
        }
    }

    void autoSchedule() {
        DebugLog.log(StatController.TAG, "");
        if (!networkAvailable) {
            DebugLog.log(StatController.TAG, "auto：[管理器:网络错误，取消]");
            return;
        }
        BaseTask current = null;
        RealtimeTask rTask = getRealtimeTask();
        NormalTask nTask = getNormalTask();
        LazyTask lTask = getLazyTask();
        // Only one upload runs at a time: nothing is scheduled while any task is sending.
        if (!rTask.isSending() && !nTask.isSending() && !lTask.isSending()) {
            // A running realtime task is already scheduled, so it is not scheduled again.
            if (rTask.isRunning()) {
                DebugLog.log(StatController.TAG, "auto：[管理器:实时任务准备中，忽略]");
                return;
            }
            long delay = -1;
            // Each getDelay returns a negative value when its queue is empty, so the first
            // non-negative one wins. Choosing a task cancels the other two, which makes their
            // pending send calls return false.
            if ((delay = rTask.getDelay()) >= 0) {//实时事件最优先发送
                DebugLog.log(StatController.TAG, "auto：[管理器:实时事件可发送]");
                nTask.cancel();
                lTask.cancel();
                current = rTask;
                current.running = true;
            } else if ((delay = nTask.getDelay()) >= 0) {  //其次是普通事件
                DebugLog.log(StatController.TAG, "auto：[管理器:普通事件可发送]");
                // Unlike realtime, normal and lazy are checked for running only after their delay
                // shows data.
                if (nTask.isRunning()) {
                    DebugLog.log(StatController.TAG, "auto：[管理器:普通任务准备中，忽略]");
                    return;
                }
                lTask.cancel();
                rTask.cancel();
                current = nTask;
                current.running = true;
            } else if ((delay = lTask.getDelay()) >= 0) {
                DebugLog.log(StatController.TAG, "auto：[管理器:惰性事件可发送]");
                if (lTask.isRunning()) {
                    DebugLog.log(StatController.TAG, "auto：[管理器:惰性任务准备中，忽略]");
                    return;
                }
                nTask.cancel();
                rTask.cancel();
                current = lTask;
                current.running = true;
            }

            // current is null only here, when all three delays are negative.
            if (delay < 0) {
                DebugLog.log(StatController.TAG, "auto：[管理器:全部无数据，忽略]");
                return;
            }
            long offset = 0L;
            if(getScheduler() != null) {
                offset = getScheduler().getDelayOffset();
            }

            // Example: a normal delay of 30000 plus a scheduler offset of 2000 schedules the
            // trigger at 32000.
            delay += offset;

            // The task's hashCode serves as the message id that onNext compares against.
            getHandler().scheduleTrigger(current.hashCode(), delay);
        } else {
            DebugLog.log(StatController.TAG, "auto：[管理器:任务繁忙，忽略]");
        }
    }

    /**
     * 监听网络变化
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Reconnecting re-enables autoSchedule. Disconnecting cancels only tasks already
                // created, reading the fields directly so no task is built here.
                if (NetworkUtils.isNetworkConnected(context)) {
                    networkAvailable = true;
                    DebugLog.log(StatController.TAG, "[管理器:网络恢复]");
                    startScheduler();
                    flush();
                } else {
                    networkAvailable = false;
                    DebugLog.log(StatController.TAG, "[管理器:网络断开]");
                    if(realtimeTask != null) {
                        realtimeTask.cancel();
                    }
                    if(normalTask != null) {
                        normalTask.cancel();
                    }
                    if(peekLazyTask(StatManager.this) != null) {
                        peekLazyTask(StatManager.this).cancel();
                    }
                }
            }
        }
    };
}
