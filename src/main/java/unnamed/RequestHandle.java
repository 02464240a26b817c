package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for one ad type (749: the store catalog) to the host of its AppHolder; the answer
 * is the AdData tree. Each submit() takes the holder's current host and common parameters, so
 * a request built early follows later setHost/setParams calls.
 */
public class RequestHandle extends RemoteRequestTask<AdData> {

    static final String CACHE_SUBDIR = "ad_data";

    private final AppHolder holder;

    private final int adType;

    RequestHandle(AppHolder holder, int adType) {
        this.holder = holder;
        this.adType = adType;
    }

    @Override
    public void submit() {
        baseUrl = holder.getHost();
        params = (Bundle) holder.getSettings().getBaseParams().clone();
        super.submit();
    }

    @Override
    public boolean isRequestValid() {
        return !TextUtils.isEmpty(baseUrl) && adType > 0;
    }

    @Override
    public String getCacheSubdir() {
        return CACHE_SUBDIR;
    }

    @Override
    public String getRequestName() {
        return "ad_data_" + adType;
    }

    @Override
    public String getCacheName() {
        return "ad_data_" + adType;
    }

    @Override
    public void fillParams(JSONObject rootObject) throws JSONException {
        rootObject.put("ad_type", adType);
    }

    /**
     * The answer's root node is the tree; null when it has no children.
     */
    @Override
    public AdData parse(JSONObject json) {
        AdData data = AdData.fromJson(json);
        if (data == null || data.getChildren() == null) {
            return null;
        }
        return data;
    }
}
