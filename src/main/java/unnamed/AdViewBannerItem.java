/*
 * Wraps an AdMob AdView as a slot styled admob_banner; get returns the view itself and destroy
 * releases nothing.
 */
package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.google.android.gms.ads.AdView;

/**
 * A loaded AdMob banner.
 */
public class AdViewBannerItem extends AdSlot<AdView> {

    public AdViewBannerItem(AdView adView) {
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
