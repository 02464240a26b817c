/*
 * Wraps a Facebook NativeBannerAd in an AdSlot with the fb_native_banner style; get returns the
 * ad, and destroy does nothing.
 */
package unnamed;

import com.facebook.ads.NativeBannerAd;
import com.dalralor.ness.data.AdStyle;

public class NativeBannerAdItem extends AdSlot<NativeBannerAd> {

    @Override
    public Object get() {
        return getAd();
    }

    public NativeBannerAdItem(NativeBannerAd bannerAd) {
        style = AdStyle.fb_native_banner;
        ad = bannerAd;
    }

    @Override
    public void destroy() {
    }

    public NativeBannerAd getAd() {
        return ad;
    }
}
