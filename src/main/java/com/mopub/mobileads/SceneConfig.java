package com.mopub.mobileads;

import com.core.StringDecoder;

import org.json.JSONObject;

import unnamed.JsonParser;

/**
 * Remote config of the lock-screen scenes (read by com.mopub.a.c / ScenePicker). Intervals are in minutes
 * unless noted, counts are per day.
 */
public class SceneConfig implements JsonParser {
    public int b; // scenes on when 2
    public int c; // switch read by com.mopub.a.c.b(Context), on when 1
    public int delaySeconds; // delay in seconds
    public int chargingInterval; // charging scene interval
    public int chargingCount; // charging scene count
    public int boostInterval; // boost scene interval
    public int boostCount; // boost scene count
    public int drinkInterval; // drink scene interval
    public int drinkCount; // drink scene count
    public int batterySaveInterval; // battery saving scene interval
    public int batterySaveCount; // battery saving scene count
    public int trackedSceneCount; // count of the scenes with their own id (unnamed.SceneIdChecker)
    public int trackedSceneInterval; // interval of each scene with its own id
    public int totalSceneCount; // count of all scenes, 0 = no limit

    // Config used when none was received: all zero, so no scene is shown.
    public static SceneConfig defaultConfig() {
        return new SceneConfig();
    }

    @Override
    public void parseJSON(JSONObject object) {
        if (object != null) {
            this.b = object.optInt(StringDecoder.decode("").trim(), 0);
            this.c = object.optInt(StringDecoder.decode("").trim(), 0);
            this.delaySeconds = object.optInt(StringDecoder.decode("").trim(), 0);
            this.chargingInterval = object.optInt(StringDecoder.decode("").trim(), 0);
            this.chargingCount = object.optInt(StringDecoder.decode("").trim(), 0);
            this.boostInterval = object.optInt(StringDecoder.decode("").trim(), 0);
            this.boostCount = object.optInt(StringDecoder.decode("").trim(), 0);
            this.drinkInterval = object.optInt(StringDecoder.decode("").trim(), 0);
            this.drinkCount = object.optInt(StringDecoder.decode("").trim(), 0);
            this.batterySaveInterval = object.optInt(StringDecoder.decode("").trim(), 0);
            this.batterySaveCount = object.optInt(StringDecoder.decode("").trim(), 0);
            this.trackedSceneCount = object.optInt(StringDecoder.decode("").trim(), 0);
            this.trackedSceneInterval = object.optInt(StringDecoder.decode("").trim(), 0);
            this.totalSceneCount = object.optInt(StringDecoder.decode("").trim(), 0);
        }
    }
}
