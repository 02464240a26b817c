package unnamed;

/**
 * Told when the install attribution (GaReferReceiver, AppsFlyerTracker) has been read:
 * registerDefaults() at once, resetState() 5 s later when the user's buy-user tier changed.
 */
public interface ConversionCallback {

    void registerDefaults();

    void resetState();
}
