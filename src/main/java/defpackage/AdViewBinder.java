/*
 * Fills a shared AdPlacementView host with Facebook Audience Network ads, either native, native
 * banner or banner AdView, and then adds the host to a caller's container. Text fields come from
 * the ad, and clickMode picks the clickable views: 1 adds text, icon and banner area, 3 adds the
 * root, any other value leaves only the call-to-action button. For native ads with a cover image,
 * CoverLayoutListener and NativeCoverScaler resize the media view once it has been laid out.
 */
package defpackage;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AdViewBinder {
    /**
     * Package-private so CoverLayoutListener and NativeCoverScaler can reach the host's views
     * through the binder.
     */
    AdPlacementView host;

    public AdViewBinder(AdPlacementView adPlacementView) {
        this.host = adPlacementView;
    }

    public void bindNativeAd(NativeAd nativeAd, ViewGroup viewGroup, int placeholderRes, boolean showAdChoices, int clickMode) {
        this.host.rightEnter.setText(nativeAd.getAdCallToAction());
        this.host.summary.setText(nativeAd.getAdvertiserName());
        this.host.tips.setText(nativeAd.getAdBodyText());
        // Makes the media view visible before addCoverLayoutListener checks its visibility.
        resetViews();
        addCoverLayoutListener(nativeAd, placeholderRes);
        List<View> arrayList = new ArrayList<>();
        arrayList.add(this.host.rightEnter);
        if (clickMode == 1) {
            arrayList.add(this.host.bannerParent);
            arrayList.add(this.host.summary);
            arrayList.add(this.host.tips);
            arrayList.add(this.host.icon);
        } else if (clickMode == 3) {
            arrayList.add(this.host.root);
        }
        // Drops any earlier registration so the ad is tied only to the views listed now.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(this.host, this.host.fbMediaView, this.host.icon, arrayList);
        if (showAdChoices) {
            this.host.choiceParent.addView(new AdChoicesView(this.host.getContext(), nativeAd, true));
            this.host.choiceParent.setBackgroundDrawable(null);
        }
        // Here the host joins the container after registration; the banner variant below adds it
        // first.
        viewGroup.addView(this.host);
    }

    public void bindNativeBannerAd(NativeBannerAd nativeBannerAd, ViewGroup viewGroup, boolean showAdChoices, int clickMode) {
        this.host.rightEnter.setText(nativeBannerAd.getAdCallToAction());
        this.host.summary.setText(nativeBannerAd.getAdvertiserName());
        this.host.tips.setText(nativeBannerAd.getAdBodyText());
        if (showAdChoices) {
            this.host.choiceParent.addView(new AdChoicesView(this.host.getContext(), nativeBannerAd, true));
            this.host.choiceParent.setBackgroundDrawable(null);
        }
        viewGroup.addView(this.host);
        List<View> arrayList = new ArrayList<>();
        arrayList.add(this.host.rightEnter);
        if (clickMode == 1) {
            arrayList.add(this.host.bannerParent);
            arrayList.add(this.host.summary);
            arrayList.add(this.host.tips);
            arrayList.add(this.host.icon);
            // Banner mode 1 also makes fbIcon clickable, which the native variant does not.
            arrayList.add(this.host.fbIcon);
        } else if (clickMode == 3) {
            arrayList.add(this.host.root);
        }
        nativeBannerAd.unregisterView();
        // Registers the caller's container rather than the host, with fbIcon as the icon view.
        nativeBannerAd.registerViewForInteraction(viewGroup, this.host.fbIcon, arrayList);
    }

    /**
     * Null checks let host layouts that lack any of these views still bind.
     */
    public void resetViews() {
        if (this.host.fbMediaView != null) {
            this.host.fbMediaView.setVisibility(View.VISIBLE);
            if (DebugLog.isEnabled()) {
                DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt(""));
            }
        }
        if (this.host.bannerImage != null) {
            this.host.bannerImage.setVisibility(View.GONE);
        }
        if (this.host.admobMediaView != null) {
            this.host.admobMediaView.setVisibility(View.GONE);
        }
    }

    public void bindBannerAd(AdView adView, ViewGroup viewGroup) {
        this.host.removeAllViews();
        // Android's addView throws if the child still has a parent, so the AdView is detached
        // before being added.
        this.host.removeFromParent(adView);
        this.host.setGravity(Gravity.CENTER);
        this.host.addView(adView);
        viewGroup.addView(this.host);
    }

    /**
     * Swaps the generic icon for the Facebook icon view, skipping whichever is absent.
     */
    public void showFbIconOnly() {
        if (this.host.fbIcon != null) {
            this.host.fbIcon.setVisibility(View.VISIBLE);
        }
        if (this.host.icon != null) {
            this.host.icon.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the listener only when the media view is visible and the ad has a cover image;
     * placeholderRes travels on to NativeCoverScaler.
     */
    protected void addCoverLayoutListener(NativeAd nativeAd, int placeholderRes) {
        if (this.host.isVisible(this.host.fbMediaView)) {
            NativeAdBase.Image adCoverImage = nativeAd.getAdCoverImage();
            if (adCoverImage != null) {
                this.host.fbMediaView.addOnLayoutChangeListener(new CoverLayoutListener(this, adCoverImage, placeholderRes));
            }
        }
    }

}
