package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * A loaded AdMob banner from the publisher (Ad Manager) classes.
 */
public class AdBannerItem extends AdSlot<PublisherAdView> {

    public AdBannerItem(PublisherAdView adView) {
        this.ad = adView;
        this.style = AdStyle.admob_banner;
    }

    @Override
    public Object get() {
        return ad;
    }

    @Override
    public void destroy() {
    }
}
