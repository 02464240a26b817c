/*
 * Declares reading, skipping and peeking over a byte input, with a read position and a separate
 * peek position. All methods except resetPeekPosition, getPeekPosition and getPosition may throw
 * IOException or InterruptedException.
 */
package unnamed;

import java.io.IOException;

public interface StreamReader {
    void advancePosition(int length) throws IOException, InterruptedException;

    int read(int length) throws IOException, InterruptedException;

    int readBytes(byte[] buffer, int offset, int length) throws IOException, InterruptedException;

    void readFully(byte[] buffer, int offset, int length) throws IOException, InterruptedException;

    boolean readOrPeek(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    void skipFully(int length) throws IOException, InterruptedException;

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    void peekFully(byte[] buffer, int offset, int length) throws IOException, InterruptedException;
}
