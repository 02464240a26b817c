package com.mopub.mobileads;

import com.core.StringDecoder;

import org.json.JSONObject;

import unnamed.JsonParser;

/**
 * Remote config of the lock-screen scenes (read by com.mopub.a.c / e). Intervals are in minutes
 * unless noted, counts are per day.
 */
public class b implements JsonParser {
    public int b; // scenes on when 2
    public int c; // switch read by com.mopub.a.c.b(Context), on when 1
    public int d; // delay in seconds
    public int e; // charging scene interval
    public int f; // charging scene count
    public int g; // boost scene interval
    public int h; // boost scene count
    public int i; // drink scene interval
    public int j; // drink scene count
    public int k; // battery saving scene interval
    public int l; // battery saving scene count
    public int m; // count of the scenes with their own id (unnamed.SceneIdChecker)
    public int n; // interval of each scene with its own id
    public int p; // count of all scenes, 0 = no limit

    // Config used when none was received: all zero, so no scene is shown.
    public static b a() {
        return new b();
    }

    @Override
    public void parseJSON(JSONObject object) {
        if (object != null) {
            this.b = object.optInt(StringDecoder.decode("").trim(), 0);
            this.c = object.optInt(StringDecoder.decode("").trim(), 0);
            this.d = object.optInt(StringDecoder.decode("").trim(), 0);
            this.e = object.optInt(StringDecoder.decode("").trim(), 0);
            this.f = object.optInt(StringDecoder.decode("").trim(), 0);
            this.g = object.optInt(StringDecoder.decode("").trim(), 0);
            this.h = object.optInt(StringDecoder.decode("").trim(), 0);
            this.i = object.optInt(StringDecoder.decode("").trim(), 0);
            this.j = object.optInt(StringDecoder.decode("").trim(), 0);
            this.k = object.optInt(StringDecoder.decode("").trim(), 0);
            this.l = object.optInt(StringDecoder.decode("").trim(), 0);
            this.m = object.optInt(StringDecoder.decode("").trim(), 0);
            this.n = object.optInt(StringDecoder.decode("").trim(), 0);
            this.p = object.optInt(StringDecoder.decode("").trim(), 0);
        }
    }
}
