package com.bumptech.glide.load;

/**
 * Transforms a resource into another resource of the same type.
 *
 * @param <T> The type of the resource.
 */
public interface Xw4Ho_B<T> 
{
    /**
     * Returns the transformed resource.
     *
     * @param resource The resource to transform.
     * @param outWidth The requested width.
     * @param outHeight The requested height.
     */
    com.bumptech.glide.load.engine.Resource<T> transform(com.bumptech.glide.load.engine.Resource<T> resource, int outWidth, int outHeight);

    String getId();
}
