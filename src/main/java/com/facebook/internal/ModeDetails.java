package com.facebook.internal;

import org.json.JSONObject;

/**
 * The details object of a config mode entry (ModeEntry): kept as the JSON it was given.
 */
public class ModeDetails {
    private JSONObject json;

    public static ModeDetails create() {
        return new ModeDetails();
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
