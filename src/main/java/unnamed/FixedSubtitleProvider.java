/*
 * ExoPlayer Subtitle that shows one fixed cue list for the whole playback: a single event at time
 * 0, no later event (-1), and the same list for any timestamp.
 */
package unnamed;

import java.util.List;

final class FixedSubtitleProvider implements com.google.android.exoplayer2.text.Subtitle {

    private final List<com.google.android.exoplayer2.text.Cue> cues;

    public FixedSubtitleProvider(List<com.google.android.exoplayer2.text.Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return -1;
    }

    @Override
    public List<com.google.android.exoplayer2.text.Cue> getCues(long timeUs) {
        return cues;
    }
}
