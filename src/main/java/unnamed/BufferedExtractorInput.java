/*
 * Reads, skips and peeks bytes from a data source while tracking the absolute stream position.
 * Peeked bytes are buffered starting at the read position: peeks append through
 * advancePeekPosition, while reads and skips consume the buffer from the front before using the
 * source and reset the peek position to zero. readFromSource is the only path to the source.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class BufferedExtractorInput implements ExtractorInput {

    /**
     * Extra blank space to maintain in the peek buffer.
     */
    private static final int PEEK_MIN_FREE_SPACE_AFTER_RESIZE = 64 * 1024;
    /**
     * The extra blank space maintained in the peek buffer will not exceed this limit.
     */
    private static final int PEEK_MAX_FREE_SPACE = 512 * 1024;
    /**
     * Static, so shared by all instances; used only as a write target for discarded bytes and
     * never read from.
     */
    private static final byte[] SCRATCH = new byte[4096];

    private final com.google.android.exoplayer2.upstream.Nc$_GW6 dataSource;

    private final long streamLength;

    private long position;
    private byte[] peekBuffer;
    /**
     * Count of valid bytes at the head of peekBuffer, starting at position; never less than
     * peekPosition.
     */
    private int peekBufferLength;
    private int peekPosition;

    public BufferedExtractorInput(com.google.android.exoplayer2.upstream.Nc$_GW6 dataSource, long position, long streamLength) {
        this.dataSource = dataSource;
        this.position = position;
        this.streamLength = streamLength;
        peekBuffer = new byte[PEEK_MIN_FREE_SPACE_AFTER_RESIZE];
    }

    @Override
    public int readBytes(byte[] buffer, int offset, int readLength)
            throws IOException, InterruptedException {
        // If any bytes were peeked, only those are returned, even if fewer than requested; e.g. 10
        // peeked and readLength 100 returns 10.
        int bytesRead = readFromPeekBuffer(buffer, offset, readLength);
        if (bytesRead == 0) {
            bytesRead = readFromSource(buffer, offset, readLength, 0, true);
        }
        updatePosition(bytesRead);
        return bytesRead;
    }

    @Override
    public boolean readOrPeek(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        int bytesRead = readFromPeekBuffer(target, offset, length);
        // Loops until length bytes arrive; e.g. 10 peeked and length 100 copies 10, then source
        // reads fill the other 90 starting at offset+10.
        while (bytesRead < length && bytesRead != -1) {
            bytesRead = readFromSource(target, offset, length, bytesRead, allowEndOfInput);
        }
        updatePosition(bytesRead);
        return bytesRead != -1;
    }

    @Override
    public void readFully(byte[] target, int offset, int length)
            throws IOException, InterruptedException {
        readOrPeek(target, offset, length, false);
    }

    @Override
    public int read(int length) throws IOException, InterruptedException {
        // Peeked bytes are discarded first; only when none were peeked is a single source read
        // made into SCRATCH, capped at 4096 bytes.
        int bytesRead = readPeekedCount(length);
        if (bytesRead == 0) {
            bytesRead = readFromSource(SCRATCH, 0, Math.min(length, SCRATCH.length), 0, true);
        }
        updatePosition(bytesRead);
        return bytesRead;
    }

    public boolean skipFully(int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        int bytesRead = readPeekedCount(length);
        while (bytesRead < length && bytesRead != -1) {
            // The negative offset cancels readFromSource's bytesAlreadyRead shift, so each pass
            // writes at SCRATCH index 0 and asks for at most 4096 bytes; e.g. length 10000 with
            // full reads asks for 4096, then 4096, then 1808.
            int minLength = Math.min(length, bytesRead + SCRATCH.length);
            bytesRead = readFromSource(SCRATCH, -bytesRead, minLength, bytesRead, allowEndOfInput);
        }
        updatePosition(bytesRead);
        return bytesRead != -1;
    }

    @Override
    public void advancePosition(int length) throws IOException, InterruptedException {
        skipFully(length, false);
    }

    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        // The peeked bytes end at peekPosition, so this copies the length bytes just peeked.
        System.arraycopy(peekBuffer, peekPosition - length, target, offset, length);
        return true;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length)
            throws IOException, InterruptedException {
        peekFully(target, offset, length, false);
    }

    public boolean advancePeekPosition(int length, boolean allowEndOfInput)
            throws IOException, InterruptedException {
        ensurePeekCapacity(length);
        // Bytes already buffered past peekPosition are reused; e.g. 30 buffered and length 50
        // reads only 20 from the source.
        int peekBufferRemainingBytes = Math.min(peekBufferLength - peekPosition, length);
        int bytesPeeked = peekBufferRemainingBytes;
        while (bytesPeeked < length) {
            bytesPeeked = readFromSource(
                    peekBuffer, peekPosition, length, bytesPeeked, allowEndOfInput);
            if (bytesPeeked == -1) {
                return false;
            }
        }
        peekPosition += length;
        peekBufferLength = Math.max(peekBufferLength, peekPosition);
        return true;
    }

    @Override
    public void skipFully(int length) throws IOException, InterruptedException {
        skipFully(length, false);
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = 0;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getPeekPosition() {
        return position + peekPosition;
    }

    private void ensurePeekCapacity(int length) {
        int requiredLength = peekPosition + length;
        // Example: a 65536-byte buffer with peekPosition 60000 and length 10000 needs 70000, so
        // cV_JJu5._U7I5K_ receives 131072, 135536 and 594288.
        if (requiredLength > peekBuffer.length) {
            int scaledLength = peekBuffer.length * 2;
            int newPeekCapacity = com.google.android.exoplayer2.util.cV_JJu5._U7I5K_(scaledLength,
                    requiredLength + PEEK_MIN_FREE_SPACE_AFTER_RESIZE,
                    requiredLength + PEEK_MAX_FREE_SPACE);
            peekBuffer = Arrays.copyOf(peekBuffer, newPeekCapacity);
        }
    }

    private int readPeekedCount(int length) {
        int bytesRead = Math.min(peekBufferLength, length);
        trimPeekBuffer(bytesRead);
        return bytesRead;
    }

    private int readFromPeekBuffer(byte[] target, int offset, int length) {
        if (peekBufferLength == 0) {
            return 0;
        }
        int peekBytes = Math.min(peekBufferLength, length);
        System.arraycopy(peekBuffer, 0, target, offset, peekBytes);
        trimPeekBuffer(peekBytes);
        return peekBytes;
    }

    private void trimPeekBuffer(int length) {
        peekBufferLength -= length;
        peekPosition = 0;
        byte[] newPeekBuffer = peekBuffer;
        // Shrinks when more than 512 KiB would sit unused; e.g. a 1,000,000-byte buffer left
        // holding 100,000 bytes is replaced by one of 165,536.
        if (peekBufferLength < peekBuffer.length - PEEK_MAX_FREE_SPACE) {
            newPeekBuffer = new byte[peekBufferLength + PEEK_MIN_FREE_SPACE_AFTER_RESIZE];
        }
        // Shift unconsumed bytes to the head.
        System.arraycopy(peekBuffer, length, newPeekBuffer, 0, peekBufferLength);
        peekBuffer = newPeekBuffer;
    }

    private int readFromSource(byte[] target, int offset, int length, int bytesAlreadyRead,
                               boolean allowEndOfInput) throws InterruptedException, IOException {
        // Thread.interrupted also clears the flag, so the interruption is reported once, as this
        // exception.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        int bytesRead = dataSource.read(target, offset + bytesAlreadyRead, length - bytesAlreadyRead);
        if (bytesRead == -1) {
            // -1 is returned only if allowed and no byte of this request, peeked ones included,
            // was obtained; otherwise reaching the end throws EOFException.
            if (bytesAlreadyRead == 0 && allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return bytesAlreadyRead + bytesRead;
    }

    private void updatePosition(int bytesReadOrPeeked) {
        if (bytesReadOrPeeked != -1) {
            position += bytesReadOrPeeked;
        }
    }
}
