/*
 * Writes typed values into a JSONObject, printing any JSONException and swallowing it so callers
 * never see the write fail.
 */
package unnamed;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonPropertyHelper {

    /**
     * Converts a Date to epoch milliseconds; a null date throws NullPointerException here.
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    protected void putBoolean(JSONObject obj, String key, Boolean value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putNumber(JSONObject obj, String key, Number value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putString(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dates are stored as epoch milliseconds through toMillis rather than as Date objects.
     */
    protected void putDate(JSONObject obj, String key, Date value) {
        try {
            obj.put(key, toMillis(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
