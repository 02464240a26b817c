/*
 * Groups the model loader, the encoder, and the source and File cache decoders for one T-to-Z
 * load.
 */
package unnamed;

import java.io.File;

public interface LoaderRegistry<T, Z> {
    com.bumptech.glide.load.Nc$_GW6<T> getModelLoader();

    com.bumptech.glide.load._DIiEG<Z> getEncoder();

    com.bumptech.glide.load.XHERT7$<T, Z> getSourceDecoder();

    com.bumptech.glide.load.XHERT7$<File, Z> getCacheDecoder();
}
