/*
 * Wraps the AppsFlyer SDK in a singleton: init registers a conversion listener and starts
 * tracking, and the listener later receives install attribution data. That data is scanned into
 * local fields, classified into one of several cases, and passed to one GaReferReceiver update
 * method. It is then reported through EventReporter, the callback's registerDefaults runs, and, if
 * the update returned true, resetState is posted to the main thread five seconds later. The
 * callback is read only when data arrives, so setCallback may run before or after init.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralronex.wheel.TextHelper;
import com.ralronex.wheel.receiver.GaReferReceiver;
import com.calleto.android.DebugLog;

import java.util.Map;

public class AppsFlyerTracker {

    public static final String logTag = TextHelper.process("");
    private static final String devKey = TextHelper.process("");

    private com.appsflyer.AppsFlyerConversionListener conversionListener;
    /**
     * Created eagerly, so the listener already exists when init hands it to the SDK.
     */
    private static AppsFlyerTracker instance = new AppsFlyerTracker();
    private ConversionCallback callback;
    private Context appContext;

    private AppsFlyerTracker() {
        createListener();
    }

    private void createListener(){
        conversionListener = new com.appsflyer.AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> data) {
                DebugLog.warn(TextHelper.process(""), TextHelper.process("") + data);
                if (data != null && !data.isEmpty()) {
                    // Returns before any parsing once ConversionState reports the conversion as
                    // handled, so later deliveries change nothing.
                    if(ConversionState.isHandled()) return;

                    boolean flag = false;
                    boolean flagB = false;
                    boolean flagC = false;
                    String mediaSource = "";
                    String campaign = "";
                    String adSet = "";
                    String adName = "";
                    String adLink = "";
                    String source = "";
                    String partner = "";
                    String status = "";
                    // Each non-empty key is compared against a fixed set of names; the first
                    // matching branch assigns its value and unmatched keys are ignored.
                    for (String key : data.keySet()) {
                        if (TextUtils.isEmpty(key)) continue;
                        if (DebugLog.isDebug()) {
                            DebugLog.debug(TextHelper.process(""),
                                    TextHelper.process("") + key + TextHelper.process("") + data.get(key));
                        }
                        if (key.equals(TextHelper.process(""))) {
                            flag = data.get(key).equalsIgnoreCase(Boolean.TRUE.toString());
                        } else if (key.equals(TextHelper.process(""))) {
                            mediaSource = data.get(key);
                        } else if (key.equals(TextHelper.process(""))) {
                            source = data.get(key);
                        } else if (key.equals(TextHelper.process(""))) {
                            partner = data.get(key);
                        } else if (key.equals(TextHelper.process(""))) {
                            status = data.get(key);
                        } else if (key.equals(TextHelper.process(""))) {
                            campaign = data.get(key);
                        } else if (key.equals(TextHelper.process(""))) {
                            adSet = data.get(key);
                        } else if (key.equals(TextHelper.process(""))) {
                            adName = data.get(key);
                        } else if (key.equals(TextHelper.process(""))) {
                            adLink = data.get(key);
                        }
                    }

                    // The three flags are exclusive in order: flagB is checked only when flag is
                    // false, and flagC only when both are false, so at most one of them ends up
                    // true.
                    if (!flag && TextHelper.process("")
                            .equalsIgnoreCase(source)) {
                        flag = true;
                    }

                    if (!flag && (TextHelper.process("")
                            .equalsIgnoreCase(source)
                            || TextHelper.process("")
                            .equalsIgnoreCase(source)
                            || (!TextUtils.isEmpty(partner)
                            && !TextHelper.process("")
                            .equalsIgnoreCase(partner) && TextUtils.isEmpty(source)))) {
                        flagB = true;
                    }
                    // flagC covers, among others, an empty source whose partner is empty or equals
                    // the constant compared in the flagB check.
                    if (!flag
                            && !flagB
                            && (TextHelper.process("").equals(status) || TextUtils.isEmpty(source))) {
                        flagC = true;
                    }
                    boolean isUpdated = false;
                    if (flag) {
                        isUpdated = GaReferReceiver.updateBuyUser(TextHelper.process(""), "", mediaSource, campaign,
                                adSet, adName, adLink);
                    } else if (flagB) {
                        isUpdated = GaReferReceiver.updateBuyUser(TextHelper.process(""), "", mediaSource, campaign,
                                adSet, adName, adLink);
                    } else if (flagC) {
                        isUpdated = GaReferReceiver.updateThirdBuyUser(TextHelper.process(""), "", mediaSource,
                                campaign, adSet, adName, adLink);
                    } else {
                        // With no flag set, a non-empty source is passed in place of mediaSource;
                        // otherwise the second update method receives mediaSource.
                        if (!TextUtils.isEmpty(source)) {
                            isUpdated = GaReferReceiver.updateBuyUser(TextHelper.process(""), "", source, campaign,
                                    adSet, adName, adLink);
                        } else {
                            isUpdated = GaReferReceiver.updateSecondBuyUser(TextHelper.process(""), "", mediaSource,
                                    campaign, adSet, adName, adLink);
                        }
                    }

                    // Reporting and registerDefaults run whichever update method was chosen and
                    // whether or not it returned true.
                    EventReporter.reportEvent(appContext, data);
                    if(callback != null){
                        callback.registerDefaults();
                    }

                    if (isUpdated) {
                        // Posting to the main looper makes resetState run on the UI thread about
                        // five seconds after the update, whatever thread delivered the data.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.resetState();
                                }
                            }
                        }, 5000);
                    }
                } else {
                    return;
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
                if (data != null && !data.isEmpty()) {
                    // App-open attribution data is only forwarded and does not go through the
                    // classification above.
                    EventReporter.sendEventMap(data);
                    return;
                } else {
                    return;
                }
            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };
    }

    public static void init(Application application, Context context){
        // The application context is stored so the listener can report events without holding an
        // Activity.
        instance.appContext = context.getApplicationContext();
        // The SDK receives the prepared listener here, before tracking starts.
        com.appsflyer.AppsFlyerLib.getInstance().init(devKey, instance.conversionListener, instance.appContext);
        com.appsflyer.AppsFlyerLib.getInstance().startTracking(application, devKey);
        com.appsflyer.AppsFlyerLib.getInstance()._U7I5K_(false);
    }

    public static void setCallback(ConversionCallback callback){
        instance.callback = callback;
    }

}
