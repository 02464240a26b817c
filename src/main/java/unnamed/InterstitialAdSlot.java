/*
 * Wraps an interstitial ad as an AdSlot tagged admob_interstitial. It hands out the ad through
 * get(), and a missing ad or a show() that throws gives a false result.
 */
package unnamed;

import com.google.android.gms.ads.InterstitialAd;
import com.dalralor.ness.data.AdStyle;

public class InterstitialAdSlot extends AdSlot<InterstitialAd> {

    @Override
    public Object get() {
        return getAd();
    }

    public InterstitialAdSlot(InterstitialAd interstitialAd) {
        this.style = AdStyle.admob_interstitial;
        this.ad = interstitialAd;
    }

    @Override
    public boolean show() {
        InterstitialAd interstitial = getAd();
        if (interstitial == null) return false;
        try {
            interstitial.show();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public InterstitialAd getAd() {
        return ad;
    }

    @Override
    public void destroy() {
        InterstitialAd interstitial = getAd();
        // Only the ad listener is detached; this slot still holds the ad.
        if (interstitial == null) return;
        interstitial.setAdListener(null);
    }
}
