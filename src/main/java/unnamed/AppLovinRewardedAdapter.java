package unnamed;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.dalralor.ness.data.AdStyle;

public class AppLovinRewardedAdapter extends AdSlot<AppLovinIncentivizedInterstitial> {

    private Context context;

    public  AppLovinAdRewardListener rewardListener;
    public  AppLovinAdVideoPlaybackListener videoListener;
    public  AppLovinAdDisplayListener displayListener;
    public  AppLovinAdClickListener clickListener;

    /**
     * A null ad is accepted; show then returns false and shows nothing.
     */
    public  AppLovinRewardedAdapter( Context context, AppLovinIncentivizedInterstitial ad) {
        super();
        this.ad = ad;
        this.context = context;
        style = AdStyle.applovin_rewards_vedio;
    }



    @Override
    public void destroy() {

    }

    @Override
    public boolean show() {
        if (getAd() != null) {
            // The four listeners are read at this moment,
            // so assign them before calling.
            getAd().show(this.context, rewardListener,videoListener,displayListener,clickListener);
            return true;
        }
        return false;
    }

    public AppLovinIncentivizedInterstitial getAd() {
        return ad;
    }

    /**
     * Returns the same instance as getAd, possibly null.
     */
    @Override
    public Object get() {
        return getAd();
    }
}
