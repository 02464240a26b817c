/*
 * Wraps a parent ModelLoaderProvider and lets individual components be overridden without changing
 * the parent. Each component getter returns the local value when set and otherwise falls back to
 * the parent's, while the model loader always comes from the parent. copy gives a wrapper whose
 * overrides start from the same values but can then be set independently.
 */
package unnamed;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

public class ChildLoadProvider<A, T, Z, R> implements ModelLoaderProvider<A, T, Z, R>, Cloneable {
    private final ModelLoaderProvider<A, T, Z, R> parent;
    private com.bumptech.glide.load.ResourceDecoder<T, Z> sourceDecoder;
    private com.bumptech.glide.load.Encoder<T> sourceEncoder;
    private com.bumptech.glide.load.ResourceDecoder<File, Z> cacheDecoder;
    private com.bumptech.glide.load.ResourceEncoder<Z> encoder;
    private ResourceTransformer<Z, R> transcoder;

    public ChildLoadProvider(ModelLoaderProvider<A, T, Z, R> parent) {
        this.parent = parent;
    }

    @Override
    public ModelLoader<A, T> getModelLoader() {
        return parent.getModelLoader();
    }

    public void setSourceDecoder(com.bumptech.glide.load.ResourceDecoder<T, Z> sourceDecoder) {
        this.sourceDecoder = sourceDecoder;
    }

    public void setSourceEncoder(com.bumptech.glide.load.Encoder<T> sourceEncoder) {
        this.sourceEncoder = sourceEncoder;
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<File, Z> getCacheDecoder() {
        return cacheDecoder != null ? cacheDecoder : parent.getCacheDecoder();
    }

    @Override
    public com.bumptech.glide.load.ResourceDecoder<T, Z> getSourceDecoder() {
        // Setting a source decoder affects only this wrapper; setting it back to null restores the
        // parent's decoder.
        return sourceDecoder != null ? sourceDecoder : parent.getSourceDecoder();
    }

    @Override
    public com.bumptech.glide.load.Encoder<T> getSourceEncoder() {
        return sourceEncoder != null ? sourceEncoder : parent.getSourceEncoder();
    }

    @Override
    public com.bumptech.glide.load.ResourceEncoder<Z> getEncoder() {
        return encoder != null ? encoder : parent.getEncoder();
    }

    @Override
    public ResourceTransformer<Z, R> getTranscoder() {
        return transcoder != null ? transcoder : parent.getTranscoder();
    }

    /**
     * A shallow copy of the ChildLoadProvider.
     * @return A shallow copy of the provider.
     */
    public ChildLoadProvider<A, T, Z, R> copy() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the same parent and
            // component instances; it cannot throw here because the class implements Cloneable.
            return (ChildLoadProvider<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, which calls Object.clone directly, so the two methods do not recurse
        // into each other.
        return copy();
    }
}
