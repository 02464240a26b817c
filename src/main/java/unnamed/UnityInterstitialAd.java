/*
 * Wraps a Unity Ads interstitial placement as an AdSlot. isReady asks the Unity Ads SDK about the
 * placement. show checks readiness, falls back to WaitingActivity's instance when no activity was
 * given, and shows the placement only if its id is non-empty. destroy does nothing.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.dalralor.ness.data.AdStyle;
import com.dalralor.ness.request.base.WaitingActivity;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd extends AdSlot<UnityAds> {

    public String placementId;
    public Activity activity;

    public UnityInterstitialAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
        style = AdStyle.unity_interstitial_video;
    }

    public boolean isReady() {
        return UnityAds.isReady(placementId);
    }

    public UnityAds getAd() {
        // Returns the inherited ad field, which nothing in this class sets.
        return this.ad;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean show() {
        if (!isReady()) {
            return false;
        }
        if (activity == null) {
            // A missing activity is replaced by WaitingActivity's instance and kept for later
            // calls.
            activity = WaitingActivity.getInstance();
        }
        if (!TextUtils.isEmpty(placementId)) {
            UnityAds.show(activity, placementId);
            return true;
        }
        // Reached when the placement reported ready but placementId is empty.
        return false;
    }

    @Override
    public Object get() {
        return getAd();
    }
}
