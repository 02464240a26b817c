package unnamed;

/**
 * Gets the errors the ad layer catches; returns true when the error is handled.
 */
public interface ErrorHandler {
    boolean handleError(Throwable throwable);
}
