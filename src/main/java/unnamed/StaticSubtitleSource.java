/*
 * A subtitle with a single event at time 0. Before that time no cues are shown; from then on the
 * fixed cue list applies.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

final class StaticSubtitleSource implements Subtitle {

    private final List<Cue> cues;

    public StaticSubtitleSource(List<Cue> cues) {
        // The wrapper makes the cues read-only for callers, but it is a view, so later changes to
        // the caller's list still show through.
        this.cues = Collections.unmodifiableList(cues);
    }

    @Override
    public long getEventTime(int index) {
        com.google.android.exoplayer2.util._U7I5K_._U7I5K_(index == 0);
        return 0L;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Negative times point to the event at index 0. At time 0 or later there is no next event,
        // which is signalled by -1.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
    }
}
