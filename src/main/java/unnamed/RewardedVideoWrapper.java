package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.facebook.ads.RewardedVideoAd;

/**
 * A loaded Facebook rewarded video; show shows it.
 */
public class RewardedVideoWrapper extends AdSlot<RewardedVideoAd> {

    public RewardedVideoWrapper(RewardedVideoAd rewardedVideoAd) {
        this.ad = rewardedVideoAd;
        this.style = AdStyle.fb_rewards_vedio;
    }

    @Override
    public boolean show() {
        return ad != null && ad.show();
    }

    @Override
    public Object get() {
        return ad;
    }

    @Override
    public void destroy() {
    }
}
