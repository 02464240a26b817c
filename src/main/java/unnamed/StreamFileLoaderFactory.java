/*
 * Supplies Glide with the codecs for loading a File from an InputStream source. StreamEncoder
 * writes the source stream, the File decoder reads cached data back, and NullEncoder is returned
 * for the final resource. Decoding straight from the stream always throws, so a File result must
 * come from the cache decoder path.
 */
package unnamed;

import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.provider.DataLoadProvider;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

public class StreamFileLoaderFactory implements DataLoadProvider<InputStream, File> {
    /**
     * One throwing decoder is shared by all instances, since it holds no state.
     */
    private static final StreamFileDecoder streamFileDecoder = new StreamFileDecoder();
    private final ResourceDecoder<File, File> fileCacheDecoder = new FileModelLoaderFactory();
    private final Encoder<InputStream> streamEncoder = new StreamEncoder();

    @Override
    public ResourceDecoder<File, File> getCacheDecoder() {
        return fileCacheDecoder;
    }

    @Override
    public ResourceDecoder<InputStream, File> getSourceDecoder() {
        return streamFileDecoder;
    }

    @Override
    public Encoder<InputStream> getSourceEncoder() {
        return streamEncoder;
    }

    @Override
    public ResourceEncoder<File> getEncoder() {
        return NullEncoder.getInstance();
    }

    private static class StreamFileDecoder implements ResourceDecoder<InputStream, File> {

        @Override
        public Resource<File> decode(InputStream source, int width, int height) {
            // Throws Error rather than returning null, so any request that reaches source decoding
            // fails at once instead of yielding an empty result.
            throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
