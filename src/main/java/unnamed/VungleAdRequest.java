/*
 * Holds a Vungle placement id as the ad of an ad slot; show passes that id to Vungle.playAd with
 * whatever playCallback holds at that moment, and get returns the same id.
 */
package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * A cached Vungle video of a placement; show plays it, reporting to playCallback.
 */
public class VungleAdRequest extends AdSlot<String> {
    public PlayAdCallback playCallback;

    public VungleAdRequest(String placementId) {
        this.ad = placementId;
        this.style = AdStyle.vungle_rewards_vedio;
    }

    @Override
    public boolean show() {
        // With no placement id nothing is played, and false tells the caller that no ad was shown.
        if (ad == null) return false;
        Vungle.playAd(ad, null, playCallback);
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
