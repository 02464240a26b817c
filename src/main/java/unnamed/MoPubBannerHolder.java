/*
 * Wraps a MoPubView as an AdSlot tagged with the mopub_banner style, and exposes the same view
 * through both getView and get.
 */
package unnamed;

import com.mopub.mobileads.MoPubView;
import com.dalralor.ness.data.AdStyle;

public class MoPubBannerHolder extends AdSlot<MoPubView> {

    public MoPubView getView() {
        return ad;
    }

    public MoPubBannerHolder(MoPubView ad) {
        this.ad = ad;
        style = AdStyle.mopub_banner;
    }

    @Override
    public Object get() {
        return getView();
    }

    @Override
    public void destroy() {
    }
}
