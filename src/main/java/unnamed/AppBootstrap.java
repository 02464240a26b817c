package unnamed;

public class AppBootstrap implements ConversionCallback {

    @Override
    public void registerDefaults() {
        // Sends each stored attribution value to StatController under its own event key.
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyTwo, AccountPrefs.getReferrerSource());
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyThree, AccountPrefs.getCampaign());
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyFour, AccountPrefs.getAccountKey());
        StatController.getInstance().createEvent(EventReporter.EventKeys.keyFive, AccountPrefs.getChannelKey());
    }

    @Override
    public void resetState() {
        // Configs are refreshed before the session config is initialised again.
        ConfigManager2.getInstance().refreshAll();
        try {
            StatController.getInstance().getConfig().getSessionConfig().init();
        } catch (Throwable ignore) {
            // If initialization fails, skip silently.
        }
    }
}
