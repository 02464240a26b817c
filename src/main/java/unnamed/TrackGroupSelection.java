/*
 * Holds a fixed choice of tracks from one TrackGroup, ordered from largest to smallest value of
 * each Format's ZnH6Vi5 field. The constructor reads the chosen formats, sorts them, and rebuilds
 * the index array from the sorted formats so that formats[i] and tracks[i] describe the same
 * track. Equality and hashing depend on the group's identity and the sorted indices, so selections
 * given the same indices in different orders are equal.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Base {@link MediaTrackInfo} implementation. Makes a fixed selection of tracks belonging to a
 * {@link TrackGroup}.
 */
public abstract class TrackGroupSelection implements MediaTrackInfo {
    /**
     * Sorted copy of the selected formats; each position matches the same position in tracks.
     */
    private final Format[] formats;
    protected final TrackGroup trackGroup;
    protected final int length;
    protected final int[] tracks;

    private final long[] blacklistTimes;
    private int cachedHash;

    /**
     * @param trackGroup The {@link TrackGroup}.
     * @param tracks     The indices of the selected tracks within the {@link TrackGroup}. Must
     *                   not be null or empty. May be in any order.
     */
    public TrackGroupSelection(TrackGroup trackGroup, int... tracks) {
        Assertions.ZnH6Vi5(tracks.length > 0);
        this.trackGroup = Assertions._U7I5K_(trackGroup);
        this.length = tracks.length;
        formats = new Format[length];
        for (int i = 0; i < tracks.length; i++) {
            formats[i] = trackGroup.getFormat(tracks[i]);
        }
        // Example: with tracks {2, 0}, format 0 having ZnH6Vi5 800 and format 2 having 500, the
        // sort gives [format0, format2] and tracks becomes {0, 2}.
        Arrays.sort(formats, new BitrateComparator());
        this.tracks = new int[length];
        for (int i = 0; i < length; i++) {
            // Indices are recovered from the sorted formats with indexOf, not carried through the
            // sort, so each entry is the group index of the format at that position.
            this.tracks[i] = trackGroup.indexOf(formats[i]);
        }
        blacklistTimes = new long[length];
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return trackGroup;
    }

    @Override
    public final int getTrackCount() {
        return tracks.length;
    }

    @Override
    public final Format getFormat(int index) {
        return formats[index];
    }

    /**
     * The value returned is a track index within trackGroup at this sorted position.
     */
    @Override
    public final int getTrackType(int index) {
        return tracks[index];
    }

    // Object overrides.

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash, so a result that is itself 0 is recomputed on each call. The
        // group is hashed by identity to agree with the == test in equals.
        if (cachedHash == 0) {
            int result = System.identityHashCode(trackGroup);
            result = 31 * result + Arrays.hashCode(tracks);
            cachedHash = result;
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackGroupSelection other = (TrackGroupSelection) obj;
        // Requires the same runtime class, the same TrackGroup instance and identical sorted index
        // arrays.
        return trackGroup == other.trackGroup && Arrays.equals(tracks, other.tracks);
    }

    private static final class BitrateComparator implements Comparator<Format> {

        @Override
        public int compare(Format o1, Format o2) {
            // A positive result puts o1 after o2, giving largest ZnH6Vi5 first.
            return o2.ZnH6Vi5 - o1.ZnH6Vi5;
        }
    }
}
