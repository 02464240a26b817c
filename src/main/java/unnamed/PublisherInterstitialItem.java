package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * A loaded AdMob interstitial from the publisher (Ad Manager) classes; show shows it.
 */
public class PublisherInterstitialItem extends AdSlot<PublisherInterstitialAd> {

    public PublisherInterstitialItem(PublisherInterstitialAd interstitialAd) {
        this.ad = interstitialAd;
        this.style = AdStyle.admob_interstitial;
    }

    @Override
    public boolean show() {
        if (ad == null) return false;
        ad.show();
        return true;
    }

    @Override
    public Object get() {
        return ad;
    }

    @Override
    public void destroy() {
    }
}
