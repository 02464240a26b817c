/*
 * Hosts one ad at a time in a LinearLayout. After inflation it caches its child views by id and
 * caps media height at a third of the screen. bindAd records the ad and detaches this view from
 * its current parent. It then picks one of six binder objects based on the slot's AdStyle and
 * passes it the SDK ad object and the target parent. The first time the window becomes visible,
 * the current ad is told it was shown. computeLayoutParams sizes a media view to a given width
 * while keeping the creative's aspect ratio under that height cap.
 */
package defpackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mopub.mobileads.MoPubView;
import com.dalralor.ness.NessStringDecryptor;
import com.dalralor.ness.R;
import com.dalralor.ness.data.AdStyle;
import com.calleto.android.DebugLog;

import unnamed.AdClickTracker;
import unnamed.AdInfo;
import unnamed.AdSlot;
import unnamed.AppLovinNativeAdAdapter;
import unnamed.MtgNativeAd;

public class AdPlacementView extends LinearLayout {

    public static final String TAG = NessStringDecryptor.decrypt("");
    /**
     * Height cap in pixels, set to one third of the display height in onFinishInflate. It stays
     * zero until then.
     */
    public int maxHeight;
    public View root;
    public ViewGroup choiceParent;
    public View bannerParent;
    public ImageView bannerImage;
    public ImageView icon;
    public TextView summary;
    public TextView tips;
    public TextView rightEnter;
    public NativeAppInstallAdView admobInstallAdView;
    public NativeContentAdView admobContentAdView;
    public MediaView admobMediaView;
    public ImageView fbIcon;
    protected com.facebook.ads.MediaView fbMediaView;
    /**
     * Latches after the first visible window, so later visibility changes do not report again
     * unless this is reset.
     */
    public boolean shown;
    public AdInfo currentAd;
    com.bumptech.glide.request.target.LoadingDialog loadingDialog;

    public AdPlacementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void detachFromParent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // If no ad is bound at that first visible moment, shown still becomes true. An ad bound
        // afterwards then gets no onVisible call from here.
        if (!shown) {
            if (visibility == VISIBLE) {
                if (currentAd != null) {
                    currentAd.onVisible();
                }
                this.shown = true;
            }
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        root = this;
        // A layout may lack some of these ids, so these fields can be null. showIconOnly and
        // isVisible check for null.
        icon = findViewById(R.id.icon);
        fbIcon = findViewById(R.id.fb_icon);
        summary = findViewById(R.id.Summary);
        tips = findViewById(R.id.tips);
        rightEnter = findViewById(R.id.right_enter);
        choiceParent = findViewById(R.id.choice_parent);
        bannerParent = findViewById(R.id.banner_parent);
        bannerImage = findViewById(R.id.banner_image);
        fbMediaView = findViewById(R.id.ad_media_view);
        admobMediaView = findViewById(R.id.ad_admob_media_view);
        maxHeight = getResources().getDisplayMetrics().heightPixels / 3;
    }

    public void bindAd(AdInfo ad, int placeholderRes, ViewGroup parent, int fbClickMode, int admobClickMode) {
        // Delegates with showAdChoices set to true.
        bindAd(ad, placeholderRes, parent, fbClickMode, true, admobClickMode);
    }

    public void bindAd(AdInfo ad, int placeholderRes, ViewGroup parent, int fbClickMode,
        boolean showAdChoices, int admobClickMode) {

        renderAd(ad, placeholderRes, parent, fbClickMode, showAdChoices, admobClickMode);
    }

    /**
     * Each binder is created once per view and holds a reference to this view.
     */
    private GoogleNativeAdBinder admobBinder = new GoogleNativeAdBinder(this);
    private AdViewBinder facebookBinder = new AdViewBinder(this);

    private MoPubAdBinder mopubBinder = new MoPubAdBinder(this);

    private AppLovinNativeAdBinder applovinBinder = new AppLovinNativeAdBinder(this);

    private MtgAdBinder mintegralBinder = new MtgAdBinder(this);

    private GenericNativeAdBinder awkBinder = new GenericNativeAdBinder(this);

