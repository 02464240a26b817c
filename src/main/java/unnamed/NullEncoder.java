/*
 * Provides a shared ResourceEncoder that writes nothing and reports that encoding failed.
 */
package unnamed;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.OutputStream;

public class NullEncoder<T> implements ResourceEncoder<T> {

    /**
     * A single untyped instance, cast to any T by getInstance, which works because the class keeps
     * no state.
     */
    private static final NullEncoder<?> INSTANCE = new NullEncoder();

    public static <T> NullEncoder<T> getInstance(){
        return (NullEncoder<T>) INSTANCE;
    }
    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(Resource<T> data, OutputStream os) {
        // Always returns false without touching the stream.
        return false;
    }
}
