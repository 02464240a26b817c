package unnamed;

import com.google.android.exoplayer2.Format;

/** A media track. */
public final class Track {

  /** The track identifier. */
  public final int id;
  /** The type of the track. */
  public final int type;
  /** The track timescale. */
  public final long timescale;
  /** The movie timescale. */
  public final long movieTimescale;
  /** The duration of the track's samples. */
  public final long durationUs;
  /** The track format. */
  public final Format format;
  /** The sample transformation. */
  public final int sampleTransformation;
  /** Entries describing the track's sample descriptions. */
  public final TrackEncryption[] sampleDescriptionEncryptionBoxes;
  /** The NAL unit length field length. */
  public final int nalUnitLengthFieldLength;
  /** Durations of edit list segments. */
  public final long[] editListDurations;
  /** Media times for edit list segments. */
  public final long[] editListMediaTimes;

  public Track(
      int id,
      int type,
      long timescale,
      long movieTimescale,
      long durationUs,
      Format format,
      int sampleTransformation,
      TrackEncryption[] sampleDescriptionEncryptionBoxes,
      int nalUnitLengthFieldLength,
      long[] editListDurations,
      long[] editListMediaTimes) {
    this.id = id;
    this.type = type;
    this.timescale = timescale;
    this.movieTimescale = movieTimescale;
    this.durationUs = durationUs;
    this.format = format;
    this.sampleTransformation = sampleTransformation;
    this.sampleDescriptionEncryptionBoxes = sampleDescriptionEncryptionBoxes;
    this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
    this.editListDurations = editListDurations;
    this.editListMediaTimes = editListMediaTimes;
  }
}
