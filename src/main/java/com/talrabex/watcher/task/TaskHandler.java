/*
 * Handler that runs statistics work in order on the looper it is given. The send helpers wrap JSON
 * records, event lists or a trigger value in Messages. handleMessage routes each message by its
 * what code to a StatManager: it stores records by priority, removes records or bumps their retry
 * counts in the manager's store, runs scheduling, or passes event objects to static helpers on
 * their classes. The manager is held weakly, so messages that arrive after it has been collected
 * are dropped.
 */
package com.talrabex.watcher.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calleto.android.DebugLog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActivityLifecycleEvent;
import unnamed.AnalyticsEvent;
import unnamed.LogEvent;
import unnamed.StatController;
import unnamed.TimedEvent;

public class TaskHandler extends Handler {

    // 控制信息
    private final static int MSG_TRIGGER_COMMON_DATA = 0x01;
    private final static int MSG_TRIGGER_REALTIME_DATA = 0x02;
    private final static int MSG_TRIGGER_LAZY_DATA = 0x03;
    private final static int MSG_REMOVE_DATA_BY_ID = 0x04;
    private final static int MSG_REMOVE_DATA_BY_BATCH_IDS = 0x05;
    private final static int MSG_REMOVE_DATA_BY_BATCH_LOG_EVENTS = 0x06;
    private final static int MSG_REMOVE_DATA_LOG_EVENTS = 0x07;
    private final static int MSG_RETRY = 0x08;
    private final static int MSG_TIMER = 0x09;
    private final static int MSG_FLUSH = 10;
    private final static int MSG_INDIRECT_SEND_EVENT = 11;
    private final static int MSG_DIRECT_SEND_EVENT = 12;
    private final static int MSG_DELAY_SEND_EVENT = 13;
    private final static int MSG_IMMEDIATE_SEND_EVENT = 14;

    /**
     * The weak reference keeps queued messages from holding the manager alive, and it is read
     * again for every message.
     */
    private WeakReference<StatManager> listenerRef;

    TaskHandler(StatManager listener, Looper looper) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * The record is stored later on the looper's thread, not on the caller's thread.
     */
    void sendLazyData(JSONObject json) {
        Message msg = Message.obtain();
        msg.what = MSG_TRIGGER_LAZY_DATA;
        msg.obj = json;
        sendMessage(msg);
    }

    void sendBatch(List<LogEvent> events) {
        // A null or empty list posts nothing, so no empty removal reaches the store.
        if (events != null && events.size() != 0) {
            Message msg = Message.obtain();
            msg.what = MSG_REMOVE_DATA_BY_BATCH_LOG_EVENTS;
            msg.obj = events;
            sendMessage(msg);
        }
    }

    void sendRealtimeData(JSONObject json) {
        Message msg = Message.obtain();
        msg.what = MSG_TRIGGER_REALTIME_DATA;
        msg.obj = json;
        sendMessage(msg);
    }

    void sendFlush() {
        Message msg = Message.obtain();
        msg.what = MSG_FLUSH;
        sendMessage(msg);
    }

    /**
     * Same guard as sendBatch; the handler bumps retry counts for these events in the store.
     */
    void sendRetry(List<LogEvent> events) {
        if (events != null && events.size() != 0) {
            Message msg = Message.obtain();
            msg.what = MSG_RETRY;
            msg.obj = events;
            sendMessage(msg);
        }
    }

    void scheduleTrigger(int trigger, long delay) {
        // Only one timer is ever pending: a new schedule cancels the earlier one, whatever trigger
        // it carried.
        removeMessages(MSG_TIMER);

        // A negative delay such as -1 is clamped to 0, so the message is sent at once.
        long lowerBound = Math.max(0, delay);
        Message msg = Message.obtain();
        msg.what = MSG_TIMER;
        msg.arg1 = trigger;
        sendMessageDelayed(msg, lowerBound);
    }

