/*
 * Wraps an AdMob RewardedVideoAd as an AdSlot tagged with the admob rewards style. show returns
 * false for a null or not-yet-loaded ad and true after calling ad.show. destroy ignores a null ad.
 */
package unnamed;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.dalralor.ness.data.AdStyle;

public class RewardedVideoAdWrapper extends AdSlot<RewardedVideoAd> {

    public RewardedVideoAd getAd() {                           // 原始ad
        return this.ad;
    }

    public RewardedVideoAdWrapper( RewardedVideoAd rewardedVideoAd ) {
        this.ad = rewardedVideoAd;
        this.style = AdStyle.admob_rewards_vedio;
    }

    @Override public boolean show() {
        RewardedVideoAd ad = getAd();
        if ( ad == null ) return false;
        if ( !ad.isLoaded() ) return false;

        ad.show();
        return true;
    }

    @Override public void destroy() {
        RewardedVideoAd ad = getAd();
        if ( ad == null ) return;

        ad.destroy();
    }

    /**
     * Returns the same raw ad as getAd, typed as Object.
     */
    @Override public Object get() {
        return getAd();
    }
}
