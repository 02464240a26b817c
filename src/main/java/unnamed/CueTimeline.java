/*
 * Pairs an array of cues with a parallel array of times, and answers index, time and current-cue
 * queries by passing timesUs to the cV_JJu5 helpers.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/* package */ final class CueTimeline implements com.google.android.exoplayer2.text.k6z_u1 {

    private final com.google.android.exoplayer2.text.ZnH6Vi5[] cues;
    private final long[] timesUs;

    public CueTimeline(com.google.android.exoplayer2.text.ZnH6Vi5[] cues, long[] timesUs) {
        this.cues = cues;
        this.timesUs = timesUs;
    }

    @Override
    public int _U7I5K_(long timeUs) {
        int index = com.google.android.exoplayer2.util.cV_JJu5.ZnH6Vi5(timesUs, timeUs, false, false);
        // An index equal to timesUs.length means there is no later time, which is reported as -1.
        return index < timesUs.length ? index : /* no next event */ -1;
    }

    @Override
    public int ZnH6Vi5() {
        return timesUs.length;
    }

    @Override
    public long _U7I5K_(int index) {
        // These two checks reject any index outside 0 to timesUs.length - 1 before the array is
        // read.
        com.google.android.exoplayer2.util._U7I5K_._U7I5K_(index >= 0);
        com.google.android.exoplayer2.util._U7I5K_._U7I5K_(index < timesUs.length);
        return timesUs[index];
    }

    @Override
    public List<com.google.android.exoplayer2.text.ZnH6Vi5> ZnH6Vi5(long timeUs) {
        int index = com.google.android.exoplayer2.util.cV_JJu5._U7I5K_(timesUs, timeUs, true, false);
        // A null cue slot counts as a gap between cues, so it gives an empty list, just as -1
        // does.
        if (index == -1 || cues[index] == null) {
            // We're not inside/at the start of a cue.
            return Collections.emptyList();
        }
        return Collections.singletonList(cues[index]);
    }
}
