/*
 * A log record holding a JSON payload both as a string and as a parsed object, along with a
 * priority level, retry count, create time and send time. The public constructor-free path fills
 * it through package setters. toJsonObject parses the string lazily and keeps the result.
 */
package unnamed;

import android.text.TextUtils;

import com.talrabex.watcher.task.Priority2;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {

    private String json;
    /**
     * Stays -1 until setSendTime is called.
     */
    private long sendTime = -1;
    private int retryCount = 0;
    private long createTime;
    private Priority2 level = Priority2.common;
    private JSONObject jsonObject;

    LogEvent() {

    }

    /**
     * Stores the object and its string form together and stamps the create time with the current
     * wall clock.
     */
    LogEvent(Priority2 level, JSONObject jsonObject) {
        this.level = level;
        this.jsonObject = jsonObject;
        this.json = jsonObject.toString();
        this.createTime = System.currentTimeMillis();
    }

    int getLevelCode() {
        return this.level.getCode();
    }

    public String getJson() {
        return json;
    }

    public long getSendTime() {
        return sendTime;
    }

    public Priority2 getLevel() {
        return level;
    }

    /**
     * Maps a stored integer code back to a Priority2 through fromCode.
     */
    public void setLevel(int levelCod){
        this.level = Priority2.fromCode(levelCod);
    }

    void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Returns the cached object first. Otherwise it parses json and caches the result. An empty
     * string, a null string or a parse failure yields a new empty object that is not cached, so
     * the next call tries to parse again.
     */
    public JSONObject toJsonObject() {
        if (jsonObject != null)
            return jsonObject;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

}
