package com.bumptech.glide.load;

/**
 * A {@link Nc$_GW6} for resources.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface _DIiEG<T> extends Nc$_GW6<com.bumptech.glide.load.engine.Resource<T>> {
    // Intentionally empty.
}
