package unnamed;

public class EmptyAdListener implements AdEventListener {
    @Override
    public void onAdRequest(org.greenrobot.eventbus._U7I5K_ adKey) {

    }

    @Override
    public void onAdShow(org.greenrobot.eventbus._U7I5K_ adKey, AdInfo adInfo) {

    }

    @Override
    public void onAdClick(org.greenrobot.eventbus._U7I5K_ adKey, AdInfo adInfo) {

    }

    @Override
    public void onAdFail(String error, org.greenrobot.eventbus._U7I5K_ adKey) {

    }

    @Override
    public void onAdClose(org.greenrobot.eventbus._U7I5K_ adKey, AdInfo adInfo) {

    }

    @Override
    public void onAdFinish(boolean isReward, org.greenrobot.eventbus._U7I5K_ adKey, AdInfo adInfo) {

    }

    @Override
    public void onRewarded(org.greenrobot.eventbus._U7I5K_ adKey, AdInfo adInfo) {

    }
}
