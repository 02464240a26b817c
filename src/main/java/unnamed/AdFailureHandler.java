package unnamed;

/**
 * Hands errors caught in the ad layer to the ErrorHandler set on AdManager; null is nothing to
 * hand on.
 */
public class AdFailureHandler {

    public static boolean handle(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        ErrorHandler handler = AdManager.getInstance().getErrorHandler();
        return handler != null && handler.handleError(throwable);
    }
}
