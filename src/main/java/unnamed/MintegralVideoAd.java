/*
 * Wraps a Mintegral interstitial video handler as an ad slot tagged with its style, which shows
 * the video on request.
 */
package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

/**
 * A loaded Mintegral interstitial video; show shows it.
 */
public class MintegralVideoAd extends AdSlot<MTGInterstitialVideoHandler> {

    public MintegralVideoAd(MTGInterstitialVideoHandler handler) {
        this.ad = handler;
        this.style = AdStyle.mtg_interstitial_video;
    }

    @Override
    public boolean show() {
        // With no handler nothing is shown, and false tells the caller so.
        if (ad == null) return false;
        ad.show();
        return true;
    }

    @Override
    public Object get() {
        return ad;
    }

    /**
     * Left empty, so destroying this slot releases nothing.
     */
    @Override
    public void destroy() {
    }
}
