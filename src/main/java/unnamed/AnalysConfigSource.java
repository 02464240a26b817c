/*
 * Serves settings from the "analysdk" JSON that ConfigReader reads, keeping only its "config"
 * object. Each getter falls back to a default when that object is absent, and the URL is cached
 * after it is first found.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.calleto.android.ConfigReader;

import org.json.JSONObject;

public class AnalysConfigSource implements ConfigSource {

    AnalysConfigSource(AppSettings appSettings) {
        Context appContext = appSettings.getContext();
        JSONObject json = ConfigReader.readJson(appContext, "analysdk");
        // A missing file, or a "config" value that is not an object, leaves config null, so every
        // getter returns its default.
        if (json != null) {
            if (json.has("config"))
                config = json.optJSONObject("config");
        }

        flag = ConfigReader.readFlag(appContext);

    }

    JSONObject config;
    String url;
    int flag;


    @Override
    public boolean isEnabled() {
        return config != null ? config.optBoolean("app_timer_open", true) : true;
    }

    @Override
    public String getToken() {
        return config != null ? config.optString("up_db_data_process", null) : null;
    }

    @Override
    public int getInt(String key, int defaultInt) {
        if (config == null) {
            return defaultInt;
        } else {
            return config.optInt(key, defaultInt);
        }
    }

    @Override
    public String getString() {
        // An empty URL is never cached, so while it stays empty it is read again on each call.
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            if (config == null) return "";
            url = config.optString("url", "");
            return url;
        }
    }

}
