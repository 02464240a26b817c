package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * The ad calls AdManager makes, per slot id.
 */
public interface PermissionChecker {
    /** Sets the slot up, starts its load if needed, and tells whether an ad is ready. */
    boolean isAdLoaded(int style);

    boolean showFullScreen(int style, Activity activity);

    boolean showInterstitial(int style, Activity activity);

    boolean showInterstitialFragment(int style, FragmentActivity activity);

    boolean showBanner(int style, ViewGroup container, int first);

    boolean loadAd(int style, Activity activity, VisibilityListener listener);

    void setAdListener(int style, @NonNull AdEventListener listener);

    void removeAdListener(int style, @NonNull AdEventListener listener);

    void destroyAllAds();

    boolean shouldShowAd(FragmentActivity activity, boolean useCoin);
}
