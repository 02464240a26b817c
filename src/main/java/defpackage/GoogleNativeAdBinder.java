/*
 * Places Google Mobile Ads banners and native install or content ads into a shared AdPlacementView
 * container. The two addBanner overloads make the ad view the container's only child and add the
 * container to moduleView at the ad's pixel size. bindInstallAd and bindContentAd fill the text
 * and icon views, and updateMediaVisibility chooses between the ad media view and the plain banner
 * image. They then register those views with a native ad view wrapper cached on the container,
 * nest the container in that wrapper and add the wrapper to moduleView. Image sizing runs from
 * layout listeners plus posted runnables, because computeLayoutParams needs measured widths.
 */
package defpackage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.calleto.android.DebugLog;
import com.dalralor.ness.NessStringDecryptor;

import java.util.List;

/**
 * Binder for Google AdMob/DoubleClick banners and native ads.
 */
public class GoogleNativeAdBinder {
    /**
     * The single container that all binds write into. It also caches the install and content
     * wrapper views between calls.
     */
    private AdPlacementView container;

    public GoogleNativeAdBinder(AdPlacementView container) {
        this.container = container;
    }

    public void addBanner(AdView adView, ViewGroup moduleView) {
        // Unlike the AppLovin banner, the pixel size is set on the container as it joins
        // moduleView. The ad view inside gets default params.
        AdSize adSize = adView.getAdSize();
        container.removeAllViews();
        // The ad view is detached from any previous parent first, since addView rejects a view
        // that still has one.
        container.removeFromParent(adView);
        container.setGravity(Gravity.CENTER);
        container.addView(adView);
        ViewGroup.LayoutParams outer = new ViewGroup.LayoutParams(
                adSize.getWidthInPixels(container.getContext()),
                adSize.getHeightInPixels(container.getContext()));
        moduleView.addView(container, outer);
    }

    /**
     * Same steps as the AdView overload, for a PublisherAdView.
     */
    public void addBanner(PublisherAdView adView, ViewGroup moduleView) {
        AdSize adSize = adView.getAdSize();
        container.removeAllViews();
        container.removeFromParent(adView);
        container.setGravity(Gravity.CENTER);
        container.addView(adView);
        ViewGroup.LayoutParams outer = new ViewGroup.LayoutParams(
                adSize.getWidthInPixels(container.getContext()),
                adSize.getHeightInPixels(container.getContext()));
        moduleView.addView(container, outer);
    }

    public void bindInstallAd(NativeAppInstallAd ad,
                              int placeholderRes, ViewGroup moduleView, int clickMode) {
        container.summary.setText(ad.getHeadline());
        container.tips.setText(ad.getBody());
        container.rightEnter.setText(ad.getCallToAction());
        loadImage(ad.getIcon(), container.icon);
        // This has to run before the isVisible checks below, because it decides which of
        // admobMediaView and bannerImage is shown.
        updateMediaVisibility();
        // The wrapper is created once, cached on the container and detached from its last parent,
        // so repeated binds reuse it.
        NativeAppInstallAdView ctaView = container.admobInstallAdView != null ?
                container.admobInstallAdView : new NativeAppInstallAdView(container.getContext());
        container.admobInstallAdView = ctaView;
        container.detachFromParent(ctaView);
        ctaView.setHeadlineView(container.summary);
        ctaView.setBodyView(container.tips);
        ctaView.setIconView(container.icon);
        // clickMode 3 makes the whole root the call-to-action view. Any other mode uses only
        // rightEnter.
        ctaView.setCallToActionView(clickMode == 3 ?
                container.root : container.rightEnter);

        // The media view takes precedence, and bannerImage is used only when no media view is
        // visible. If neither is visible, no large image is bound.
        if (container.isVisible(container.admobMediaView)) {
            container.admobInstallAdView.setMediaView(container.admobMediaView);
            resizeMediaView(ad, null, placeholderRes);
        } else if (container.isVisible(container.bannerImage)) {
            container.admobInstallAdView.setImageView(container.bannerImage);
            applyImage(ad, null, placeholderRes);
        }
        ctaView.setNativeAd(ad);
        // The container becomes a child of the wrapper, and the wrapper goes into moduleView. The
        // registered asset views therefore sit inside the wrapper.
        ctaView.addView(container);
        moduleView.addView(ctaView);
        // Only clickMode 4 changes anything in bindClickListeners.
        bindClickListeners(clickMode);
    }

