package unnamed;

/**
 * Whether each ad network's SDK is in the app, looked up by one of its classes.
 */
public class ClassAvailabilityChecker {

    /** AdMob. */
    public static boolean isPrimaryLibAvailable() {
        return isAvailable("com.google.android.gms.ads.MobileAds");
    }

    /** Facebook Audience Network. */
    public static boolean isSecondaryLibAvailable() {
        return isAvailable("com.facebook.ads.InterstitialAd");
    }

    /** MoPub. */
    public static boolean isTertiaryLibAvailable() {
        return isAvailable("com.mopub.common.MoPub");
    }

    /** AppLovin. */
    public static boolean isQuaternaryLibAvailable() {
        return isAvailable("com.applovin.sdk.AppLovinSdk");
    }

    /** Mintegral. */
    public static boolean isQuinaryLibAvailable() {
        return isAvailable("com.mintegral.msdk.out.MTGInterstitialHandler");
    }

    /** Unity Ads. */
    public static boolean isSenaryLibAvailable() {
        return isAvailable("com.unity3d.ads.UnityAds");
    }

    /** Vungle. */
    public static boolean isSingleClassBAvailable() {
        return isAvailable("com.vungle.warren.Vungle");
    }

    private static boolean isAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
