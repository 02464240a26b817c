/*
 * Holds a JSONObject and builds a JsonParser model from it on first request, then caches the
 * result.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 延迟解析的JSON模型
 */

public class LazyJsonModel {

    private JsonParser model;
    private JSONObject json;


    public static LazyJsonModel of(JSONObject json) {
        LazyJsonModel model = new LazyJsonModel();
        model.json = json;
        return model;
    }

    public <T extends JsonParser> T getModel(Class<T> clazz) {
        // After the first successful parse, later calls return the cached model and ignore clazz;
        // a failed parse leaves model null, so the next call retries.
        if (model == null) {
            try {
                T t = clazz.newInstance();
                t.parseJSON(json);
                this.model = t;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) model;
    }

}