    public void bindContentAd(NativeContentAd ad,
                              int placeholderRes, ViewGroup moduleView, int clickMode) {
        container.summary.setText(ad.getHeadline());
        container.tips.setText(ad.getBody());
        container.rightEnter.setText(ad.getCallToAction());
        // Content ads supply a logo, which goes into the same icon view that install ads use for
        // their icon.
        loadImage(ad.getLogo(), container.icon);
        NativeContentAdView ctaView = container.admobContentAdView != null ?
                container.admobContentAdView : new NativeContentAdView(container.getContext());
        container.admobContentAdView = ctaView;
        container.detachFromParent(ctaView);
        // This call comes after the wrapper is detached but, as for install ads, before the
        // visibility checks that depend on it.
        updateMediaVisibility();
        if (container.isVisible(container.admobMediaView)) {
            container.admobContentAdView.setMediaView(container.admobMediaView);
            resizeMediaView(null, ad, placeholderRes);
        } else if (container.isVisible(container.bannerImage)) {
            container.admobContentAdView.setImageView(container.bannerImage);
            applyImage(null, ad, placeholderRes);
        }
        ctaView.setHeadlineView(container.summary);
        ctaView.setBodyView(container.tips);
        ctaView.setLogoView(container.icon);
        ctaView.setCallToActionView(clickMode == 3 ?
                container.root : container.rightEnter);
        // bannerImage is registered here in every case, including when the media-view branch ran
        // and bannerImage was hidden.
        ctaView.setImageView(container.bannerImage);
        ctaView.setNativeAd(ad);
        ctaView.addView(container);
        moduleView.addView(ctaView);
        bindClickListeners(clickMode);
    }

