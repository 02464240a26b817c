/*
 * Wraps a MoPub interstitial as an AdSlot tagged with the mopub_interstitial style.
 */
package unnamed;

import com.mopub.mobileads.MoPubInterstitial;
import com.dalralor.ness.data.AdStyle;

public class MoPubInterstitialAdapter extends AdSlot<MoPubInterstitial> {


    public  MoPubInterstitialAdapter( MoPubInterstitial ad) {
        super();
        this.ad = ad;
        style = AdStyle.mopub_interstitial;
    }


    @Override
    public void destroy() {

    }

    @Override
    public boolean show() {
        // A null ad gives false; otherwise the interstitial's own show result is returned.
        if (getAd() != null) {
            return getAd().show();
        }
        return false;
    }
    public MoPubInterstitial getAd() {
        return ad;
    }

    /**
     * Returns the wrapped interstitial, which may be null.
     */
    @Override
    public Object get() {
        return getAd();
    }
}
