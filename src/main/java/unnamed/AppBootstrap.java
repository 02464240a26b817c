/*
 * Implements the conversion callback in two ways: registerDefaults records four referrer values
 * (source, campaign, account key, channel key) as stat events, and resetState refreshes
 * ConfigManager2 and then re-initialises SessionConfig.
 */
package unnamed;

public class AppBootstrap implements ConversionCallback {

    @Override
    public void registerDefaults() {
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyTwo, ReferrerManager.getReferrerSource());
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyThree, ReferrerManager.getCampaign());
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyFour, ReferrerManager.getAccountKey());
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyFive, ReferrerManager.getChannelKey());
    }

    @Override
    public void resetState() {
        ConfigManager2.getInstance().refreshAll();
        try {
            // Any Throwable from init, Errors included, is swallowed, so a failed init does not
            // escape resetState.
            SessionConfig.getInstance().init();
        } catch (Throwable ignore) {
            // If initialization fails, skip silently.
        }
    }
}
