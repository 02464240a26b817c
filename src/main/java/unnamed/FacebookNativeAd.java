package unnamed;

import com.facebook.ads.NativeAd;
import com.dalralor.ness.data.AdStyle;

/**
 * get() returns the same wrapped NativeAd as getAd(); style is always fb_native.
 */
public class FacebookNativeAd extends AdSlot<NativeAd> {
    @Override
    public Object get() {
        return getAd();
    }

    public FacebookNativeAd(NativeAd ad) {
        style = AdStyle.fb_native;
        this.ad = ad;
    }

    public NativeAd getAd() {
        return ad;
    }
    @Override
    public void destroy() {

    }
}
