/*
 * Caches ad responses as files under AdStorage.Paths.dataDir, one file per slot type. displayAd
 * writes the trimmed response body to the file named by buildKey, and fetchAd later reads that
 * file back and parses it as JSON into an AdFetchResult, optionally dropping results that fail
 * isValid. requestAd passes network requests to AdRequestHandler, and toAdView returns the
 * result's config. A slot's data round-trips only because both methods build the file name through
 * buildKey.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.data.AdRequest2;
import com.dalralor.ness.data.AdStorage;
import com.dalralor.ness.data.AdStyle;
import com.calleto.android.DebugLog;
import com.calleto.android.FileIo;
import com.calleto.android.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigRepository implements AdLoader2 {
    @Override
    public AdFetchResult fetchAd(AdRequest2 request, boolean validate) {
        // The file name comes from buildKey with the request's slot type, so only data an earlier
        // displayAd stored for the same slot type is found here.
        String text = FileIo.readFile(AdStorage.Paths.dataDir, buildKey(request.getSlotType()), true);
        DebugLog.logInfo(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + text);
        // A missing or empty file gives null, not an empty result.
        if (TextUtils.isEmpty(text)) return null;
        try {
            JSONObject jsonObject = new JSONObject(text);
            AdFetchResult result = new AdFetchResult(jsonObject);
            // With validate true, a parsed result whose isValid is false becomes null; with false
            // it is returned exactly as parsed.
            if (!validate) {//return without validation
                return result;
            } else {
                return result.isValid()? result : null;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and falls through to the final null, so callers can't tell
            // it apart from a missing file.
            e.printStackTrace();
            DebugLog.logInfo(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + e.toString());
        }

        return null;
    }

    @Override
    public void requestAd(Context context, AdRequest2 request, AdCallback callback) {
        AdRequestHandler.request(context, request, callback);
    }

    @Override
    public void displayAd(AdRequest2 request, AdFetchResult result) {
        DebugLog.logInfo(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + AdStorage.Paths.dataDir +
                        NessStringDecryptor.decrypt("") + StringUtils.toTrimmedString(result.body));//write data
        // Despite its name, this method only logs and overwrites the slot's file with the trimmed
        // body.
        FileIo.writeFile(AdStorage.Paths.dataDir, buildKey(request.getSlotType()), StringUtils
                .toTrimmedString(result.body), true);
    }

    /**
     * The key is the decrypted prefix followed by the slot type in decimal, so slot type 3 gives a
     * key ending in "3".
     */
    private String buildKey(int slotType){
        return NessStringDecryptor.decrypt("") + slotType;
    }

    @Override
    public AdConfig toAdView(AdFetchResult result) {
        return result.getConfig();
    }

    @Override
    public boolean containsStyle(List<AdStyle> styles, AdStyle target){
        // A null or empty list gives false without looping.
        boolean result = false;
        if (null != styles && styles.size()> 0) {
            for (AdStyle adStyle : styles) {
                // Matches by reference, so an equal but distinct AdStyle object does not count;
                // the loop goes on after a match, but the result stays true.
                if (adStyle == target)result = true;
            }
        }
        return result;
    }
}
