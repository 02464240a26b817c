package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.Map;

public abstract class BaseTrackSelector extends TrackSelector {

  private final SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides =
      new SparseArray<Map<TrackGroupArray, SelectionOverride>>();
  private final SparseBooleanArray rendererDisabled = new SparseBooleanArray();
  private MappedTrackInfo info;
  private int seed = 0;

  /**
   * Returns whether there is an override for a given {@link TrackGroupArray}.
   *
   * @param rendererIndex The renderer index.
   * @param groups The {@link TrackGroupArray}.
   * @return Whether there is an override.
   */
  public final boolean hasOverride(int rendererIndex, TrackGroupArray groups) {
    Map<TrackGroupArray, SelectionOverride> overrides = this.overrides.get(rendererIndex);
    return overrides != null && overrides.containsKey(groups);
  }

  @Override
  public final TrackSelectorResult selectTracks(
      RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups)
      throws ExoPlaybackException {
    // Structures into which data will be written during the selection. The extra item at the end
    // of each array is to store data associated with unassociated tracks.
    int[] rendererTrackGroupCounts = new int[rendererCapabilities.length + 1];
    TrackGroup[][] rendererTrackGroups = new TrackGroup[rendererCapabilities.length + 1][];
    int[][][] rendererFormatSupports = new int[rendererCapabilities.length + 1][][];
    for (int i = 0; i < rendererTrackGroups.length; i++) {
      rendererTrackGroups[i] = new TrackGroup[trackGroups.length];
      rendererFormatSupports[i] = new int[trackGroups.length][];
    }

    // Determine the extent to which each renderer supports mixed mimeType adaptation.
    int[] mixedMimeTypeAdaptationSupport = getRendererSupport(rendererCapabilities);

    // Associate each group to a preferred renderer, and evaluate the format support of each group.
    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
      TrackGroup trackGroup = trackGroups.get(groupIndex);
      int rendererIndex = findRenderer(rendererCapabilities, trackGroup);
      int[] formatSupport = rendererIndex == rendererCapabilities.length ? new int[trackGroup.length]
          : getFormatSupport(rendererCapabilities[rendererIndex], trackGroup);
      int trackGroupIndex = rendererTrackGroupCounts[rendererIndex];
      rendererTrackGroups[rendererIndex][trackGroupIndex] = trackGroup;
      rendererFormatSupports[rendererIndex][trackGroupIndex] = formatSupport;
      rendererTrackGroupCounts[rendererIndex]++;
    }

    // Package up the track information and selections.
    TrackGroupArray[] rendererTrackGroupArrays = new TrackGroupArray[rendererCapabilities.length];
    int[] rendererTrackTypes = new int[rendererCapabilities.length];
    for (int i = 0; i < rendererCapabilities.length; i++) {
      int rendererTrackGroupCount = rendererTrackGroupCounts[i];
      rendererTrackGroupArrays[i] =
          new TrackGroupArray(Arrays.copyOf(rendererTrackGroups[i], rendererTrackGroupCount));
      rendererFormatSupports[i] = Arrays.copyOf(rendererFormatSupports[i], rendererTrackGroupCount);
      rendererTrackTypes[i] = rendererCapabilities[i].getTrackType();
    }
    int unassociatedTrackGroupCount = rendererTrackGroupCounts[rendererCapabilities.length];
    TrackGroupArray unassociatedTrackGroupArray = new TrackGroupArray(
        Arrays.copyOf(rendererTrackGroups[rendererCapabilities.length], unassociatedTrackGroupCount));

    MediaTrackInfo[] rendererTrackSelections = selectTracksForRenderers(rendererCapabilities,
        rendererTrackGroupArrays, rendererFormatSupports);

    // Apply per track group overrides.
    for (int i = 0; i < rendererCapabilities.length; i++) {
      if (rendererDisabled.get(i)) {
        // There's a selection to disable the renderer.
        rendererTrackSelections[i] = null;
      } else {
        TrackGroupArray allOverrides = rendererTrackGroupArrays[i];
        if (hasOverride(i, allOverrides)) {
          SelectionOverride override = overrides.get(i).get(allOverrides);
          rendererTrackSelections[i] =
              override == null ? null : override.createSelection(allOverrides);
        }
      }
    }

