/*
 * Fills the shared AdPlacementView host with MoPub ads. A banner clears the host, detaches the
 * banner from any parent and adds it. A native ad inflates its own view, repoints the host's view
 * fields to that layout's children, shows the banner image, hides the other media views, renders,
 * prepares tracking on the root and attaches everything to the caller's container.
 */
package defpackage;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;
import com.dalralor.ness.R;
import com.calleto.android.DebugLog;

import static com.dalralor.ness.NessStringDecryptor.decrypt;

public class MoPubAdBinder {

    private AdPlacementView host;

    public MoPubAdBinder(AdPlacementView adPlacementView) {
        this.host = adPlacementView;
    }

    /**
     * The parameter named host is the caller's container and shadows the field.
     */
    public void bindMoPubBanner(MoPubView bannerView, ViewGroup host) {
        this.host.removeAllViews();
        this.host.removeFromParent(bannerView);
        this.host.addView(bannerView);
        host.addView(this.host);
    }

    public void bindMoPubNative(NativeAd ad, ViewGroup host) {
        this.host.removeAllViews();
        View view = ad.createAdView(this.host.getContext(), null);
        // Replaces the host's view references; fbMediaView and admobMediaView keep their old
        // views, which updateVisibility hides.
        this.host.icon = view.findViewById(R.id.icon);
        this.host.summary = view.findViewById(R.id.Summary);
        this.host.tips = view.findViewById(R.id.tips);
        this.host.rightEnter = view.findViewById(R.id.right_enter);
        this.host.bannerParent = view.findViewById(R.id.banner_parent);
        this.host.bannerImage = view.findViewById(R.id.banner_image);
        this.host.root = view;
        // Visibility is set before rendering, and prepare runs after renderAdView on the filled
        // root.
        updateVisibility();
        ad.renderAdView(view);
        ad.prepare(this.host.root);
        this.host.addView(view);
        host.addView(this.host);
    }

    private void updateVisibility() {
        if (host.fbMediaView != null) {
            host.fbMediaView.setVisibility(View.GONE);
        }
        if (host.admobMediaView != null) {
            host.admobMediaView.setVisibility(View.GONE);
        }
        if (host.bannerImage != null) {
            host.bannerImage.setVisibility(View.VISIBLE);
            if (DebugLog.isEnabled()) {
                DebugLog.log(decrypt(""), decrypt(""));
            }
        }
    }
}
