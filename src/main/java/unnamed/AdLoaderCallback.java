package unnamed;

public interface AdLoaderCallback {

  void endTracks();

  /**
   * Returns the {@link TrackOutput} for the given track.
   *
   * @param id The id of the track.
   * @param type The track type.
   */
  TrackOutput track(int id, int type);

  void setSeekMap(PlaybackClock seekMap);

}
