/*
 * Holds one ad placement's priority, placement id, ad unit id, fallback ids and AdStyle. It can be
 * built empty, from a style plus a unit id, or from a JSON object whose keys come from
 * NessStringDecryptor.decrypt. The style constructor takes the placement id from the style's name,
 * while the JSON constructor looks the style up from the placement id.
 */
package unnamed;

import com.dalralor.ness.data.AdStyle;

import com.dalralor.ness.NessStringDecryptor;

import org.json.JSONObject;

public class AdConfig {
    private int priority;
    private String placementId;
    private String adUnitId;
    @Deprecated
    private String fallbackId;
    @Deprecated
    private String fallbackUnitId;
    private AdStyle style;

    public AdConfig() {

    }

    /**
     * style must not be null, since its name is read at once.
     */
    public AdConfig(AdStyle style, String adUnitId) {
        this.style = style;
        this.placementId = style.getName();
        this.adUnitId = adUnitId;
    }

    public AdConfig(JSONObject jsonObject) {
        // optInt and optString fall back to their defaults for missing keys instead of throwing.
        priority = jsonObject.optInt(NessStringDecryptor.decrypt(""));
        placementId = jsonObject.optString(NessStringDecryptor.decrypt(""));
        adUnitId = jsonObject.optString(NessStringDecryptor.decrypt(""));
        fallbackId = jsonObject.optString(NessStringDecryptor.decrypt(""));
        fallbackUnitId = jsonObject.optString(NessStringDecryptor.decrypt(""));
        style = AdStyle.getAdStyle(placementId);
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdStyle getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return NessStringDecryptor.decrypt("") + priority +
                NessStringDecryptor.decrypt("") + placementId + '\'' +
                NessStringDecryptor.decrypt("") + adUnitId + '\'' +
                NessStringDecryptor.decrypt("") + fallbackId + '\'' +
                NessStringDecryptor.decrypt("") + fallbackUnitId + '\'' +
                '}';
    }
}
