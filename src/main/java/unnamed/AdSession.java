/*
 * Wraps an AdClickTracker as a slot styled awk_native; get hands back the tracker and destroy
 * frees nothing.
 */
package unnamed;

import com.dalralor.ness.data.AdStyle;

/**
 * A loaded house ad.
 */
public class AdSession extends AdSlot<AdClickTracker> {

    public AdSession(AdClickTracker ad) {
        this.ad = ad;
        this.style = AdStyle.awk_native;
    }

    @Override
    public Object get() {
        return ad;
    }

    @Override
    public void destroy() {
    }
}
