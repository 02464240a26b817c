// Stand-in for the MoPub SDK (ad network, not served here): only the members this app calls; loads never fill.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    /**
     * The ad unit id is ignored in this stub, unlike MoPub, which uses it to request the banner.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    public void loadAd() {
        final BannerAdListener listener = bannerAdListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
