/*
 * Contract for a clock that reports its current time and running state and can be advanced by a
 * skip amount.
 */
package unnamed;

public interface PlaybackClock {

    long getCurrentTime();

    boolean isRunning();

    long advance(long skipUs);

}
