package com.bumptech.glide.load;

import java.io.IOException;

/**
 * Decodes a source of type {@code T} into a resource of type {@code Z}.
 *
 * @param <T> The type of the source.
 * @param <Z> The type of resource that will be decoded.
 */
public interface XHERT7$<T, Z> 
{

    com.bumptech.glide.load.engine.Resource<Z> decode(T source, int width, int height) throws IOException;

    String getId();
}
