package unnamed;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.provider.DataLoadProvider;

/**
 * The decoders and encoders of a {@link DataLoadProvider}, plus the model loader and transcoder.
 */
public interface ModelLoaderProvider<A, T, Z, R> extends DataLoadProvider<T, Z> {
    ModelLoader<A, T> getModelLoader();

    ResourceTransformer<Z, R> getTranscoder();
}
