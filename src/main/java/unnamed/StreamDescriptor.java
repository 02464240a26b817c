/*
 * Holds an InputStream together with a ParcelFileDescriptor under final references; it only stores
 * and returns them, never opening, reading or closing either.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamDescriptor {

    private final InputStream stream;
    private final ParcelFileDescriptor descriptor;

    public StreamDescriptor(final InputStream stream,
            final ParcelFileDescriptor descriptor) {
        this.stream = stream;
        this.descriptor = descriptor;
    }

    public InputStream getStream() {
        return stream;
    }

    public ParcelFileDescriptor getDescriptor() {
        return descriptor;
    }
}
