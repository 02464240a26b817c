/*
 * Mutable holder of MoPub native ad request settings (ad unit id, location, wanted assets and
 * renderer), whose setAdRenderer returns this so calls can chain.
 */
package unnamed;

import android.location.Location;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.RequestParameters;

import java.util.EnumSet;

public class NativeAdOptions {
    public String adUnitId;
    public Location location;
    public EnumSet<RequestParameters.NativeAdAsset> desiredAssets;
    public MoPubAdRenderer adRenderer;

    public NativeAdOptions setAdRenderer(MoPubAdRenderer adRenderer) {
        this.adRenderer = adRenderer;
        return this;
    }
}
