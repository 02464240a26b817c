/*
 * Wraps a Facebook AdView as a slot styled fb_banner; get returns the view itself and destroy
 * releases nothing.
 */
package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.facebook.ads.AdView;

/**
 * A loaded Facebook banner.
 */
public class BannerAdHolder extends AdSlot<AdView> {

    public BannerAdHolder(AdView adView) {
        this.ad = adView;
        this.style = AdStyle.fb_banner;
    }

    @Override
    public Object get() {
        return ad;
    }

    @Override
    public void destroy() {
    }
}
