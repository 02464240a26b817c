/*
 * Contract for objects that fill themselves from a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonParser {
    void parseJSON(JSONObject jsonObject);
}
