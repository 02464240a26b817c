package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.File;

/**
 * Entry to the ad/config server: keeps the server address (host), the common request parameters
 * and the settings the requests cache their answers in, and builds the requests
 * (newRequest()...build(listener)).
 */
public class AppHolder {

    /**
     * Only the application context is held.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppHolder instance;

    Context context;

    private AnalyticsManager settings;

    private String host;

    private AppHolder(Context context) {
        this.context = context;
        settings = new AnalyticsManager(context);
    }

    public static synchronized AppHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AppHolder(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until getInstance(Context) has run once.
     */
    public static AppHolder getInstance() {
        return instance;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * Replaces the common parameters sent with every request; null leaves none. A new Bundle
     * takes the place of the old one, so a request cloning the old one on another thread never
     * sees it change.
     */
    public void setParams(Bundle params) {
        Bundle base = new Bundle();
        if (params != null) {
            base.putAll(params);
        }
        settings.baseParams = base;
    }

    /**
     * Drops the cached answers (settings and files), so the next request of each kind goes to
     * the server.
     */
    public void update() {
        SharedPreferences preferences = settings.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        String prefix = RequestHandle.class.getName() + ":";
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
        File dir = new File(CacheDirs.Paths.getRootDir(context) + RequestHandle.CACHE_SUBDIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public Builder newRequest() {
        return new Builder(this);
    }

    public static class Builder {

        private final AppHolder holder;
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private int adType;

        Builder(AppHolder holder) {
            this.holder = holder;
        }

        public Builder setConnectTimeout(long millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder setReadTimeout(long millis) {
            readTimeout = millis;
            return this;
        }

        public Builder setWriteTimeout(long millis) {
            writeTimeout = millis;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        /**
         * The request is only built here; it is sent by RequestHandle.submit().
         */
        public RequestHandle build(RemoteRequestTask.ResultListener<AdData> listener) {
            RequestHandle request = new RequestHandle(holder, adType);
            request.connectTimeoutMs = connectTimeout;
            request.readTimeoutMs = readTimeout;
            request.writeTimeoutMs = writeTimeout;
            request.setListener(listener);
            return request;
        }
    }
}
