package com.facebook.internal;

import org.json.JSONObject;

/**
 * The details object of a config mode entry (Hccw_5T): kept as the JSON it was given.
 */
public class _4hK1r5 {
    private JSONObject json;

    public static _4hK1r5 _U7I5K_() {
        return new _4hK1r5();
    }

    public void _U7I5K_(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
