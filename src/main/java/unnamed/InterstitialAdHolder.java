/*
 * Wraps an InterstitialAd from com.facebook.ads in an AdSlot, and the constructor tags it with the
 * fb_interstitial style; get and getAd both return that stored ad.
 */
package unnamed;

import com.facebook.ads.InterstitialAd;
import com.dalralor.ness.data.AdStyle;

public class InterstitialAdHolder extends AdSlot<InterstitialAd> {
    @Override
    public boolean show() {
        InterstitialAd interstitialAd = getAd();
        if (interstitialAd == null) {
            return false;
        }

        try {
            // Any exception thrown by the ad's show is swallowed, so show returns false instead of
            // passing the exception on.
            return interstitialAd.show();
        } catch (Exception e){
            // a failed show counts as not shown
        }

        return false;
    }

    @Override
    public Object get() {
        return getAd();
    }

    public InterstitialAdHolder(InterstitialAd interstitial) {
        this.ad = interstitial;
        this.style = AdStyle.fb_interstitial;
    }

    @Override
    public void destroy() {

    }

    public InterstitialAd getAd() {
        return ad;
    }
}
