/*
 * Process-wide registry that keeps arbitrary objects under string keys in a static HashMap.
 * getProvider and getConfig each look up an entry under a key computed by TextHelper.process,
 * falling back to a no-op listener or a default tracker when nothing is stored. getInstance uses
 * double-checked locking on a volatile field.
 */
package unnamed;

import com.weltanix.support.TextHelper;

import java.util.HashMap;

/**
 * 配置中心单例。存储配置中心实现提供者以及各个实现本身。
 */
public class ConfigManager {


    public static final String storageKey = TextHelper.process("");
    private ContextResolver defaultConfig;
    private Refreshable fallbackProvider;

    private static HashMap<String, Object> store = new HashMap<>();
    private static volatile ConfigManager instance;

    private ConfigManager() {
        defaultConfig = new DefaultTracker();
        fallbackProvider = new NoopListener();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加初始化配置和配置中心实现提供者
     */
    public void put(String key, Object value) {
        // Null values are dropped, so put(key, null) keeps any earlier value and cannot clear an
        // entry.
        if (null == value) {
            return;
        }
        if (null == store) {
            store = new HashMap<>();
        }
        store.put(key, value);
    }

    /**
     * 获取配置中心实现提供者
     */
    public Refreshable getProvider() {
        Refreshable provider = (Refreshable) store.get(TextHelper.process(""));
        return null == provider ? fallbackProvider : provider;

    }

    /**
     * 获取配置
     */
    public ContextResolver getConfig() {
        ContextResolver config = (ContextResolver) store.get(TextHelper.process(""));
        return null == config ? defaultConfig : config;
    }
}
