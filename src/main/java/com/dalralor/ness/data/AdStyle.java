/*
 * Each constant pairs a network code from Source with a format code from Kind. The general
 * predicates test only the kind, while the network-specific is* checks compare against one
 * constant by identity. getAdStyle maps a stored name back to a constant, and getBannerName turns
 * a request's extra data into the name used in reports.
 */
package com.dalralor.ness.data;

/**
 * An ad format of one network: the network (source) says which loader requests it, the kind
 * (banner, native, interstitial, rewarded video) which of the loader's load methods runs.
 */
public enum AdStyle {
    admob_banner(Source.ADMOB, Kind.BANNER),
    admob_native(Source.ADMOB, Kind.NATIVE),
    admob_interstitial(Source.ADMOB, Kind.INTERSTITIAL),
    /**
     * getAdStyle and getName work on the constant names exactly as spelled here, so renaming a
     * constant changes which strings are accepted and returned.
     */
    admob_rewards_vedio(Source.ADMOB, Kind.REWARDED),
    fb_banner(Source.FACEBOOK, Kind.BANNER),
    fb_native(Source.FACEBOOK, Kind.NATIVE),
    /**
     * fb_native_banner has kind NATIVE, so isNative() is true and isBanner() is false for it; only
     * isFbNativeBanner tells it apart from fb_native.
     */
    fb_native_banner(Source.FACEBOOK, Kind.NATIVE),
    fb_interstitial(Source.FACEBOOK, Kind.INTERSTITIAL),
    fb_rewards_vedio(Source.FACEBOOK, Kind.REWARDED),
    mopub_banner(Source.MOPUB, Kind.BANNER),
    mopub_native(Source.MOPUB, Kind.NATIVE),
    mopub_interstitial(Source.MOPUB, Kind.INTERSTITIAL),
    mopub_rewards_vedio(Source.MOPUB, Kind.REWARDED),
    applovin_banner(Source.APPLOVIN, Kind.BANNER),
    applovin_native(Source.APPLOVIN, Kind.NATIVE),
    applovin_interstitial(Source.APPLOVIN, Kind.INTERSTITIAL),
    applovin_rewards_vedio(Source.APPLOVIN, Kind.REWARDED),
    mtg_native(Source.MINTEGRAL, Kind.NATIVE),
    mtg_interstitial(Source.MINTEGRAL, Kind.INTERSTITIAL),
    /**
     * Both Mintegral interstitial forms share Kind.INTERSTITIAL, but isMtgInterstitial is true
     * only for mtg_interstitial.
     */
    mtg_interstitial_video(Source.MINTEGRAL, Kind.INTERSTITIAL),
    unity_interstitial_video(Source.UNITY, Kind.INTERSTITIAL),
    unity_rewards_vedio(Source.UNITY, Kind.REWARDED),
    // Vungle's loader plays its rewarded video through loadInterstitial
    vungle_rewards_vedio(Source.VUNGLE, Kind.INTERSTITIAL),
    awk_native(Source.AWK, Kind.NATIVE);

    /**
     * These are plain int codes; getSourceId returns one of them, from 1 for ADMOB to 8 for AWK.
     */
    public static final class Source {
        public static final int ADMOB = 1;
        public static final int FACEBOOK = 2;
        public static final int MOPUB = 3;
        public static final int APPLOVIN = 4;
        public static final int MINTEGRAL = 5;
        public static final int UNITY = 6;
        public static final int VUNGLE = 7;
        public static final int AWK = 8;
    }

    /**
     * Within this enum, the kind is only compared against these codes by the predicates below.
     */
    public static final class Kind {
        public static final int BANNER = 1;
        public static final int NATIVE = 2;
        public static final int INTERSTITIAL = 3;
        public static final int REWARDED = 4;
    }

    private final int source;
    private final int kind;

    AdStyle(int source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    public int getSourceId() {
        return source;
    }

    public String getName() {
        return name();
    }

    public boolean isBanner() {
        return kind == Kind.BANNER;
    }

    public boolean isNative() {
        return kind == Kind.NATIVE;
    }

    /**
     * Full-screen formats: interstitials and rewarded videos, shown by the ad itself rather than
     * bound into a view.
     */
    public boolean isInterstitial() {
        // A rewarded style is therefore also an interstitial: for admob_rewards_vedio both
        // isInterstitial() and isRewarded() are true, so a rewarded check has to come before an
        // interstitial check to tell the two apart.
        return kind == Kind.INTERSTITIAL || kind == Kind.REWARDED;
    }

    public boolean isRewarded() {
        return kind == Kind.REWARDED;
    }

    public boolean isAdmobBanner() {
        return this == admob_banner;
    }

    public boolean isAdmobNative() {
        return this == admob_native;
    }

    public boolean isAdmobInterstitial() {
        return this == admob_interstitial;
    }

    public boolean isFbBanner() {
        return this == fb_banner;
    }

    public boolean isFbNative() {
        return this == fb_native;
    }

    public boolean isFbNativeBanner() {
        return this == fb_native_banner;
    }

    public boolean isMopubBanner() {
        return this == mopub_banner;
    }

    public boolean isMopubNative() {
        return this == mopub_native;
    }

    public boolean isApplovinBanner() {
        return this == applovin_banner;
    }

    public boolean isApplovinNative() {
        return this == applovin_native;
    }

    public boolean isMtgNative() {
        return this == mtg_native;
    }

    public boolean isMtgInterstitial() {
        return this == mtg_interstitial;
    }

    public boolean isAwkNative() {
        return this == awk_native;
    }

    /**
     * The style with this name, or null when there is none.
     */
    public static AdStyle getAdStyle(String name) {
        // This is a linear scan over values(), which returns a fresh copy of the array on each
        // call; a null or unknown name returns null, whereas valueOf would throw.
        for (AdStyle style : values()) {
            if (style.name().equals(name)) {
                return style;
            }
        }
        return null;
    }

    /**
     * The name reported for a request's extra data: a style's name, otherwise the data's text.
     */
    public static String getBannerName(Object extraData) {
        if (extraData == null) {
            return null;
        }
        // For example, admob_banner gives "admob_banner", the String "x" gives "x", and any other
        // object gives its toString().
        return extraData instanceof AdStyle ? ((AdStyle) extraData).getName() : extraData.toString();
    }
}
