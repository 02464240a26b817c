/*
 * Builds one LoaderRegistry for DecodedBitmap out of a bitmap registry and a GIF registry. The
 * constructor joins both source decoders and the bitmap pool into one CombinedStreamDecoder. That
 * decoder serves as the source decoder and, wrapped in StreamDecoderAdapter and
 * FileResourceDecoder, as the decoder for cached files. The encoder combines both registries'
 * encoders, while the model loader comes from the bitmap registry alone. The getters only return
 * these fields, which are fixed at construction.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.InputStream;

public class GifBitmapDecoderFactory implements LoaderRegistry<StreamDescriptor, DecodedBitmap> {
    private final com.bumptech.glide.load.XHERT7$<File, DecodedBitmap> fileModelLoader;
    private final com.bumptech.glide.load.XHERT7$<StreamDescriptor, DecodedBitmap> modelLoader;
    private final com.bumptech.glide.load._DIiEG<DecodedBitmap> encoder;
    private final com.bumptech.glide.load.Nc$_GW6<StreamDescriptor> sourceEncoder;

    public GifBitmapDecoderFactory(LoaderRegistry<StreamDescriptor, Bitmap> bitmapCreate,
                                   LoaderRegistry<InputStream, GifDrawable> gifCreate,
                                   com.bumptech.glide.load.engine.bitmap_recycle._4hK1r5 bitmapPool) {
        // Files and streams go through this one decoder, so both read paths decode the same way.
        CombinedStreamDecoder streamDecoder = new CombinedStreamDecoder(bitmapCreate.getSourceDecoder(),
                gifCreate.getSourceDecoder(), bitmapPool);
        fileModelLoader = new FileResourceDecoder<>(new StreamDecoderAdapter(streamDecoder));
        modelLoader = streamDecoder;
        encoder = new DecodedBitmapEncoder(bitmapCreate.getEncoder(), gifCreate.getEncoder());
        // Only the bitmap registry's model loader is used; the GIF registry's one is not taken.
        sourceEncoder = bitmapCreate.getModelLoader();
    }

    @Override
    public com.bumptech.glide.load.XHERT7$<File, DecodedBitmap> getCacheDecoder() {
        return fileModelLoader;
    }

    @Override
    public com.bumptech.glide.load.XHERT7$<StreamDescriptor, DecodedBitmap> getSourceDecoder() {
        return modelLoader;
    }

    @Override
    public com.bumptech.glide.load.Nc$_GW6<StreamDescriptor> getModelLoader() {
        return sourceEncoder;
    }

    @Override
    public com.bumptech.glide.load._DIiEG<DecodedBitmap> getEncoder() {
        return encoder;
    }
}
