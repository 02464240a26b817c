package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.bitmap_recycle.AdFacade;
import com.calleto.android.ConfigReader;
import com.calleto.android.DebugLog;
import com.dalralor.ness.data.AdStorage;
import com.dalralor.ness.data.AdStyle;
import com.dalralor.ness.request.base.WaitingActivity;
import com.facebook.internal.PlacementDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the screens call for ads, per slot id: preload, check, show (full screen, into a
 * container, rewarded) and listen. Each call goes through AppComponents.getSettings()
 * (PermissionProxy) to the ad core, which loads a slot through the loader for its style.
 */
public class AdManager {

    /**
     * The style each slot loads.
     */
    private static final Map<Integer, AdStyle> SLOTS = new LinkedHashMap<>();

    static {
        SLOTS.put(1001, AdStyle.admob_interstitial);  // splash
        SLOTS.put(1002, AdStyle.admob_native);        // home list
        SLOTS.put(1003, AdStyle.admob_banner);        // album
        SLOTS.put(1004, AdStyle.admob_interstitial);  // after save or capture, before the share screen
        SLOTS.put(1010, AdStyle.admob_rewards_vedio); // reward video for paid store items
        SLOTS.put(1088, AdStyle.admob_banner);        // result (share screen) banner
        SLOTS.put(1089, AdStyle.admob_interstitial);  // before opening an editor or the store
        SLOTS.put(1090, AdStyle.admob_interstitial);  // store detail
    }

    private static final AdManager instance = new AdManager();
    private static Context appContext;
    private static boolean initialized;
    private static Config config;

    private ErrorHandler errorHandler;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Every process: keeps the context the config and the ad core read.
     */
    public static void init(Context base) {
        appContext = base;
        com.facebook.internal.AdCore.setContext(base);
    }

    /**
     * Main process: starts stats, remote config, consent, the ad storage paths, the device ids,
     * referrer and attribution, registers the components, then starts the ad core with each slot.
     */
    public static void init(Application application, Context context) {
        appContext = context;
        StatController.init(context);
        // Remote config, consent and the referrer keep preferences under keys that are hidden
        // strings; here those keys all come out the same, so one part may read back a value another
        // part stored with another type. Such a part is left out and the rest goes on.
        start("remote config", () -> ConfigManager2.getInstance().init(context));
        start("consent", () -> AdConsentManager.getInstance().init(context));
        AdStorage.Paths.init(context);
        DeviceIdProvider.initIds(context);
        start("referrer", () -> ReferrerManager.init(context));
        start("attribution", () -> AppsFlyerTracker.init(application, context));
        AppComponents.registerComponents();

        AdFacade.init(context, application);
        AdFacade.setEnabled(getConfig().isEnabled());
        for (Map.Entry<Integer, AdStyle> slot : SLOTS.entrySet()) {
            int id = slot.getKey();
            // the unit id sent to the network is the slot id
            com.facebook.internal.AdCore.getInstance().put(new PlacementDefinition(id, slot.getValue(), String.valueOf(id)));
        }
        initialized = true;
    }

    private static void start(String part, Runnable init) {
        try {
            init.run();
        } catch (ClassCastException e) {
            DebugLog.e("AdManager", part, e);
        }
    }

    /**
     * Throws unless init(Application, Context) has run.
     */
    public static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("AdManager.init(Application, Context) has not run");
        }
    }

    public static Config getConfig() {
        if (config == null) {
            config = new Config(appContext);
        }
        return config;
    }

    /**
     * The home screen's catalog loader.
     */
    public static StoreManager getHomeLoader() {
        return StoreManager.getInstance();
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Called as each screen is created. A screen that allows it (skipSetup) and was started from
     * the launcher on top of the app's running task is finished, and true returned so it sets
     * nothing up. Otherwise consent is asked for over the screen until it is given.
     */
    public boolean intercept(Activity activity, boolean skipSetup) {
        Intent intent = activity.getIntent();
        if (skipSetup && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction()) && !activity.isTaskRoot()) {
            activity.finish();
            return true;
        }
        AppComponents.getRequestQueue().detach(activity);
        return false;
    }

    /**
     * Starts loading the slot's ad unless it has one or is loading one.
     */
    public void preload(int placementId) {
        AppComponents.getSettings().isAdLoaded(placementId);
    }

    /**
     * Whether the slot's ad is loaded and may show now; starts a load when it has none.
     */
    public boolean isReady(int placementId, Activity activity) {
        return AppComponents.getSettings().isAdLoaded(placementId);
    }

    /**
     * Shows the slot's full-screen ad; the listener is added for the slot and hears its close.
     */
    public void showAd(int placementId, AdEventListener listener) {
        addListener(placementId, listener);
        Activity activity = WaitingActivity.getInstance();
        if (activity != null) {
            AppComponents.getSettings().showInterstitial(placementId, activity);
        }
    }

    /**
     * Shows the slot's full-screen ad; true when it is shown.
     */
    public boolean showAd(int placementId, Activity activity) {
        return AppComponents.getSettings().showInterstitial(placementId, activity);
    }

    /**
     * Shows the slot's banner or native ad in the container, with the animation, once loaded.
     */
    public void showAd(int placementId, ViewGroup container, int animRes) {
        AppComponents.getSettings().showBanner(placementId, container, animRes);
    }

    public void showRewardAd(int placementId, Activity activity) {
        showRewardAd(placementId, activity, null);
    }

    /**
     * Shows the slot's rewarded video, loading it first if needed; the listener hears whether it
     * played through and when it is gone (or none came).
     */
    public void showRewardAd(int placementId, Activity activity, VisibilityListener listener) {
        AppComponents.getSettings().loadAd(placementId, activity, listener);
    }

    public void addListener(int placementId, AdEventListener listener) {
        AppComponents.getSettings().setAdListener(placementId, listener);
    }

    public void removeListener(int placementId, AdEventListener listener) {
        AppComponents.getSettings().removeAdListener(placementId, listener);
    }

    /**
     * Drops every slot's ad and the loads in flight.
     */
    public void destroy() {
        AppComponents.getSettings().destroyAllAds();
    }

    /**
     * Reports that the screen of the slot was reached.
     */
    public void reportEvent(int placementId) {
        Translations.getTranslator("ad_scene_" + placementId).send();
    }

    public void openPrivacyPolicy(Activity activity) {
        AdConsentManager.openPrivacyPolicy(activity);
    }

    /**
     * Whether the consent question has been settled.
     */
    public boolean isPrivacyShown() {
        return AppComponents.getRequestQueue().isReady();
    }

    /**
     * The ad config read from the bundled config: the ad switch, the catalog server host and the
     * common request parameters.
     */
    public static class Config {
        private final boolean enabled;
        private final String host;
        private final Bundle params = new Bundle();

        Config(Context context) {
            JSONObject json = ConfigReader.read(context);
            enabled = json.optBoolean("ad_switch", true);
            host = json.optString("host", null);
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.putString("package_name", info.packageName);
                params.putInt("app_version_code", info.versionCode);
                params.putString("app_version_name", info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                params.putString("package_name", context.getPackageName());
            }
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getHost() {
            return host;
        }

        public Bundle getParams() {
            return params;
        }
    }
}
