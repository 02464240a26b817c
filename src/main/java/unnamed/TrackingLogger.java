package unnamed;

import com.valneria.desktop.StringLookup;

/**
 * Stats events of the consent and privacy screens.
 */
public class TrackingLogger {
    private static final String toggleEvent = StringLookup.lookup("");
    private static final String stateKey = StringLookup.lookup("");

    public static void trackEvent(String event) {
        Translations.getTranslator(event).send();
    }

    /**
     * The do-not-sell switch was tapped while in the given state.
     */
    public static void trackToggle(boolean selected) {
        Translations.getTranslator(toggleEvent).addParam(stateKey, String.valueOf(selected)).send();
    }
}
