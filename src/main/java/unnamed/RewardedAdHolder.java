package unnamed;

import com.dalralor.ness.data.AdStyle;
import com.mopub.mobileads.MoPubRewardedVideos;

/**
 * A loaded MoPub rewarded video, known by its ad unit; show shows it.
 */
public class RewardedAdHolder extends AdSlot<String> {

    public RewardedAdHolder(String adUnitId) {
        this.ad = adUnitId;
        this.style = AdStyle.mopub_rewards_vedio;
    }

    @Override
    public boolean show() {
        if (ad == null) return false;
        MoPubRewardedVideos.showRewardedVideo(ad);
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
