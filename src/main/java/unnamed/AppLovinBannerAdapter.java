/*
 * Wraps an AppLovin banner view as an AdSlot tagged with the applovin_banner style; get returns
 * the view, and destroy releases it or does nothing when no view was given.
 */
package unnamed;

import com.applovin.adview.AppLovinAdView;
import com.dalralor.ness.data.AdStyle;

public class AppLovinBannerAdapter extends AdSlot<AppLovinAdView> {

    public AppLovinBannerAdapter(AppLovinAdView entity) {
        ad = entity;
        style = AdStyle.applovin_banner;
    }

    public AppLovinAdView getAd() {
        return ad;
    }

    @Override
    public Object get() {
        return getAd();
    }

    @Override
    public void destroy() {
        AppLovinAdView adView = getAd();
        if (adView == null){
            return;
        }
        adView.destroy();

    }
}
