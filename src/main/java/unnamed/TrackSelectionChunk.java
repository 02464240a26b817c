package unnamed;

/** A {@link TrackGroupSelection} with a reason and data associated with the selection. */
public final class TrackSelectionChunk extends TrackGroupSelection {

  private final Object trackSelectionData;
  private final int trackSelectionReason;

  /**
   * @param trackGroup The track group.
   * @param track The index of the selected track within the track group.
   */
  public TrackSelectionChunk(com.google.android.exoplayer2.source._yRtD$E trackGroup, int track) {
    this(trackGroup, track, 0, null);
  }

  public TrackSelectionChunk(
      com.google.android.exoplayer2.source._yRtD$E trackGroup,
      int track,
      int trackSelectionReason,
      Object trackSelectionData) {
    super(trackGroup, track);
    this.trackSelectionReason = trackSelectionReason;
    this.trackSelectionData = trackSelectionData;
  }
}
