package unnamed;

/** A track selection. */
public final class TrackSelectorResult {

  /** The groups of tracks. */
  public final com.google.android.exoplayer2.source.Xw4Ho_B groups;
  /** The selection for each renderer. */
  public final ItemArray selections;
  /** An opaque object associated with the {@link #selections}. */
  public final Object info;
  /** The configuration for each renderer. */
  public final com.google.android.exoplayer2.cVc1sA[] renderers;

  public TrackSelectorResult(com.google.android.exoplayer2.source.Xw4Ho_B groups,
                             ItemArray selections, Object info,
                             com.google.android.exoplayer2.cVc1sA[] renderers) {
    this.groups = groups;
    this.selections = selections;
    this.info = info;
    this.renderers = renderers;
  }

  /**
   * Returns whether this result is equivalent to {@code other} for the renderer at given {@code
   * index}.
   *
   * <p>Two results are equivalent for a renderer if the {@link #renderers} and {@link
   * #selections} are equal.
   *
   * @param other The other result.
   * @param index The renderer index.
   * @return True if the two results are equivalent for the renderer at the given {@code index}.
   */
  public boolean isRendererEquivalentTo(
      TrackSelectorResult other, int index) {
    if (other == null) {
      return false;
    }
    return com.google.android.exoplayer2.util.cV_JJu5._U7I5K_(selections.get(index),
        other.selections.get(index))
        && com.google.android.exoplayer2.util.cV_JJu5._U7I5K_(renderers[index],
        other.renderers[index]);
  }

  /**
   * Returns whether this result is equivalent to {@code other}.
   *
   * <p>Two results are equivalent if they have equal selections and renderer configurations.
   *
   * @param other The other result.
   * @return Returns whether this result is equivalent to the given {@code other} one.
   */
  public boolean isEquivalentTo(TrackSelectorResult other) {
    if (other == null) {
      return false;
    }
    for (int i = 0; i < selections.size; i++) {
      if (!isRendererEquivalentTo(other, i)) {
        return false;
      }
    }
    return true;
  }

}