    MappedTrackInfo mappedTrackInfo = new MappedTrackInfo(rendererTrackTypes, rendererTrackGroupArrays,
        mixedMimeTypeAdaptationSupport, rendererFormatSupports, unassociatedTrackGroupArray);
    // Initialize the renderer configurations to the default configuration for all renderers with
    // selections, and null otherwise.
    RendererConfiguration[] rendererConfigurations =
        new RendererConfiguration[rendererCapabilities.length];
    for (int i = 0; i < rendererCapabilities.length; i++) {
      rendererConfigurations[i] = rendererTrackSelections[i] != null
          ? RendererConfiguration.DEFAULT
          : null;
    }

    // Share the audio session id between one audio and one video renderer where possible.
    maybeConfigureAdaptation(rendererCapabilities, rendererTrackGroupArrays, rendererFormatSupports,
        rendererConfigurations, rendererTrackSelections, seed);

    // Construct the trackSelectionArray.
    return new TrackSelectorResult(trackGroups, new ItemArray(rendererTrackSelections),
        mappedTrackInfo, rendererConfigurations);
  }

  /**
   * Called from {@link #selectTracks(RendererCapabilities[], TrackGroupArray)} to make a
   * selection for each renderer.
   *
   * @param rendererCapabilities The {@link RendererCapabilities} for each renderer.
   * @param rendererTrackGroupArrays An array of {@link TrackGroupArray}s with the {@link TrackGroup}s
   *     available to each renderer.
   * @param rendererFormatSupports The format support of each track, per renderer and track group.
   * @return Track selections for each renderer. A null selection indicates the renderer should be
   *     disabled.
   * @throws ExoPlaybackException If an error occurs selecting tracks.
   */
  protected abstract MediaTrackInfo[] selectTracksForRenderers(
      RendererCapabilities[] rendererCapabilities, TrackGroupArray[] rendererTrackGroupArrays,
      int[][][] rendererFormatSupports) throws ExoPlaybackException;

  @Override
  public final void setInfo(Object info) {
    this.info = (MappedTrackInfo) info;
  }

  /**
   * Returns the index of the renderer to which a track group should be assigned.
   *
   * @return The index of the renderer, or {@code rendererCapabilities.length} if no renderer could
   *     be found.
   * @throws com.google.android.exoplayer2.ExoPlaybackException If an error occurs finding the renderer.
   */
  private static int findRenderer(RendererCapabilities[] rendererCapabilities, TrackGroup group)
      throws ExoPlaybackException {
    int bestRendererIndex = rendererCapabilities.length;
    int bestRendererSupport = 0;
    for (int rendererIndex = 0; rendererIndex < rendererCapabilities.length; rendererIndex++) {
      RendererCapabilities rendererCapability = rendererCapabilities[rendererIndex];
      for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
        // The support level sits in the lowest three bits; 4 means fully handled.
        int support = rendererCapability.supportsFormat(group.getFormat(trackIndex)) & 7;
        if (support > bestRendererSupport) {
          bestRendererIndex = rendererIndex;
          bestRendererSupport = support;
          if (bestRendererSupport == 4) {
            return bestRendererIndex;
          }
        }
      }
    }
    return bestRendererIndex;
  }

  /**
   * Calls {@link RendererCapabilities#supportsFormat} for each track in {@code group}
   * to determine the formats being requested.
   *
   * @param rendererCapability The renderer.
   * @param group The group.
   * @return An array containing the supported formats.
   * @throws com.google.android.exoplayer2.ExoPlaybackException If an error occurs determining the format
   *     support.
   */
  private static int[] getFormatSupport(RendererCapabilities rendererCapability, TrackGroup group)
      throws ExoPlaybackException {
    int[] formatSupport = new int[group.length];
    for (int i = 0; i < group.length; i++) {
      formatSupport[i] = rendererCapability.supportsFormat(group.getFormat(i));
    }
    return formatSupport;
  }

  /** Calls {@link RendererCapabilities#supportsMixedMimeTypeAdaptation()} for each renderer. */
  private static int[] getRendererSupport(RendererCapabilities[] rendererCapabilities)
      throws ExoPlaybackException {
    int[] result = new int[rendererCapabilities.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = rendererCapabilities[i].supportsMixedMimeTypeAdaptation();
    }
    return result;
  }

  /**
   * Gives exactly one audio renderer (type 1) and one video renderer (type 2) a shared
   * configuration with the given audio session id, if each is the only one of its type whose
   * selection passes {@link #canAdapt}. Does nothing when the id is 0.
   */
  private static void maybeConfigureAdaptation(RendererCapabilities[] rendererCapabilities,
      TrackGroupArray[] rendererTrackGroups, int[][][] rendererFormatSupports,
      RendererConfiguration[] rendererConfigurations, MediaTrackInfo[] rendererTrackSelections,
      int seed) {
    if (seed == 0) {
      return;
    }
    int audioRendererIndex = -1;
    int videoRendererIndex = -1;
    boolean configureAudioAndVideoRenderers = true;
    for (int i = 0; i < rendererCapabilities.length; i++) {
      int rendererType = rendererCapabilities[i].getTrackType();
      MediaTrackInfo rendererTrackSelection = rendererTrackSelections[i];
      if ((rendererType == 1 || rendererType == 2) && rendererTrackSelection != null
          && canAdapt(rendererFormatSupports[i], rendererTrackGroups[i], rendererTrackSelection)) {
        if (rendererType == 1) {
          if (audioRendererIndex != -1) {
            configureAudioAndVideoRenderers = false;
            break;
          }
          audioRendererIndex = i;
        } else {
          if (videoRendererIndex != -1) {
            configureAudioAndVideoRenderers = false;
            break;
          }
          videoRendererIndex = i;
        }
      }
    }

    configureAudioAndVideoRenderers &= audioRendererIndex != -1 && videoRendererIndex != -1;
    if (configureAudioAndVideoRenderers) {
      rendererConfigurations[videoRendererIndex] = rendererConfigurations[audioRendererIndex] =
          new RendererConfiguration(seed);
    }
  }

  /**
   * Returns whether every track enabled by {@code trackSelection} has the 0x10 support flag set.
   *
   * @param formatSupport The support of each format, per track group.
   * @param trackGroups The track groups.
   * @param trackSelection The selection whose tracks are checked.
   * @return Whether all enabled tracks carry the flag.
   */
  private static boolean canAdapt(int[][] formatSupport, TrackGroupArray trackGroups,
      MediaTrackInfo trackSelection) {
    if (trackSelection == null) {
      return false;
    }
    int trackGroupIndex = trackGroups.indexOf(trackSelection.getTrackGroup());
    for (int i = 0; i < trackSelection.getTrackCount(); i++) {
      if ((formatSupport[trackGroupIndex][trackSelection.getTrackType(i)] & 0x10) != 16) {
        return false;
      }
    }
    return true;
  }

  /** Represents the mapping between {@link RendererCapabilities}s and {@link TrackGroup}s. */
  public static final class MappedTrackInfo {

    /**
     * The number of renderers to which tracks can be mapped.
     */
    public final int rendererCount;

    private final int[] rendererTrackTypes;
    private final TrackGroupArray[] trackGroups;
    private final int[][][] rendererFormatSupports;
    private final int[] mixedMimeTypeAdaptationSupports;
    private final TrackGroupArray unmappedTrackGroup;

    /* package */ MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] trackGroups,
        int[] rendererMixedMimeTypeAdaptationSupports,
        int[][][] rendererFormatSupports, TrackGroupArray unmappedTrackGroup) {
      this.rendererTrackTypes = rendererTrackTypes;
      this.trackGroups = trackGroups;
      this.rendererFormatSupports = rendererFormatSupports;
      this.mixedMimeTypeAdaptationSupports = rendererMixedMimeTypeAdaptationSupports;
      this.unmappedTrackGroup = unmappedTrackGroup;
      this.rendererCount = trackGroups.length;
    }
  }

  /** A track selection override for a {@link BaseTrackSelector}. */
  public static final class SelectionOverride {

    public MediaTrackInfo.Factory factory;
    public int[] tracks;
    public int groupIndex;

    public MediaTrackInfo createSelection(TrackGroupArray groups) {
      return factory.createTracks(groups.get(groupIndex), tracks);
    }
  }

}