    private void renderAd(AdInfo ad, int placeholderRes, ViewGroup parent, int fbClickMode,
        boolean showAdChoices, int admobClickMode) {

        // A null ad or a null slot leaves currentAd and the view's parent unchanged.
        if (ad == null) {
            return;
        }
        AdSlot adSlot = ad.getAdSlot();
        if (adSlot == null) {
            return;
        }

        AdStyle style = adSlot.style;
        Object inner = adSlot.ad;
        currentAd = ad;
        // Detached first so it can be placed into the new parent, because Android refuses to add a
        // view that already has a parent.
        detachFromParent(this);
        // Styles are tested in order, and only the first match binds. For a style that matches
        // none of them, the view stays detached with currentAd set. Each cast assumes the slot's
        // ad object fits its style and throws ClassCastException otherwise.
        if (style.isFbNative()) {
            facebookBinder.bindNativeAd((NativeAd) inner, parent, placeholderRes, showAdChoices, fbClickMode);
        } else if (style.isFbNativeBanner()) {
            facebookBinder.bindNativeBannerAd((NativeBannerAd) inner, parent, showAdChoices, fbClickMode);
            facebookBinder.showFbIconOnly();
        } else if (style.isFbBanner()) {
            facebookBinder.bindBannerAd((AdView) inner, parent);
        } else if (style.isAdmobBanner()) {
            // A banner may be either ad view class. Any other type is ignored, which leaves the
            // view detached.
            if (inner instanceof com.google.android.gms.ads.AdView) {
                admobBinder.addBanner((com.google.android.gms.ads.AdView) inner, parent);
            } else if (inner instanceof PublisherAdView) {
                admobBinder.addBanner((PublisherAdView) inner, parent);
            }
        } else if (style.isAdmobNative()) {
            // Anything that is not an install ad is cast to a content ad.
            if (inner instanceof NativeAppInstallAd) {
                admobBinder.bindInstallAd((NativeAppInstallAd) inner, placeholderRes, parent, admobClickMode);
                showIconOnly();
            } else {
                admobBinder.bindContentAd((NativeContentAd) inner, placeholderRes, parent, admobClickMode);
                showIconOnly();
            }
        } else if (style.isMopubBanner()) {
            mopubBinder.bindMoPubBanner((MoPubView) inner, parent);
        } else if (style.isMopubNative()) {
            mopubBinder.bindMoPubNative((com.mopub.nativeads.NativeAd) inner, parent);
            showIconOnly();
        } else if (style.isApplovinBanner()) {
            applovinBinder.addBanner((AppLovinAdView) inner, parent);
        } else if (style.isApplovinNative()) {
            // The slot itself is cast to its adapter subclass, so these styles need slots of that
            // type.
            applovinBinder.bindNativeAd((AppLovinNativeAd) inner, parent, (AppLovinNativeAdAdapter) adSlot);
        } else if (style.isMtgNative()) {
            MtgNativeHandler mtgNativeAd = (MtgNativeHandler) inner;
            mintegralBinder.bindMtgAd(mtgNativeAd, parent, 1, (MtgNativeAd) adSlot);
        } else if (style.isAwkNative()) {
            awkBinder.bindNativeAd((AdClickTracker) inner, parent);
        }
    }

    public void showIconOnly() {
        if (fbIcon != null) {
            fbIcon.setVisibility(View.GONE);
        }
        if (icon != null) {
            icon.setVisibility(VISIBLE);
        }
    }

    public boolean isVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    /**
     * Height scales with width by the creative's ratio. With viewWidth 1080, widthPx 1200 and
     * heightPx 628, the height is 1080 / 1200 × 628 = 565. If the height exceeds maxHeight, the
     * width shrinks to match. With viewWidth 1080, widthPx 600, heightPx 800 and maxHeight 640,
     * the raw height is 1440, which is capped to 640, giving width 640 / 800 × 600 = 480.
     */
    public ViewGroup.LayoutParams computeLayoutParams(View view, int viewWidth, int widthPx, int heightPx) {
        double width = viewWidth;
        double w = widthPx;
        double h = heightPx;
        // The math is done in doubles so that width / w is not truncated by integer division.
        int height = (int) (width / w * h);
        if (height > maxHeight) {
            height = maxHeight;
            width = height;
            width = (width / h) * w;
            viewWidth = (int) width;
            if (DebugLog.isEnabled()) {
                DebugLog.log(TAG, NessStringDecryptor.decrypt(""));
            }
        } else if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, NessStringDecryptor.decrypt(""));
        }
        // The view's existing params are mutated and returned, so the view must already have them.
        // In a FrameLayout the view is also centered horizontally.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = height;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity= Gravity.CENTER_HORIZONTAL;
        }
        return layoutParams;
    }

    public void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * The dialog is created on the first call and reused for every later one.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new com.bumptech.glide.request.target.LoadingDialog(getContext(), false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
