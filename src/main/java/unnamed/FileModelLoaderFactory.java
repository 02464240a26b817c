/*
 * A Glide ResourceDecoder that wraps the given File in a FileSource unchanged, ignoring the
 * requested width and height, with an empty id.
 */
package unnamed;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(final File bean, final int s, final int s1) {
        return new FileSource(bean);
    }

    @Override
    public String getId() {
        return "";
    }
}
