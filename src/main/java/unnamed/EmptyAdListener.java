/*
 * No-op implementation of AdEventListener in which every callback has an empty body, usable
 * wherever a listener is required but no reaction to ad requests, shows, clicks, failures, closes,
 * finishes or rewards is wanted, or as a base that overrides only selected callbacks.
 */
package unnamed;

public class EmptyAdListener implements AdEventListener {
    @Override
    public void onAdRequest(org.greenrobot.eventbus.PlacementStrategy adKey) {

    }

    @Override
    public void onAdShow(org.greenrobot.eventbus.PlacementStrategy adKey, AdInfo adInfo) {

    }

    @Override
    public void onAdClick(org.greenrobot.eventbus.PlacementStrategy adKey, AdInfo adInfo) {

    }

    @Override
    public void onAdFail(String error, org.greenrobot.eventbus.PlacementStrategy adKey) {

    }

    @Override
    public void onAdClose(org.greenrobot.eventbus.PlacementStrategy adKey, AdInfo adInfo) {

    }

    @Override
    public void onAdFinish(boolean isReward, org.greenrobot.eventbus.PlacementStrategy adKey, AdInfo adInfo) {

    }

    @Override
    public void onRewarded(org.greenrobot.eventbus.PlacementStrategy adKey, AdInfo adInfo) {

    }
}
