package unnamed;

import com.facebook.ads.NativeBannerAd;
import com.dalralor.ness.data.AdStyle;

public class NativeBannerAdItem extends AdSlot<NativeBannerAd> {

    @Override
    public Object get() {
        return getInterstitial();
    }

    public NativeBannerAdItem(NativeBannerAd interstitialAd) {
        style = AdStyle.fb_native_banner;
        ad = interstitialAd;
    }

    @Override
    public void destroy() {
    }

    public NativeBannerAd getInterstitial() {
        return ad;
    }
}
