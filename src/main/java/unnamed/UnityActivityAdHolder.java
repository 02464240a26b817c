/*
 * Wraps a Unity placement id as an ad slot that plays the video from the stored Activity, and only
 * when Unity reports that placement ready.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.dalralor.ness.data.AdStyle;
import com.unity3d.ads.UnityAds;

/**
 * A ready Unity rewarded video of a placement, shown from the Activity it was loaded with.
 */
public class UnityActivityAdHolder extends AdSlot<String> {
    public String placementId;
    public Activity activity;

    public UnityActivityAdHolder(String placementId, Activity activity) {
        // The placement id is stored both as the slot's ad and in its own field, and get returns
        // the latter.
        this.ad = placementId;
        this.placementId = placementId;
        this.activity = activity;
        this.style = AdStyle.unity_rewards_vedio;
    }

    @Override
    public boolean show() {
        // Returns false without showing anything when the id is empty or the placement is not
        // ready.
        if (TextUtils.isEmpty(placementId) || !UnityAds.isReady(placementId)) return false;
        UnityAds.show(activity, placementId);
        return true;
    }

    @Override
    public Object get() {
        return placementId;
    }

    /**
     * Releases nothing; the Activity reference stays until the holder itself is dropped.
     */
    @Override
    public void destroy() {
    }
}
