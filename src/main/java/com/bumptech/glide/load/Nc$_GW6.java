package com.bumptech.glide.load;

import java.io.OutputStream;

/**
 * Writes data of type {@code T} to an output stream.
 *
 * @param <T> The type of the data to write.
 */
public interface Nc$_GW6<T> 
{

    boolean encode(T data, OutputStream stream);

    String getId();
}
