package unnamed;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.dalralor.ness.data.AdStyle;

/**
 * Wraps a NativeContentAd as an ad slot with the admob_native style. get and getAd return the same
 * ad, and destroy forwards to it.
 */
public class NativeAdItem extends AdSlot<NativeContentAd> {

    public NativeAdItem(NativeContentAd item) {
        super();
        this.style = AdStyle.admob_native;
        this.ad = item;
    }

    @Override
    public Object get() {
        return getAd();
    }

    public NativeContentAd getAd() {
        return ad;
    }

    /**
     * Does nothing when no ad is held, so it can be called on an empty slot.
     */
    @Override
    public void destroy() {
        NativeContentAd inter = getAd();
        if (inter == null) {
            return;
        }
        inter.destroy();
    }

}
