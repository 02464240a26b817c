/*
 * Declares five methods. sniff and read take a StreamReader and may throw IOException or
 * InterruptedException; setOutput, seek and release declare no checked exceptions.
 */
package unnamed;

import java.io.IOException;

public interface Extractor {
    boolean sniff(StreamReader streamReader) throws IOException, InterruptedException;

    void setOutput(AdLoaderCallback output);

    void release();

    void seek(long position, long timeUs);

    int read(StreamReader streamReader, PositionHolder seekPosition) throws IOException, InterruptedException;
}
