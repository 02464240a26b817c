/*
 * Config source that layers a remote config over manifest defaults, both created lazily from the
 * AppSettings passed in. Reporting is on only when both layers enable it. The token and the string
 * value come from the remote layer unless it is empty, and getString caches whatever value it
 * settles on.
 */
package unnamed;

import android.text.TextUtils;

public class SettingsResolver implements ConfigSource {

    AnalysConfigSource remoteConfig;
    ManifestConfig defaultSettings;
    AppSettings settingsSource;
    String cachedUrl;

    public SettingsResolver(AppSettings settingsSource) {
        this.settingsSource = settingsSource;
    }

    @Override
    public boolean isEnabled() {
        if (getDefaultConfig().isEnabled()) {
            return getRemoteConfig().isEnabled();
        } else {
            return false;
        }
    }

    /**
     * 远程配置
     */
    public AnalysConfigSource getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = new AnalysConfigSource(settingsSource);
        }
        return remoteConfig;
    }

    @Override
    public String getToken() {
        String token = getRemoteConfig().getToken();
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return getDefaultConfig().getToken();
    }

    @Override
    public int getInt(String key, int default_val) {
        int ret = getRemoteConfig().getInt(key, default_val);
        // A remote value equal to default_val counts as absent, so with a default of 0 a remote 0
        // still falls through to the manifest value.
        if (ret != default_val) {
            return ret;
        }
        return getDefaultConfig().getInt(key, default_val);
    }

    /**
     * Returns the remote reporting address first; if not found, the default config's, then a built-in address.
     */
    @Override
    public String getString() {
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }
        cachedUrl = getRemoteConfig().getString();
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }
        // Reached only when the remote value is empty; an empty manifest value then gives the
        // built-in address, which is cached too, so later remote values are not read.
        cachedUrl = getDefaultConfig().getString();
        // Fall back to the built-in address.
        cachedUrl = (TextUtils.isEmpty(cachedUrl) ? "http://collector.example/stats/collect" : cachedUrl);
        return cachedUrl;
    }

    public ManifestConfig getDefaultConfig() {
        if (defaultSettings == null) {
            defaultSettings = new ManifestConfig(settingsSource.getContext());
        }
        return defaultSettings;
    }

}
