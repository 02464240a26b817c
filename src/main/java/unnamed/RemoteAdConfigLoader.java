/*
 * Requests an ad configuration for an ad id through AdRequester and parses the text response into
 * an AdClickTracker. The result is handed to the listener on the thread that called load. In the
 * shown callbacks, onError carries the payload and onTrack reports a failure. A null listener is
 * allowed and simply receives nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.awk.ad.AdError2;
import com.awk.ad.AdRequester;
import com.awk.ad.EventListener;
import com.dalralor.ness.NessStringDecryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置加载器
 */
public class RemoteAdConfigLoader implements AdLoader2 {

  @Override
  public void load(final Context context, String adId, @Nullable final AdEventListener2 listener) {
    Map<String, String> params = new HashMap<>();
    params.put(NessStringDecryptor.decrypt(""), adId);
    // A no-argument Handler binds to the calling thread's Looper, so load must be called on a
    // thread that has one. Every listener call is posted back there.
    final Handler handler = new Handler();
    new AdRequester().load(context, NessStringDecryptor.decrypt(""), params,
        new EventListener() {
          @Override
          public void onError(String event) {
            // An empty payload posts nothing, so the listener gets neither callback.
            if (!TextUtils.isEmpty(event)) {
              // Parsing happens on the callback's thread, before the result is posted.
              final AdClickTracker adUnit = parseConfig(event);
              handler.post(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    // A null unit means parseConfig hit a JSONException, which is reported as a
                    // failure.
                    if (adUnit != null) {
                      listener.onAdLoaded(adUnit);
                    } else {
                      listener.onAdFailed(
                          new AdError2(NessStringDecryptor.decrypt("")));
                    }
                  }
                }
              });
            }
          }

          @Override
          public void onTrack(final String reason) {
            // The given reason is passed through unchanged as the failure message.
            handler.post(new Runnable() {
              @Override
              public void run() {
                if (listener != null) {
                  listener.onAdFailed(new AdError2(reason));
                }
              }
            });
          }
        });
  }

  /**
   * optString yields an empty string for absent keys, so missing fields become empty strings, not
   * nulls. Null is returned only when a JSONException occurs.
   */
  final AdClickTracker parseConfig(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      AdClickTracker unit = new AdClickTracker();
      String adId = jsonObject.optString(NessStringDecryptor.decrypt(""));
      String clickTag = jsonObject.optString(NessStringDecryptor.decrypt(""));
      String adTitle = jsonObject.optString(NessStringDecryptor.decrypt(""));
      String adExtra = jsonObject.optString(NessStringDecryptor.decrypt(""));
      String adExtraId = jsonObject.optString(NessStringDecryptor.decrypt(""));
      String adCategory = jsonObject.optString(NessStringDecryptor.decrypt(""));
      unit.setAdId(adId);
      unit.setClickTag(clickTag);
      unit.setAdTitle(adTitle);
      unit.setAdExtra(adExtra);
      unit.setAdExtraId(adExtraId);
      unit.setAdCategory(adCategory);
      String ads = jsonObject.optString(NessStringDecryptor.decrypt(""));
      // If the list key is absent, optString gives an empty string. The JSONArray constructor then
      // throws and the whole parse returns null.
      JSONArray adsJson = new JSONArray(ads);
      // Only the first list entry is read. An empty list leaves the URL, tag, slot, source and
      // position unset on the returned unit.
      if (adsJson.length() > 0) {
        JSONObject object = adsJson.getJSONObject(0);
        String adUrl = object.optString(NessStringDecryptor.decrypt(
            ""));
        String adTag = object.optString(NessStringDecryptor.decrypt(""));
        String adSlot = object.optString(NessStringDecryptor.decrypt(""));
        String adSource = object.optString(NessStringDecryptor.decrypt(""));
        String adPosition = object.optString(
            NessStringDecryptor.decrypt(""));
        unit.setAdUrl(adUrl);
        unit.setAdTag(adTag);
        unit.setAdSlot(adSlot);
        unit.setAdSource(adSource);
        unit.setAdPosition(adPosition);
      }
      return unit;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