    void sendCommonData(JSONObject obj) {
        Message msg = Message.obtain();
        msg.what = MSG_TRIGGER_COMMON_DATA;
        msg.obj = obj;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler implementation is empty, so this call does not affect the routing
        // below.
        super.handleMessage(msg);
        DebugLog.d(StatController.TAG, "收到消息" + msg.what);
        StatManager listener = listenerRef.get();
        // Once the manager is gone, every message is dropped, including removals and retries.
        if (listener == null) {
            return;
        }

        if (msg.what == MSG_FLUSH) {
            listener.autoSchedule();
        } else if (msg.what == MSG_TIMER) {
            // arg1 carries the trigger value given to scheduleTrigger.
            listener.onNext(msg.arg1);
        } else if (msg.what == MSG_TRIGGER_COMMON_DATA) {
            listener.saveData(Priority2.common, (JSONObject) msg.obj);
        } else if (msg.what == MSG_TRIGGER_REALTIME_DATA) {
            listener.saveData(Priority2.now, (JSONObject) msg.obj);
        } else if (msg.what == MSG_TRIGGER_LAZY_DATA) {
            listener.saveData(Priority2.lazy, (JSONObject) msg.obj);
        } else if (msg.what == MSG_REMOVE_DATA_BY_ID) {
            // Senders must put the id as a long under the key "id" in the data Bundle; the
            // batch-ids code needs a long[] in obj, and the single-event code needs a LogEvent in
            // obj.
            Bundle d = msg.getData();
            long removeId = d.getLong("id");
            listener.getStore().removeById(removeId);
        } else if (msg.what == MSG_REMOVE_DATA_BY_BATCH_LOG_EVENTS) {
            // Unchecked cast: obj must be a List of LogEvent, as sendBatch posts.
            List<LogEvent> logEvents = (List<LogEvent>) msg.obj;
            listener.getStore().removeRecords(logEvents);
        } else if (msg.what == MSG_REMOVE_DATA_LOG_EVENTS) {
            LogEvent logEvent = (LogEvent) msg.obj;
            listener.getStore().removeRecord(logEvent);
        } else if (msg.what == MSG_REMOVE_DATA_BY_BATCH_IDS) {
            long[] ids = (long[]) msg.obj;
            listener.getStore().removeByIds(ids);
        } else if (msg.what == MSG_RETRY) {
            listener.getStore().bumpRetryCounts((List<LogEvent>) msg.obj);
        } else if (msg.what == MSG_INDIRECT_SEND_EVENT || msg.what == MSG_DIRECT_SEND_EVENT || msg.what == MSG_DELAY_SEND_EVENT || msg.what == MSG_IMMEDIATE_SEND_EVENT) {
            // The four send-event codes share one dispatcher that branches on the event's runtime
            // type.
            handleTaskMessage(msg);
        }
    }

    private void handleTaskMessage(Message msg) {
        // A message without an object is ignored for every send-event code.
        if (msg == null || msg.obj == null) {
            return;
        }

        if (msg.what == MSG_INDIRECT_SEND_EVENT) {
            // For the indirect code only isSampled or end is called on the event, and any result
            // is discarded.
            if (msg.obj instanceof AnalyticsEvent) {
                ((AnalyticsEvent) msg.obj).isSampled();
            } else if (msg.obj instanceof TimedEvent) {
                ((TimedEvent) msg.obj).end();
            } else if (msg.obj instanceof ActivityLifecycleEvent) {
                ((ActivityLifecycleEvent) msg.obj).isSampled();
            }
        } else if (msg.what == MSG_IMMEDIATE_SEND_EVENT) {
            // Each code maps each event type to a different static helper; an object of any other
            // type is ignored.
            if (msg.obj instanceof AnalyticsEvent) {
                AnalyticsEvent.saveLater((AnalyticsEvent) msg.obj);
            } else if (msg.obj instanceof TimedEvent) {
                TimedEvent.markNow((TimedEvent) msg.obj);
            } else if (msg.obj instanceof ActivityLifecycleEvent) {
                ActivityLifecycleEvent.reportNow((ActivityLifecycleEvent) msg.obj);
            }
        } else if (msg.what == MSG_DIRECT_SEND_EVENT) {
            if (msg.obj instanceof AnalyticsEvent) {
                AnalyticsEvent.saveDirectly((AnalyticsEvent) msg.obj);
            } else if (msg.obj instanceof TimedEvent) {
                TimedEvent.markCommon((TimedEvent) msg.obj);
            } else if (msg.obj instanceof ActivityLifecycleEvent) {
                ActivityLifecycleEvent.reportCommon((ActivityLifecycleEvent) msg.obj);
            }
        } else if (msg.what == MSG_DELAY_SEND_EVENT) {
            if (msg.obj instanceof AnalyticsEvent) {
                AnalyticsEvent.sendNow((AnalyticsEvent) msg.obj);
            } else if (msg.obj instanceof TimedEvent) {
                TimedEvent.markLazy((TimedEvent) msg.obj);
            } else if (msg.obj instanceof ActivityLifecycleEvent) {
                ActivityLifecycleEvent.reportLazy((ActivityLifecycleEvent) msg.obj);
            }
        }
    }
}
