/*
 * Reports each ad unit once, keeping its state as booleans in PrefStore. logEvent reads the shared
 * settings and, when they are missing or reportCheckEvents is off, only writes a debug log and
 * returns. Otherwise it runs clearFlags, then checks whether the ad unit's own key is already
 * true; if not, it sets it and sends an exception event through StatController. A unit is
 * therefore sent at most once until its preference is removed. clearFlags sets eleven flag keys to
 * false, but only while guardKey is absent.
 */
package unnamed;

import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.DebugLog;

public class AdEventTracker {
    /**
     * Tag for every debug line written by this class.
     */
    public static final String logTag = NessStringDecryptor.decrypt("");
    public static final String flagSeenKey = NessStringDecryptor.decrypt("");
    public static final String flagLoadedKey = NessStringDecryptor.decrypt("");
    public static final String flagShownKey = NessStringDecryptor.decrypt("");
    public static final String adUnitKey = NessStringDecryptor.decrypt("");
    public static final String flagClickedKey = NessStringDecryptor.decrypt("");
    public static final String flagRewardedKey = NessStringDecryptor.decrypt("");
    public static final String flagClosedKey = NessStringDecryptor.decrypt("");
    public static final String flagFailedKey = NessStringDecryptor.decrypt("");
    public static final String flagPausedKey = NessStringDecryptor.decrypt("");
    public static final String flagResumedKey = NessStringDecryptor.decrypt("");
    public static final String flagStartedKey = NessStringDecryptor.decrypt("");
    public static final String guardKey = NessStringDecryptor.decrypt("");

    public static void logEvent(String adUnit) {
        com.bumptech.glide.request.AdSettings settings = com.facebook.internal.AdCore.getSettings();
        if (null == settings || !settings.reportCheckEvents) {
            if (DebugLog.isEnabled()){
                DebugLog.log(logTag, NessStringDecryptor.decrypt("") + adUnit);
            }
            return;
        }
        // Called on every reportable event, before the per-unit check.
        clearFlags();
        // The ad unit string itself is the preference key, so it shares one namespace with the
        // flag keys above.
        if (!PrefStore.getBoolean(adUnit, false)) {//not logged yet
            if (DebugLog.isEnabled()){
                DebugLog.log(logTag, NessStringDecryptor.decrypt("") + adUnit);
            }
            // The flag is set before the event is sent, so a send that fails is not retried on a
            // later call.
            PrefStore.putBoolean(adUnit, true);
            StatController.getInstance().createExceptionEvent(adUnit).send();
        }
    }

    // resets all flags unless the guard key is already stored
    public static void clearFlags() {
        // Only the presence of guardKey matters, not its value. This class never writes guardKey,
        // so within this code the reset runs on every call.
        if (!PrefStore.contains(guardKey)){
            PrefStore.putBoolean(flagSeenKey, false);
            PrefStore.putBoolean(flagLoadedKey, false);
            PrefStore.putBoolean(flagShownKey, false);
            PrefStore.putBoolean(adUnitKey, false);
            PrefStore.putBoolean(flagClickedKey, false);
            PrefStore.putBoolean(flagRewardedKey, false);
            PrefStore.putBoolean(flagClosedKey, false);
            PrefStore.putBoolean(flagFailedKey, false);
            PrefStore.putBoolean(flagPausedKey, false);
            PrefStore.putBoolean(flagResumedKey, false);
            PrefStore.putBoolean(flagStartedKey, false);
        }
    }
}
