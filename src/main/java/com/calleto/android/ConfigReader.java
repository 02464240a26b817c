package com.calleto.android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app config bundled as the asset "config.json", parsed again on each call.
 */
public class ConfigReader {

    private static final String FILE_NAME = "config.json";

    /**
     * The whole config; an empty object when the asset is missing or not valid JSON.
     */
    public static JSONObject read(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The section of the config under this name, or null when there is none.
     */
    public static JSONObject readJson(Context context, String name) {
        return read(context).optJSONObject(name);
    }

    public static int readFlag(Context context) {
        return read(context).optInt("flag", 0);
    }

    /**
     * Version of the bundled config, sent with the config requests.
     */
    public static int readVersionCode(Context context) {
        return read(context).optInt("version_code", 0);
    }
}
