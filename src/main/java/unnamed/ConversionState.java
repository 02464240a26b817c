package unnamed;

/**
 * Whether the attribution of this install needs no more handling.
 */
public class ConversionState {

    /**
     * True once the user is a buy user, as GaReferReceiver also checks before it reads a
     * referrer.
     */
    public static boolean isHandled() {
        return ReferrerManager.isFlagA();
    }
}
