/*
 * Reads one integer from a JSON object under a looked-up, trimmed key, falling back to 0 when it
 * is absent or not numeric. A null object leaves value unchanged, and toString prints the value
 * after a looked-up label.
 */
package unnamed;

import com.evronia.tikit.StringLookup;

import org.json.JSONObject;

public class ParsedIntConfig implements JsonParser {

    public int value;

    @Override // JsonParser
    public void parseJSON(JSONObject jSONObject) {
        if (jSONObject != null) {
            this.value = jSONObject.optInt(StringLookup.lookup("").trim(), 0);
        }
    }

    public static ParsedIntConfig create() {
        return new ParsedIntConfig();
    }

    @Override
    public String toString() {
        return StringLookup.lookup("") + this.value;
    }
}
