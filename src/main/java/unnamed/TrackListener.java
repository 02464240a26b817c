/*
 * Receives changed lists of LogEvent, optionally with a debug scene string.
 */
package unnamed;

import java.util.List;

public interface TrackListener {
    void onTracksChanged(List<LogEvent> tracks);

    void onTracksChanged(List<LogEvent> tracks, String debugScene);
}
