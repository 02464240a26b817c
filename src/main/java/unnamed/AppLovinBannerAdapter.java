package unnamed;

import com.applovin.adview.AppLovinAdView;
import com.dalralor.ness.data.AdStyle;

public class AppLovinBannerAdapter extends AdSlot<AppLovinAdView> {

    public AppLovinBannerAdapter(AppLovinAdView entity) {
        ad = entity;
        style = AdStyle.applovin_banner;
    }

    public AppLovinAdView getInterstitial() {
        return ad;
    }

    @Override
    public Object get() {
        return getInterstitial();
    }

    @Override
    public void destroy() {
        AppLovinAdView interstitialAd = getInterstitial();
        if (interstitialAd == null){
            return;
        }
        interstitialAd.destroy();

    }
}
