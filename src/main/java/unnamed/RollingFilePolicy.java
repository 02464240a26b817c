/*
 * Contract for rolling a file over and cancelling time-based rollover.
 */
package unnamed;

import java.io.IOException;

public interface RollingFilePolicy {
    boolean rollFileOver() throws IOException;

    void cancelTimeBasedFileRollOver();

}
