/*
 * Holds the rating-prompt settings read from a JSON object. parseJSON copies six integer keys into
 * fields and keeps the object, and the getters expose five of them. Before a successful parse,
 * every field is 0.
 */
package com.almevio.module.rate;

import com.calleto.android.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonParser;

/**
 * GP 评分配置
 */
public final class RateConfig implements JsonParser {
    public final int getAdSwitch() {
        return adSwitch;
    }

    public final int getRateTop() {
        return rateTop;
    }

    public final int getRateTime() {
        return rateTime;
    }

    public final int getRateTimes() {
        return rateTimes;
    }

    public final int getRateAgain() {
        return rateAgain;
    }

    private int configureId;
    private int adSwitch;
    private int rateTime;
    private int rateAgain;
    private int rateTop;
    private int rateTimes;

    private JSONObject json;

    @Override
    public void parseJSON(JSONObject data) {
        // A null or empty object returns early and keeps all earlier values and the stored json.
        if (data == null || data.length() <= 0) {
            return;
        }
        this.json = data;
        configureId = data.optInt("configure_id", 0);
        adSwitch = data.optInt("ad_switch", 0);
        rateTime = data.optInt("fun_ratetime", 0);
        rateAgain = data.optInt("fun_rateagain", 0);
        // Unlike the other keys, a missing fun_ratetop yields 2 rather than 0.
        rateTop = data.optInt("fun_ratetop", 2);
        rateTimes = data.optInt("fun_ratetimes", 0);
        DebugLog.d("GpReview", "data:" + data);
    }
}
