/*
 * Declares a sink for one track: sample bytes come from an input or a data buffer, then each
 * sample gets its timing, flags, size and offset, and the format is set separately.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util._Ri5HSl;

import java.io.IOException;

public interface TrackOutput {

  int readSampleData(ExtractorInput input, int length, boolean allowEndOfInput)
      throws IOException, InterruptedException;

  void appendData(_Ri5HSl data, int length);

  void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionData);

  void setFormat(Format format);

}
