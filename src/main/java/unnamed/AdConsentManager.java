/*
 * Keeps one process-wide record of the user's ad-consent flags and decides, once per install,
 * whether the user is treated as being in a GDPR region. init stores the context, reads the ad
 * unit and policy URLs from a config JSON, loads the saved flags from preferences and starts the
 * MoPub SDK. When the SDK reports it is ready, a main-thread task derives the region defaults and
 * then prompts any activity that asked while waiting. requestConsent either shows the prompt at
 * once or parks the activity until that callback runs. Each setter writes its flag to preferences,
 * so later launches start from the saved values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valneria.desktop.ui.PrivacyActivity;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdConsentManager {

    /**
     * URLs for the static open methods, filled from the string lookup when the class loads and
     * fixed for the life of the process.
     */
    private static final String aboutUrl;
    private static final String dataRequestUrl;
    private static final String helpUrl;
    private static final String feedbackUrl;

    static {
            aboutUrl = com.valneria.desktop.StringLookup.lookup("");
            dataRequestUrl = com.valneria.desktop.StringLookup.lookup("");
            helpUrl = com.valneria.desktop.StringLookup.lookup("");
            feedbackUrl = com.valneria.desktop.StringLookup.lookup("");
    }

    /**
     * Preference keys, one per flag; loadPreferences and the matching setter must use the same
     * key, or a saved value is never read back.
     */
    private static final String consentKey;
    private static final String doNotSellKey;
    private static final String limitAdTrackingKey;
    private static final String euUserKey;
    private static final String consentCheckedKey;

    static {
            consentKey = com.valneria.desktop.StringLookup.lookup("");
            doNotSellKey = com.valneria.desktop.StringLookup.lookup("");
            limitAdTrackingKey = com.valneria.desktop.StringLookup.lookup("");
            euUserKey = com.valneria.desktop.StringLookup.lookup("");
            consentCheckedKey = com.valneria.desktop.StringLookup.lookup("");
    }


    /**
     * Created when the class loads, so the static helpers that read this field directly never see
     * null, and the checks in getInstance only matter if the field is reset.
     */
    private static AdConsentManager instance = new AdConsentManager();
    private Context appContext;

    /**
     * Set only on the main thread after the SDK callback has applied defaults; requestConsent
     * reads it to choose between prompting now and waiting.
     */
    private boolean sdkReady;
    /**
     * Activity that asked for consent before defaults were applied; only the latest one is kept,
     * and it is cleared by setConsentGiven or when the prompt finds it null or finishing.
     */
    private Activity pendingActivity;
    /**
     * Persisted, so the region decision in applyConsentDefaults is made on the first launch that
     * reaches it and skipped afterwards.
     */
    private boolean consentChecked;

    /**
     * Defaults to true in loadPreferences, so until region detection runs the user is treated as
     * needing the GDPR dialog.
     */
    private boolean euUser;
    private boolean consentGiven;
    private boolean doNotSell;
    private boolean limitAdTracking;

    private com.calleto.android.PrefsHelper prefs;

    private String adUnitId;

    /**
     * Empty until loadConfig finds values; openPrivacyPolicy and openTerms parse whatever is here
     * at call time.
     */
    private String privacyPolicyUrl = "";
    private String termsUrl = "";

    private AdConsentManager() {

    }

    public static AdConsentManager getInstance() {
        if (instance == null) {
            synchronized (AdConsentManager.class) {
                if (instance == null) {
                    instance = new AdConsentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: loadPreferences must run before initSdk, because applyConsentDefaults,
     * reached from the SDK callback or from its failure path, checks consentChecked and writes
     * through prefs.
     */
    public void init(Context context) {
        instance.appContext = context;
        instance.loadConfig(context);
        instance.loadPreferences(context);
        instance.initSdk(context);
    }

    /**
     * With no config, adUnitId stays null and both URLs stay empty; a missing nested object keeps
     * the ad unit id but skips the URLs.
     */
    private void loadConfig(Context context) {
        JSONObject json = com.calleto.android.ConfigReader.read(context);
        if (json == null) {
            return;
        }

        // optString with an empty default, so a missing key gives an empty ad unit id rather than
        // null.
        adUnitId = json.optString(com.valneria.desktop.StringLookup.lookup("").trim(), "");

        // json is replaced by a nested object; the policy and terms URLs are read from it, not
        // from the top level.
        json = json.optJSONObject(com.valneria.desktop.StringLookup.lookup(""));
        if (json == null) {
            return;
        }
        privacyPolicyUrl = json.optString(com.valneria.desktop.StringLookup.lookup("").trim(), "");
        termsUrl = json.optString(com.valneria.desktop.StringLookup.lookup("").trim(), "");
    }

    /**
     * If building the configuration or starting the SDK throws, defaults are applied at once
     * instead. sdkReady then stays false, but consentChecked becomes true, so later requestConsent
     * calls still show the prompt directly.
     */
    private void initSdk(final Context context) {

        try {
            final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId)
                    .build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    // Posting to the main looper keeps the state change and the dialog on the UI
                    // thread, whichever thread calls the listener.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Defaults are applied before sdkReady is set, so the prompt sees the
                            // detected euUser value. pendingActivity may be null here, which
                            // showConsentDialog handles.
                            applyConsentDefaults(context);

                            sdkReady = true;
                            showConsentPrompt(pendingActivity);
                        }
                    });
                }
            });
        } catch (Throwable e) {
            applyConsentDefaults(context);
        }
    }

    /**
     * A missing key reads as false, except euUser, which reads as true.
     */
    private void loadPreferences(Context context) {
        prefs = com.calleto.android.SpCache.getSystemPrefs(context);

        consentGiven = prefs.getBoolean(consentKey, false);
        doNotSell = prefs.getBoolean(doNotSellKey, false);
        limitAdTracking = prefs.getBoolean(limitAdTrackingKey, false);
        euUser = prefs.getBoolean(euUserKey, true);
        consentChecked = prefs.getBoolean(consentCheckedKey, false);
    }

    /**
     * NEW_TASK is added for non-Activity contexts because Android requires it to start an activity
     * from outside an activity. If no app handles the URL, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    private static void openUrl(Context context, String url) {
        Uri parsedUrl = Uri.parse(url);

        Intent intent = new Intent(com.valneria.desktop.StringLookup.lookup(""), parsedUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the URL from config, which is empty if loadConfig found none.
     */
    public static void openPrivacyPolicy(Context context) {
        openUrl(context, instance.privacyPolicyUrl);
    }

    protected static void openTerms(Context context) {
        openUrl(context, instance.termsUrl);
    }

    protected static void openAbout(Context context) {
        openUrl(context, aboutUrl);
    }

    protected static void openDataRequest(Context context) {
        openUrl(context, dataRequestUrl);
    }

    protected static void openHelp(Context context) {
        openUrl(context, helpUrl);
    }

    protected static void openFeedback(Context context) {
        openUrl(context, feedbackUrl);
    }

    private static final String faqUrl = com.valneria.desktop.StringLookup.lookup("");

    protected static void openFaq(Context context) {
        openUrl(context, faqUrl);
    }

    private static final String contactUrl = com.valneria.desktop.StringLookup.lookup("");

    protected static void openContact(Context context) {
        openUrl(context, contactUrl);
    }

    private static final String appsFlyerPolicyUrl = com.valneria.desktop.StringLookup.lookup("");

    protected static void openAppsFlyerPolicy(Context context) {
        openUrl(context, appsFlyerPolicyUrl);
    }

    /**
     * The getters return in-memory flags. Before init they are all false, including euUser,
     * because the field defaults hold until loadPreferences runs.
     */
    public static boolean isDoNotSell() {
        return instance.doNotSell;
    }

    protected static boolean isLimitAdTracking() {
        return instance.limitAdTracking;
    }

    protected static boolean isEuUser() {
        return instance.euUser;
    }

    public static boolean isConsentGiven() {
        return instance.consentGiven;
    }

    public static void openPrivacyCenter(Activity activity) {
        PrivacyActivity.start(activity);
    }

    /**
     * If defaults were applied in this or an earlier launch, or the SDK is ready, the prompt shows
     * now. Otherwise the activity waits for the SDK callback, and a second call before then
     * replaces the first activity.
     */
    public static void requestConsent(Activity activity) {
        if (instance.consentGiven) {
            return;
        }

        if (instance.consentChecked) {
            // The consent check logic has run so show the prompt
            showConsentDialog(activity);
        } else if (instance.sdkReady) {
            // The SDK has finished initialization so show the prompt
            showConsentDialog(activity);
        } else {
            // The check logic has yet to run so wait
            instance.pendingActivity = activity;
        }
    }

    /**
     * Entry point for the SDK callback in initSdk; package-private, so other classes in this
     * package can call it too.
     */
    static void showConsentPrompt(Activity activity) {
        instance.showConsentDialog(activity);
    }

    /**
     * Non-EU users are marked as consenting without a dialog, which also persists the flag and
     * clears pendingActivity. EU users get GdprDialog, and nothing in this method sets consent for
     * them.
     */
    private static void showConsentDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            instance.pendingActivity = null;
            return;
        }

        if (instance.euUser) {
            // Ask the user for consent
            GdprDialog gdprDialog = new GdprDialog(activity);
            gdprDialog.show();
        } else {
            setConsentGiven(true);
        }
    }


    /**
     * The waiting activity is cleared first so a later SDK callback does not prompt again. The
     * value goes to prefs, so init must have run before this.
     */
    protected static void setConsentGiven(boolean consentGiven) {
        instance.pendingActivity = null;
        instance.consentGiven = consentGiven;
        instance.prefs.setBoolean(consentKey, instance.consentGiven);
    }

    /**
     * consentChecked is set and persisted before any work, so this runs at most once per install.
     * The SDK's gdprApplies answer decides when it is available; a null answer or an exception
     * falls back to the device locale. Example: gdprApplies returns false, so doNotSell and
     * limitAdTracking become true and euUser becomes false.
     */
    private void applyConsentDefaults(Context context) {
        if (consentChecked) return;

        consentChecked = true;
        prefs.setBoolean(consentCheckedKey, true);

        // Boxed so that null can mean the SDK gave no answer; it is unboxed only after the null
        // check.
        Boolean isGdprRegion = null;
        try {
            isGdprRegion = MoPub.getPersonalInformationManager().gdprApplies();
        } catch (Exception ignored) {
        }

        if (com.calleto.android.DebugLog.isEnabled()) {
            com.calleto.android.DebugLog.log(com.valneria.desktop.StringLookup.lookup(""), com.valneria.desktop.StringLookup.lookup("") + isGdprRegion);
        }
        if (isGdprRegion != null) {
            if (isGdprRegion) {
                setEuUser(true);
            } else {
                setDoNotSell(true);
                setLimitAdTracking(true);
                setEuUser(false);
            }
        } else {

            // The country is upper-cased before the list lookup, so a lower-case locale code still
            // matches an entry.
            String country = context.getResources().getConfiguration().locale.getCountry();
            if (com.calleto.android.DebugLog.isEnabled()) {
                com.calleto.android.DebugLog.log(com.valneria.desktop.StringLookup.lookup(""), com.valneria.desktop.StringLookup.lookup("") + country);
            }

            // An empty country counts as EU, so the user still gets the dialog when the region is
            // unknown.
            if (!TextUtils.isEmpty(country) && !euCountryCodes.contains(country.toUpperCase())) {
                setDoNotSell(true);
                setLimitAdTracking(true);
                setEuUser(false);
            } else {
                setEuUser(true);
            }
        }
    }

    /**
     * The field and prefs are updated together, so a restart reads back the same value.
     */
    private static void setEuUser(boolean euUser) {
        instance.euUser = euUser;
        instance.prefs.setBoolean(euUserKey, instance.euUser);
    }

    protected static void setDoNotSell(boolean doNotSell) {
        instance.doNotSell = doNotSell;
        instance.prefs.setBoolean(doNotSellKey, instance.doNotSell);
        // doNotSell is on when the user allows the use of data (Yes, or outside the EU), so the
        // store's do-not-sell choice is its opposite
        com.calleto.android.ConsentStore.save(instance.appContext, !doNotSell);
    }

    protected static void setLimitAdTracking(boolean limitAdTracking) {
        instance.limitAdTracking = limitAdTracking;
        instance.prefs.setBoolean(limitAdTrackingKey, instance.limitAdTracking);
    }

    /**
     * Capacity 28 matches the entries added below; contains compares them with exact String
     * equality against the upper-cased country.
     */
    private static ArrayList<String> euCountryCodes = new ArrayList<>(28);

    static {
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
        euCountryCodes.add(com.valneria.desktop.StringLookup.lookup(""));
    }
}
