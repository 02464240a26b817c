/*
 * Subtitle output buffer whose release hands the buffer back to its owning decoder through
 * releaseOutputBuffer.
 */
package unnamed;

import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

public final class CompletionHandler extends SubtitleOutputBuffer {
  private final BaseSubtitleDecoder sink;

  public CompletionHandler(BaseSubtitleDecoder sink) {
    this.sink = sink;
  }

  @Override
  public final void release() {
    sink.releaseOutputBuffer(this);
  }
}
