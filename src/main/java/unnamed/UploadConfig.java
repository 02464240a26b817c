package unnamed;

/**
 * Upload sizes and delays from the stats config (assets config "analysdk", manifest meta-data),
 * with defaults for what it leaves out.
 */
public class UploadConfig implements TaskConfig {

    private final AppSettings settings;

    public UploadConfig(AppSettings settings) {
        this.settings = settings;
    }

    private int read(String key, int defaultValue) {
        return settings.getAppInfo().getInt(key, defaultValue);
    }

    @Override
    public int getBatchSize() {
        return read("batch_size", 50);
    }

    @Override
    public long getDelay() {
        return read("delay", 60 * 1000);
    }

    @Override
    public long getWifiDelay() {
        return read("wifi_delay", 30 * 1000);
    }

    @Override
    public long getLazyInterval() {
        return read("lazy_interval", 8 * 60 * 60 * 1000);
    }

    @Override
    public int getMaxCacheSize() {
        return read("max_cache", 100);
    }

    @Override
    public int getMinCount() {
        return read("min_count", 10);
    }
}
