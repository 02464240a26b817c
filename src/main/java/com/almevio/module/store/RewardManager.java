/*
 * Shows rewarded ads through AdManager under a fixed placement id and records rewarded package
 * strings in shared preferences. The two-argument showRewardAd stores the placement and registers
 * this manager as the ad callback. When onVisibilityChanged fires, the placement is recorded and
 * every RewardListener receives it together with the flag.
 */
package com.almevio.module.store;

import android.app.Activity;

import com.app.OneApplication;
import com.selnorex.utils.SharedPrefsHelper;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdManager;
import unnamed.VisibilityListener;

public class RewardManager implements VisibilityListener {

    private static RewardManager instance;

    public static synchronized RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    /**
     * 检查是否已经激活
     *
     * @return true 已激活
     */
    public boolean isRewarded(String pkg) {
        if (pkg == null)
            return false;
        String str = SharedPrefsHelper.getStringOrDefault(OneApplication.getAppContext(),
                "REWARDED_PKG", "");
        // This is a substring test on one concatenated string: after "abc" is stored, "ab" also
        // counts as rewarded, and an empty string always does.
        return str.contains(pkg);
    }

    private void markRewarded(String pkg) {
        if (pkg == null)
            return;
        if (!isRewarded(pkg)) {
            String str = SharedPrefsHelper.getStringOrDefault(OneApplication.getAppContext(),
                    "REWARDED_PKG", "");
            // Appended with no separator, which is why isRewarded can only test containment.
            str += pkg;
            SharedPrefsHelper.putString(OneApplication.getAppContext(),
                    "REWARDED_PKG", str);
        }
    }

    public void showRewardAd(Activity activity) {
        AdManager.getInstance().showRewardAd(1010, activity);
    }

    /**
     * Starts loading the reward video, so that it is ready when asked for.
     */
    public void loadRewardAd(Activity activity) {
        AdManager.getInstance().preload(1010);
    }

    /**
     * The placement of the most recent two-argument showRewardAd call; each call overwrites it.
     */
    private String placement;

    public void showRewardAd(Activity activity, String placement) {
        this.placement = placement;
        AdManager.getInstance().showRewardAd(1010, activity, this);
    }

    private CopyOnWriteArrayList<RewardListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Records the placement before notifying listeners, for either value of hasRewarded.
     */
    @Override
    public void onVisibilityChanged(boolean hasRewarded) {
        //标记已奖励
        markRewarded(placement);

        for (RewardListener listener : listeners) {
            listener.onReward(placement, hasRewarded);
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    public void addListener(RewardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RewardListener listener) {
        listeners.remove(listener);
    }

    public interface RewardListener {

        void onReward(String placement, boolean hasRewarded);
    }
}
