/*
 * Binds a Mintegral campaign into the shared AdPlacementView host. A tracking listener shows the
 * host's loading indicator while a click redirects and hides it on finish or failure. Icon and
 * text are filled at once, while the large image is loaded only after the banner view's first
 * layout and then sized with computeLayoutParams. The host joins the parent, and the views chosen
 * by layoutMode are registered for clicks.
 */
package defpackage;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.calleto.android.DebugLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.MtgNativeAd;

import static com.dalralor.ness.NessStringDecryptor.decrypt;

public class MtgAdBinder {

    private AdPlacementView host;

    public MtgAdBinder(AdPlacementView adPlacementView) {
        this.host = adPlacementView;
    }

    public void bindMtgAd(MtgNativeHandler handler, final ViewGroup parent, int layoutMode, MtgNativeAd mtgNativeAd) {

        // Installed before registerView so callbacks from the first click already reach the host.
        handler.setTrackingListener(new NativeListener.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                DebugLog.logKeyValue(decrypt(""), decrypt(""));
                host.showLoading();
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                DebugLog.logKeyValue(decrypt(""), decrypt(""));
                host.hideLoading();
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                DebugLog.logKeyValue(decrypt(""), decrypt(""));
                host.hideLoading();
            }

            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return true;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }
        });
        // A null campaign would throw at getIconUrl, before anything is added to the parent.
        final Campaign campaign = mtgNativeAd.campaign;
        Glide.with(host.getContext())
                .load(campaign.getIconUrl())
                .asBitmap()
                .into(host.icon);
        host.summary.setText(campaign.getAppName());
        host.tips.setText(campaign.getAppDesc());
        host.rightEnter.setText(campaign.getAdCall());
        if (host.bannerImage != null) {
            // Deferred to first layout so the width read in onResourceReady is the measured one;
            // the listener removes itself, so only one image request is made.
            host.bannerImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Glide.with(host.getContext())
                            .load(campaign.getImageUrl())
                            .asBitmap()
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (DebugLog.isEnabled()) {
                                        DebugLog.log(decrypt(""), decrypt(""));
                                    }
                                    host.bannerImage.setImageBitmap(bitmap);
                                    // Uses the view's current width and the bitmap's pixel size,
                                    // then applies the result to the same view.
                                    ViewGroup.LayoutParams layoutParams = host.computeLayoutParams(
                                            host.bannerImage, host.bannerImage.getWidth(), bitmap.getWidth(), bitmap.getHeight());
                                    host.bannerImage.setLayoutParams(layoutParams);
                                }
                            });
                    host.bannerImage.removeOnLayoutChangeListener(this);
                }
            });
        }
        parent.addView(host);
        List<View> clickableViews = new ArrayList<>();
        // Mode 1 registers summary, tips and icon, without bannerParent unlike the Facebook
        // binder; mode 3 registers the whole host; other values register an empty list, leaving
        // only rightEnter as the first argument.
        switch (layoutMode) {
            case 1:
                clickableViews.add(host.summary);
                clickableViews.add(host.tips);
                clickableViews.add(host.icon);
                break;
            case 3:
                clickableViews.add(host);
                break;
        }
        handler.registerView(host.rightEnter, clickableViews, campaign);
    }

}
