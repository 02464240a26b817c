/*
 * Wraps a MoPub NativeAd in an AdSlot with the mopub_native style; get returns the ad, and destroy
 * does nothing.
 */
package unnamed;

import com.mopub.nativeads.NativeAd;
import com.dalralor.ness.data.AdStyle;

public class NativeAdStyleItem extends AdSlot<NativeAd> {

    @Override
    public Object get() {
        return getAd();
    }

    public NativeAdStyleItem(NativeAd nativeAd) {
        ad = nativeAd;
        style = AdStyle.mopub_native;
    }

    @Override
    public void destroy() {
    }

    public NativeAd getAd() {
        return ad;
    }


}
