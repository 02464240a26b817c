/*
 * Decodes subtitle samples using fixed pools of ten input buffers and two output buffers, leaving
 * the actual parsing to subclasses. A caller takes an input buffer with dequeueInputBuffer, fills
 * it and hands it back through queueInputBuffer, which keeps it in queuedInputBuffers. Later,
 * dequeueOutputBuffer decodes the buffers that are due at positionUs and returns at most one
 * output per call. Only one input buffer may be out at a time, and flush returns every queued and
 * outstanding input to the pool.
 */
package unnamed;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.util.LinkedList;
import java.util.TreeSet;

abstract class BaseSubtitleDecoder implements SubtitleDecoder {
    private final LinkedList<SubtitleInputBuffer> availableInputBuffers;
    private final LinkedList<SubtitleOutputBuffer> availableOutputBuffers;
    /**
     * Kept in the buffers' natural ordering; the drain loop takes first() as the next buffer to
     * handle.
     */
    private final TreeSet<SubtitleInputBuffer> queuedInputBuffers;
    private long positionUs;
    private SubtitleInputBuffer currentInputBuffer;

    public BaseSubtitleDecoder() {
        availableInputBuffers = new LinkedList();

        for (int i = 0; i < 10; ++i) {
            availableInputBuffers.add(new SubtitleInputBuffer());
        }

        availableOutputBuffers = new LinkedList();

        for (int i = 0; i < 2; ++i) {
            availableOutputBuffers.add(new CompletionHandler(this));
        }

        queuedInputBuffers = new TreeSet();
    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        // Requires the previously dequeued buffer to have been queued first; returns null while
        // all ten buffers are in use.
        Assertions.checkState(currentInputBuffer == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        } else {
            currentInputBuffer = availableInputBuffers.pollFirst();
            return currentInputBuffer;
        }
    }

    @Override
    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
        Assertions.checkArgument(inputBuffer != null);
        Assertions.checkArgument(inputBuffer == currentInputBuffer);
        // Decode-only buffers go straight back to the pool without being decoded or queued.
        if (inputBuffer.isDecodeOnly()) {
            releaseInputBuffer(inputBuffer);
        } else {
            queuedInputBuffers.add(inputBuffer);
        }

        currentInputBuffer = null;
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
        // With no free output buffer nothing is decoded, so queued inputs wait until
        // releaseOutputBuffer returns one.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        } else {
            // Handles due buffers one after another: with positionUs 5000 and queued times 3000,
            // 4000 and 6000, 3000 is decoded first and 4000 next unless 3000 produced an output,
            // while 6000 waits for a later position.
            while (!queuedInputBuffers.isEmpty() && (queuedInputBuffers.first()).timeUs <= positionUs) {
                SubtitleInputBuffer inputBuffer = queuedInputBuffers.pollFirst();
                SubtitleOutputBuffer subtitleOutputBuffer;
                if (inputBuffer.isEndOfStream()) {
                    subtitleOutputBuffer = availableOutputBuffers.pollFirst();
                    // An end-of-stream input yields an output carrying flag 4 and no subtitle.
                    subtitleOutputBuffer.addFlag(4);
                    releaseInputBuffer(inputBuffer);
                    return subtitleOutputBuffer;
                }

                decode(inputBuffer);
                if (hasNewSubtitle()) {
                    Subtitle subtitle = createSubtitle();
                    if (!inputBuffer.isDecodeOnly()) {
                        subtitleOutputBuffer = availableOutputBuffers.pollFirst();
                        // The subtitle is timed at the input's timeUs, with Long.MAX_VALUE passed
                        // as the subsample offset.
                        subtitleOutputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                        releaseInputBuffer(inputBuffer);
                        return subtitleOutputBuffer;
                    }
                }

                // Inputs that gave no new subtitle are released after decoding and the loop moves
                // on.
                releaseInputBuffer(inputBuffer);
            }

            return null;
        }
    }

    private void releaseInputBuffer(SubtitleInputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    /**
     * Output buffers return to the pool only through here, cleared first so they can be reused.
     */
    protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    @Override
    public void flush() {
        positionUs = 0L;

        // Output buffers already handed out are not reclaimed here; they come back only through
        // releaseOutputBuffer.
        while (!queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(queuedInputBuffers.pollFirst());
        }

        if (currentInputBuffer != null) {
            releaseInputBuffer(currentInputBuffer);
            currentInputBuffer = null;
        }

    }

    @Override
    public void release() {
    }

    /**
     * Called once per due input; hasNewSubtitle then decides whether createSubtitle builds an
     * output.
     */
    protected abstract void decode(SubtitleInputBuffer inputBuffer);

    protected abstract Subtitle createSubtitle();

    protected abstract boolean hasNewSubtitle();
}
