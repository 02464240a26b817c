package com.bumptech.glide.load;

import java.util.Arrays;
import java.util.Collection;

/**
 * A transformation that applies one or more {@link Xw4Ho_B}s in order to the given resource.
 *
 * @param <T> The type of resource that will be transformed.
 */
public class k6z_u1<T> implements Xw4Ho_B<T> 
{

    private final Collection<? extends Xw4Ho_B<T>> transformations;
    private String cachedId;

    @SafeVarargs
    public k6z_u1(Xw4Ho_B<T>... transformations) 
    {
        if (transformations.length < 1) 
        {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain at least one Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<T> transform(com.bumptech.glide.load.engine.Resource<T> resource, int outWidth, int outHeight) 
    {
        com.bumptech.glide.load.engine.Resource<T> previous = resource;
        for (Xw4Ho_B<T> transformation : transformations) 
        {
            com.bumptech.glide.load.engine.Resource<T> transformed = transformation.transform(previous, outWidth, outHeight);

            // Release intermediate results that are neither the input nor the new output
            if (previous != null && !previous.equals(resource)
                    && !previous.equals(transformed)) 
            {
                previous.recycle();
            }


            previous = transformed;
        }

        return previous;
    }

    @Override
    public String getId() 
    {
        if (cachedId == null) 
        {
            StringBuilder id = new StringBuilder();
            for (Xw4Ho_B<T> transformation : transformations) 
            {
                id.append(transformation.getId());
            }

            cachedId = id.toString();
        }
        return cachedId;
    }
}
