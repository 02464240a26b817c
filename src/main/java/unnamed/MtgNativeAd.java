package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

/**
 * A loaded Mintegral native ad: its handler and the campaign to show.
 */
public class MtgNativeAd extends AdSlot<MtgNativeHandler> {
    public Campaign campaign;

    public MtgNativeAd(MtgNativeHandler handler) {
        this.ad = handler;
        this.style = AdStyle.mtg_native;
    }

    @Override
    public Object get() {
        return ad;
    }

    @Override
    public void destroy() {
    }
}
