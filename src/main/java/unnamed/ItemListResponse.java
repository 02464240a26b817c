/*
 * Fills itself from a JSON response by keeping the whole object, reading an integer code, and
 * wrapping each object in one array as a LazyJsonModel.
 */
package unnamed;

import java.util.ArrayList;

import com.evronia.tikit.StringLookup;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListResponse implements JsonParser {

    private JSONObject json;
    private ArrayList<LazyJsonModel> items;
    private int code;

    public JSONObject getJson() {
        return json;
    }

    public ArrayList<LazyJsonModel> getItems() {
        return items;
    }

    /**
     * A null argument leaves everything unchanged. If the array is missing or empty, items stays
     * null when nothing was parsed before. Calling this again replaces json and code but appends
     * to the existing list.
     */
    @Override
    public void parseJSON(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;
        this.code = obj.optInt(StringLookup.lookup(""));
        JSONArray array = obj.optJSONArray(StringLookup.lookup(""));
        if (array == null) return;
        int length = array.length();
        if (length == 0) {
            return;
        }
        if (items == null) items = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            JSONObject model = array.optJSONObject(i);
            // Entries that aren't JSON objects are skipped, so the list can be shorter than the
            // array.
            if (model == null)
                continue;
            LazyJsonModel model1 = LazyJsonModel.of(model);
            items.add(model1);
        }
    }

}
