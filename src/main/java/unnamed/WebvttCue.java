package unnamed;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.Log;

/** A representation of a WebVTT cue. */
/* package */ final class WebvttCue extends com.google.android.exoplayer2.text.Cue {

  public final long startTime;
  public final long endTime;

  public WebvttCue(CharSequence text) {
    this(
        /* startTime= */ 0,
        /* endTime= */ 0,
        text);
  }

  public WebvttCue(long startTime, long endTime, CharSequence text) {
    this(
        startTime,
        endTime,
        text,
        /* textAlignment= */ null,
        /* line= */ Float.MIN_VALUE,
        /* lineType= */ Integer.MIN_VALUE,
        /* lineAnchor= */ Integer.MIN_VALUE,
        /* position= */ Float.MIN_VALUE,
        /* positionAnchor= */ Integer.MIN_VALUE,
        /* size= */ Float.MIN_VALUE);
  }

  public WebvttCue(
      long startTime,
      long endTime,
      CharSequence text,
      Layout.Alignment textAlignment,
      float line,
      int lineType,
      int lineAnchor,
      float position,
      int positionAnchor,
      float size) {
    super(
        text,
        textAlignment,
        line,
        lineType,
        lineAnchor,
        position,
        positionAnchor,
        size
    );
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * @return True if both placement values of the cue are unset, which indicates the cue should be
   * set in the default position.
   */
  public boolean isDefaultPosition() {
    return VKSauyA == Float.MIN_VALUE && _DIiEG  == Float.MIN_VALUE;
  }

  /** Builder for {@link WebvttCue} instances. */
  public static final class WebvttCueBuilder {
    private long startTime;
    private long endTime;
    private SpannableStringBuilder text;
    private Layout.Alignment alignment;
    private float line;
    private int lineType;
    private int linePosition;
    private float position;
    private int positionAnchor;
    private float size;

    public WebvttCueBuilder() {
      reset();
    }

    public void reset() {
      startTime = 0;
      endTime = 0;
      text = null;
      alignment = null;
      line = Float.MIN_VALUE;
      lineType = Integer.MIN_VALUE;
      linePosition = Integer.MIN_VALUE;
      position = Float.MIN_VALUE;
      positionAnchor = Integer.MIN_VALUE;
      size = Float.MIN_VALUE;
    }

    public WebvttCue build() {
      if (position != Float.MIN_VALUE && positionAnchor == Integer.MIN_VALUE) {
        derivePositionAnchor();
      }
      return new WebvttCue(
          startTime,
          endTime,
          text,
          alignment,
          line,
          lineType,
          linePosition,
          position,
          positionAnchor,
          size);
    }

    /**
     * Set start time of the current built cue.
     *
     * @param startTime Start time.
     */
    public WebvttCueBuilder setStartTime(long startTime) {
      this.startTime = startTime;
      return this;
    }

    /**
     * Set end time of the current built cue.
     *
     * @param endTime End time.
     */
    public WebvttCueBuilder setEndTime(long endTime) {
      this.endTime = endTime;
      return this;
    }

    /** Set the text for the current build cue. */
    public WebvttCueBuilder setText(SpannableStringBuilder text) {
      this.text = text;
      return this;
    }

    /** Set the text alignment for the current built cue. */
    public WebvttCueBuilder setAlignment(Layout.Alignment alignment) {
      this.alignment = alignment;
      return this;
    }

    /** Set the line for the current built cue. */
    public WebvttCueBuilder setLine(float line) {
      this.line = line;
      return this;
    }

    /** Set the line type for the current built cue. */
    public WebvttCueBuilder setLineType(int lineType) {
      this.lineType = lineType;
      return this;
    }

    /** Set the line anchor for the current built cue. */
    public WebvttCueBuilder setLinePosition(int linePosition) {
      this.linePosition = linePosition;
      return this;
    }

    /** Set the position for the current built cue. */
    public WebvttCueBuilder setPosition(float position) {
      this.position = position;
      return this;
    }

    /** Set the position anchor for the current built cue. */
    public WebvttCueBuilder setPositionAnchor(int positionAnchor) {
      this.positionAnchor = positionAnchor;
      return this;
    }

    /** Set the size for the current built cue. */
    public WebvttCueBuilder setSize(float size) {
      this.size = size;
      return this;
    }

    // Maps the text alignment to a position anchor
    private WebvttCueBuilder derivePositionAnchor() {
      if (alignment == null) {
        positionAnchor = Integer.MIN_VALUE;
      } else {
        switch (alignment) {
          case ALIGN_NORMAL:
            positionAnchor = 0;
            break;
          case ALIGN_CENTER:
            positionAnchor = 1;
            break;
          case ALIGN_OPPOSITE:
            positionAnchor = 2;
            break;
          default:
            Log.w("WebvttCueBuilder", "Unrecognized alignment: " + alignment);
            positionAnchor = 0;
            break;
        }
      }
      return this;
    }
  }
}
