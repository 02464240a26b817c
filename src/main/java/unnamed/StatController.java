/*
 * Process-wide entry point for event collection. init stores an AppSettings, sets up the stat
 * manager and the settings, and registers an activity lifecycle dispatcher when the app info is
 * enabled. Each event is built from a category code and an action, decorated by the settings' user
 * service, and added to an AdLifecycleRegistry that is created on first use. init must run before
 * any method that reads getConfig: config is null until then, and getInstance returns null before
 * the first init.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.talrabex.watcher.task.StatManager;

/**
 * 事件采集器。
 */
public class StatController {

    /**
     * 打印TAG
     */
    public static String TAG = "StatController";

    /**
     * 单例
     */
    private static StatController instance;

    /**
     * 全局设置
     */
    private AppSettings config;

    /**
     * 回调管理
     */
    private AdLifecycleRegistry sessionManager;

    /**
     * activity生命周期监听
     */
    private ActivityLifecycleDispatcher lifecycleCallbacks;

    /**
     * 确保设置存在并返回其状态
     */
    private boolean checkDeviceFlag() {
        if (null == config) {
            config = new AnalyticsManager(getContext());
        }
        // initialize ignores this result; only the step that ensures config is set matters there.
        return config.isEnabled();
    }

    /**
     * SDK初始化
     */
    private void initialize() {
        checkDeviceFlag();
        // Order matters: the stat manager first, then the settings' own init, then lifecycle
        // registration, which reads app info from the settings.
        StatManager.getInstance(getConfig().getContext()); // 初始化统计部分
        getConfig().init();
        reportIfNeeded();  // activity生命周期监听
    }

    /**
     * activity生命周期监听
     */
    private void reportIfNeeded() {
        if (getConfig().getAppInfo().isEnabled()) {
            registerActivityCallbacks();
        }
    }

    /**
     * 回调管理，首次调用时创建
     */
    public AdLifecycleRegistry getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new AdLifecycleRegistry();
        }
        return sessionManager;
    }

    /**
     * GET单例
     */
    private static StatController ensureInstance() {
        // Returns an existing instance without locking; the second check inside the lock stops two
        // threads from each creating one.
        if (null != instance) {
            return instance;
        }
        synchronized (StatController.class) {
            if (null != instance) {
                return instance;
            }
            instance = new StatController();
            return instance;
        }
    }

    private StatController() {

    }

    /**
     * 获取设置类
     */
    public AppSettings getConfig() {
        return config;
    }

    /**
     * SDK框架初始化
     */
    public static StatController init(Context context) {
        return init(new AnalyticsManager(context));
    }

    /**
     * SDK框架初始化
     */
    public static StatController init(AppSettings myConfig) {
        StatController.ensureInstance();
        // Each init replaces the settings and reruns initialize on the same instance, but the
        // lifecycle dispatcher is still registered at most once.
        instance.config = myConfig;
        instance.initialize();
        return instance;
    }

    /**
     * 注册activity生命周期监听
     */
    private void registerActivityCallbacks() {
        // API 14 is the level that added Application.registerActivityLifecycleCallbacks; the null
        // check stops repeated init calls from registering a second dispatcher, and the assignment
        // inside the call stores it.
        if (isApiSupported() && lifecycleCallbacks == null) {  // SDK 14 及以上的版本才支持，否则不支持
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks = new ActivityLifecycleDispatcher(this));
        }
    }

    /**
     * SDK 版本不小于14 时才支持activity生命周期的监听,小于14 不支持.
     */
    public boolean isApiSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /**
     * 获取当前上下文
     */
    public Context getContext() {
        return getConfig().getContext();
    }

    /**
     * 获取单例
     */
    public static StatController getInstance() {
        // Null until init has run once.
        return instance;
    }


    /**
     * 添加activity生命周期
     */
    public void recordItem(ActivityLifecycleEvent listener) {
        if (listener == null) {
            return;
        }
        getSessionManager().addActivityListener(listener);
    }

    /**
     * 自定义创建事件，分类 112
     */
    public AnalyticsEvent createSimpleEvent(String eventAction) {
        // Each category helper only forwards its fixed code to createEvent, e.g. 112 here.
        return createEvent(112, eventAction);
    }

    /**
     * 自定义创建事件，分类 113
     */
    public AnalyticsEvent createNetEvent(String eventAction) {
        return createEvent(113, eventAction);
    }

    /**
     * 自定义创建事件，分类 216
     */
    public AnalyticsEvent createPageEvent(String eventAction) {
        return createEvent(216, eventAction);
    }

    /**
     * 自定义创建事件，分类 217
     */
    public AnalyticsEvent createExceptionEvent(String eventAction) {
        return createEvent(217, eventAction);
    }

    /**
     * 自定义创建事件，分类 512
     */
    public AnalyticsEvent createAppEvent(String eventAction) {
        return createEvent(512, eventAction);
    }

    /**
     * 自定义创建事件
     * 自定义事件：分类 EventAction
     */
    public AnalyticsEvent createEvent(int category, String eventAction) {
        return recordEvent(category, eventAction);
    }

    /**
     * 添加事件
     */
    public void addEvent(AnalyticsEvent event) {
        // Hands the event to the registry's removeCallback; does nothing when the event is null or
        // no registry has been created yet.
        if (event == null || sessionManager == null) {
            return;
        }
        sessionManager.removeCallback(event);
    }

    /**
     * 获取错误事件
     */
    public TimedEvent getErrorEvent(int category, String flag) {
        // Null when no registry exists yet, that is, before any event or error has been created.
        if (sessionManager != null) {
            return sessionManager.findListener(category, flag);
        } else {
            return null;
        }
    }

    /**
     * 添加错误事件
     */
    public void addError(TimedEvent event) {
        if (event == null || sessionManager == null) {
            return;
        }
        // Same rule as addEvent, using the registry's removeListener.
        sessionManager.removeListener(event);
    }

    /**
     * 自定义创建错误事件
     */
    public TimedEvent createErrorEvent(int category, String flag) {
        return recordError(category, flag);
    }

    /**
     * 设置应用属性
     */
    public void setUserProperty(String key, String value) {
        // Writes into the user service's property map; needs init first.
        getConfig().getUserService().getProperties().put(key, value);
    }

    /**
     * 添加error
     */
    private TimedEvent recordError(int category, String eventAction) {
        TimedEvent event = new TimedEvent(category, eventAction);
        attachContext(event);
        getSessionManager().addListener(event);
        return event;
    }

    /**
     * 由设置补充事件属性
     */
    private StatsEvent attachContext(StatsEvent cxr) {
        // Skips decoration when no settings exist yet, so events created before init carry no
        // added properties.
        if (null != config) {
            config.getUserService().decorate(cxr);
        }
        return cxr;
    }


    /**
     * 统计并且添加统计队列
     */
    private AnalyticsEvent recordEvent(int category, String action) {
        // The event is created, decorated and registered, then returned so the caller can keep
        // using it.
        AnalyticsEvent event = new AnalyticsEvent(category, action);
        attachContext(event);
        getSessionManager().addCallback(event);
        return event;
    }

    /**
     * 设置延迟
     */
    public void setDelay(int delay) {
        // Forwards the delay to the device service; needs init first.
        getConfig().getDeviceService().setDelay(delay);
    }

    /**
     * Runs the tracker's startTimer() on the main thread after delay milliseconds.
     */
    public void registerTimerCallback(int delay, final ActivityCallbacks callbacks) {
        // Nothing keeps this Handler, so the posted run cannot be cancelled; a null callbacks
        // throws only when the run fires on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callbacks.startTimer();
            }
        }, delay);
    }

}
