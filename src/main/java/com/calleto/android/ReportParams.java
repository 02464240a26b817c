package com.calleto.android;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Pieces of the requests to the config and catalog servers: headers, the (encoded) body, and the
 * device/app parameters a config request carries.
 */
public class ReportParams {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * With sign set, the headers also carry the MD5 of the body (hex) so the server can check it
     * arrived whole.
     */
    public static Headers buildHeaders(String body, boolean sign) {
        Headers.Builder builder = new Headers.Builder()
                .add("Content-Type", TEXT.toString());
        if (sign) {
            builder.add("Content-MD5", StringUtils.md5(body));
        }
        return builder.build();
    }

    public static RequestBody buildRequestBody(String body) {
        return RequestBody.create(TEXT, body);
    }

    public static JSONObject buildAdParams(Context context, int versionCode, String channel, String deviceId,
                                           String brand, String model, String osName) {
        JSONObject json = new JSONObject();
        try {
            json.put("package_name", context.getPackageName());
            json.put("app_version_code", PackageUtils.getVersionCode(context, context.getPackageName()));
            json.put("config_version_code", versionCode);
            json.put("channel", channel);
            json.put("device_id", deviceId);
            json.put("brand", brand);
            json.put("model", model);
            json.put("os", osName);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("language", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
