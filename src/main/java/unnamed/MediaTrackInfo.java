/*
 * Exposes a subset of one TrackGroup's tracks by index, with a factory building one from a group
 * and indices.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface MediaTrackInfo {
    public interface Factory {
        MediaTrackInfo createTracks(TrackGroup trackGroup, int... indices);
    }
    public TrackGroup getTrackGroup();
    public int getTrackCount();
    public Format getFormat(int index);
    public int getTrackType(int index);
}
