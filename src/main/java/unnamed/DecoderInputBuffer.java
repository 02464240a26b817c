/*
 * Holds one sample of decoder input: a timestamp, a growable ByteBuffer and a CryptoSampleInfo,
 * plus flags from BaseRecord. ensureCapacity grows the buffer and keeps the bytes already written.
 * The allocation mode chosen at construction decides whether new buffers go on the heap, in direct
 * memory, or cannot be allocated at all.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DecoderInputBuffer extends BaseRecord {
    public long timeUs;
    public ByteBuffer data;
    public final CryptoSampleInfo supplementalData = new CryptoSampleInfo();
    /**
     * 1 allocates on the heap and 2 allocates direct memory; any other value, including 0, makes
     * allocation throw.
     */
    private final int allocationMode;

    public static DecoderInputBuffer createEmpty() {
        return new DecoderInputBuffer(0);
    }

    public DecoderInputBuffer(int BUFFER_REPLACEMENT_MODE_NORMAL) {
        this.allocationMode = BUFFER_REPLACEMENT_MODE_NORMAL;
    }

    public void ensureCapacity(int length) throws IllegalStateException {
        if (data == null) {
            data = allocateBuffer(length);
            return;
        }
        int currentCapacity = data.capacity();
        int currentPosition = data.position();
        // Room is measured from the current write position. For example, position 100 and length
        // 50 need capacity 150.
        int requiredCapacity = currentPosition + length;
        if (currentCapacity >= requiredCapacity) {
            return;
        }
        ByteBuffer replacement = allocateBuffer(requiredCapacity);
        // Only the bytes before the position are copied. After put, the replacement sits just past
        // them, so writing continues where it stopped.
        if (currentPosition > 0) {
            ((Buffer) data).position(0);
            ((Buffer) data).limit(currentPosition);
            replacement.put(data);
        }
        data = replacement;
    }

    public final boolean isEmpty() {
        // True only for a mode 0 buffer that has no data yet.
        return data == null && allocationMode == 0;
    }

    public final boolean isDecodeOnly() {
        return hasFlag(1073741824);
    }

    public final void flip2() {
        ((Buffer) data).flip();
    }

    @Override
    public void clear2() {
        super.clear2();
        if (data != null) {
            ((Buffer) data).clear();
        }
    }

    private ByteBuffer allocateBuffer(int length) {
        if (allocationMode == 1) {
            return ByteBuffer.allocate(length);
        }
        if (allocationMode == 2) {
            return ByteBuffer.allocateDirect(length);
        }
        int currentCapacity = data == null ? 0 : data.capacity();
        // A mode that cannot allocate fails here and reports the current and requested sizes.
        throw new IllegalStateException("Buffer too small (" + currentCapacity + " < " + length + ")");
    }
}
