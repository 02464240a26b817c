package unnamed;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One node of the catalog tree that the ad/config server answers (RequestHandle). For the store
 * (ad type 749) the root's children are the tabs, a tab's children the categories and a
 * category's children the items; StorePageParser reads which field means what on each level.
 * JSON form of a node: ad_type, placement_id, width, extras (strings or string arrays),
 * sub_ad {type, code, extras} and children.
 */
public class AdData {

    private int adType;
    private String placementId;
    private int width;
    private Bundle extras;
    private ActionPayload subAd;
    private List<AdData> children;

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getWidth() {
        return width;
    }

    public Bundle getExtras() {
        return extras;
    }

    public ActionPayload getSubAd() {
        return subAd;
    }

    public List<AdData> getChildren() {
        return children;
    }

    static AdData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdData data = new AdData();
        data.adType = json.optInt("ad_type");
        data.placementId = json.optString("placement_id", null);
        data.width = json.optInt("width");
        data.extras = toBundle(json.optJSONObject("extras"));
        JSONObject sub = json.optJSONObject("sub_ad");
        if (sub != null) {
            ActionPayload payload = new ActionPayload();
            payload.type = sub.optInt("type");
            payload.code = sub.optInt("code");
            payload.extras = toBundle(sub.optJSONObject("extras"));
            data.subAd = payload;
        }
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            data.children = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                AdData child = fromJson(array.optJSONObject(i));
                if (child != null) {
                    data.children.add(child);
                }
            }
        }
        return data;
    }

    /**
     * Arrays become String[] extras, every other value a String.
     */
    private static Bundle toBundle(JSONObject json) {
        if (json == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = json.optJSONArray(key);
            if (array != null) {
                String[] values = new String[array.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = array.optString(i);
                }
                bundle.putStringArray(key, values);
            } else {
                bundle.putString(key, json.optString(key));
            }
        }
        return bundle;
    }
}
