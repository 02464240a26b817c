package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parts of the bundled app config (assets/config.json, read by ConfigManager2.init) that the
 * remote config uses: the server address ("host"), the ids of the components to fetch
 * ("config_ids") and the app key and secret ("app_key", "app_secret").
 */
public class ConfigHolder {

    private static ConfigHolder instance;

    private String host = "";
    private int[] configIds = new int[0];
    private String appKey = "";
    private String appSecret = "";
    private JSONObject json;

    private ConfigHolder() {
    }

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public void parseJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        host = json.optString("host", "");
        appKey = json.optString("app_key", "");
        appSecret = json.optString("app_secret", "");
        JSONArray ids = json.optJSONArray("config_ids");
        if (ids != null) {
            int[] values = new int[ids.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = ids.optInt(i);
            }
            configIds = values;
        }
    }

    /**
     * Hands the component ids to the time sync (ConfigSources) and the failed-request log
     * (RequestTags).
     */
    public void apply(JSONObject json) {
        ConfigSources.sources = configIds;
        String[] tags = new String[configIds.length];
        for (int i = 0; i < configIds.length; i++) {
            tags[i] = String.valueOf(configIds[i]);
        }
        RequestTags.tags = tags;
    }

    /**
     * Keeps the config it was read from, shown by toString().
     */
    public void save(JSONObject json) {
        this.json = json;
    }

    public String getHost() {
        return host;
    }

    public int[] getConfigIds() {
        return configIds;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    @Override
    public String toString() {
        return json == null ? "{}" : json.toString();
    }
}
