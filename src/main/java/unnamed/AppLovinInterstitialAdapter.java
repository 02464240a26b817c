/*
 * Wraps an AppLovin interstitial dialog as an ad slot with the applovin_interstitial style, and
 * shows it only once a loaded ad has been assigned.
 */
package unnamed;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.dalralor.ness.data.AdStyle;

public class AppLovinInterstitialAdapter extends AdSlot<AppLovinInterstitialAdDialog> {

    public AppLovinAd ad2;


    @Override
    public Object get() {
        return getAd();
    }

    public AppLovinInterstitialAdapter(AppLovinInterstitialAdDialog appLovinInterstitialAdDialog) {
        ad = appLovinInterstitialAdDialog;
        style = AdStyle.applovin_interstitial;
    }

    @Override
    public boolean show() {
        boolean isShow = false;
        if (getAd() != null) {
            // ad2 is public and is set from outside; until it is set, show() renders nothing and
            // returns false.
            if (ad2 != null) {
                AppLovinInterstitialAdDialog interstitial = getAd();
                interstitial.showAndRender(ad2);
                isShow = true;
            }
        }
        return isShow;
    }

    public AppLovinInterstitialAdDialog getAd() {
        return ad;
    }


    @Override
    public void destroy() {
    }
}