    /**
     * Loads an ad image into the given view, from its drawable or else from its URI.
     */
    private void loadImage(final NativeAd.Image image, final ImageView imageView) {
        if (image != null) {
            // A drawable already in the ad is used directly. Otherwise the image's URI is fetched
            // through Glide.
            Drawable drawable = image.getDrawable();
            if (drawable == null) {
                if (image.getUri() != null) {
                    Glide.with(container.getContext())
                            .load(image.getUri())
                            .asBitmap()
                            .into(imageView);
                } else {
                    // With neither a drawable nor a URI, the view is left unchanged and a debug
                    // line is logged only when logging is enabled.
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(NessStringDecryptor.decrypt(""),
                                NessStringDecryptor.decrypt(""));
                    }
                }
            } else {
                imageView.setImageDrawable(drawable);
            }
        } else {
            // A null image leaves the view unchanged.
            if (DebugLog.isEnabled()) {
                DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt(""));
            }
        }
    }

    /**
     * Shows the first ad image in the banner image view, or the fallback resource when there is none.
     *
     * @param ad
     * @param contentAd
     * @param placeholderRes fallback image resource, 0 for none
     */
    protected void applyImage(final NativeAppInstallAd ad,
                              final NativeContentAd contentAd, final int placeholderRes) {
        if (container.bannerImage != null) {
            // CENTER_CROP fills the view and crops overflow, whatever the image's proportions.
            container.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An install ad is used when one is given. Otherwise the content ad is used, and with
            // neither the list is null and the placeholder branch runs.
            List<NativeAd.Image> images = ad != null ? ad.getImages() :
                    contentAd != null ? contentAd.getImages() : null;
            // Only the first image is shown. An empty list or a null first entry falls through to
            // the placeholder.
            if (images != null && !images.isEmpty() && images.get(0) != null) {
                final Drawable drawable = images.get(0).getDrawable();
                if (drawable != null) {
                    // The drawable is applied only on the next layout, so the resize below sees
                    // bannerImage's measured width.
                    container.bannerImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            container.bannerImage.setImageDrawable(drawable);
                            // The drawable must be a BitmapDrawable, since the cast needs it to be
                            // one to read the pixel size.
                            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                // Posting delays the params change until after the current layout
                                // pass, instead of changing layout from inside the layout
                                // callback.
                                container.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        container.bannerImage.setLayoutParams(
                                                container.computeLayoutParams(container.bannerImage,
                                                        container.bannerImage.getWidth(),
                                                        bitmap.getWidth(), bitmap.getHeight()));
                                    }
                                });
                            }
                            // The listener removes itself, so the drawable and resize are applied
                            // once.
                            container.bannerImage.removeOnLayoutChangeListener(this);
                        }
                    });
                } else {
                    // A placeholderRes of 0 means no fallback, and the view keeps whatever it
                    // showed before.
                    if (placeholderRes != 0) {
                        container.bannerImage.setImageResource(placeholderRes);
                    }
                }
            } else {
                if (placeholderRes != 0) {
                    container.bannerImage.setImageResource(placeholderRes);
                }
            }
        }
    }

    /**
     * fbMediaView is always hidden here. If admobMediaView exists, it is shown and bannerImage is
     * hidden. Otherwise bannerImage, when present, is shown, so a layout with both views always
     * uses the media view.
     */
    private void updateMediaVisibility() {
        if (container.fbMediaView != null) {
            container.fbMediaView.setVisibility(View.GONE);
        }
        if (container.admobMediaView != null) {
            container.admobMediaView.setVisibility(View.VISIBLE);
            if (container.bannerImage != null) {
                container.bannerImage.setVisibility(View.GONE);
            }
            if (DebugLog.isEnabled()) {
                DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt(""));
            }
        } else if (container.bannerImage != null) {
            container.bannerImage.setVisibility(View.VISIBLE);
            if (DebugLog.isEnabled()) {
                DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt(""));
            }
        }
    }

    private void bindClickListeners(int clickMode) {
        // Mode 4 gives the headline, body and icon views empty listeners, so taps on them are
        // taken by those views without reaching their parents.
        if (clickMode == 4) {
            // Empty listeners consume clicks on the headline, body and icon views
            View.OnClickListener viewClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            container.summary.setOnClickListener(viewClick);
            container.tips.setOnClickListener(viewClick);
            container.icon.setOnClickListener(viewClick);
        }
    }


    /**
     * Updates the media view's layout params from the size of the first ad image.
     */
    protected void resizeMediaView(NativeAppInstallAd ad,
                                   NativeContentAd contentAd, int placeholderRes) {
        // Image selection works as in applyImage: the install ad first, then the content ad, using
        // the first image only. When there is no image or drawable, the media view is left as it
        // is.
        List<NativeAd.Image> images = ad != null ? ad.getImages() :
                contentAd != null ? contentAd.getImages() : null;
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            final Drawable drawable = images.get(0).getDrawable();
            if (drawable != null) {
                container.admobMediaView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The drawable is assumed to be a BitmapDrawable, as in applyImage.
                        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null) {
                            // Posted so the size change happens after the current layout pass,
                            // once admobMediaView's width is final.
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    container.admobMediaView.setLayoutParams(
                                            container.computeLayoutParams(container.admobMediaView,
                                                    container.admobMediaView.getWidth(),
                                                    bitmap.getWidth(), bitmap.getHeight()));
                                }
                            });
                        }
                        // The listener detaches after one run, so the media view is resized only
                        // once per bind.
                        container.admobMediaView.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }
    }

}
