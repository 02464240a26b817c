/*
 * Builds a request that loads a model from StreamDescriptor data, decodes it to DecodedBitmap and
 * delivers a GlideDrawable, on top of the generic base XHERT7$. The base's untyped setters are
 * overridden to forward to typed _U7I5K_ overloads. Each overload calls the matching super setter
 * and returns this, so calls can be chained. The constructor installs a crossfade default before
 * any caller setter runs.
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import unnamed.CrossFadeFactory;
import unnamed.DecodedBitmap;
import unnamed.ModelLoaderProvider;
import unnamed.RequestTracker;
import unnamed.StreamDescriptor;
import unnamed.Visitor;

/**
 * A class for creating a request to load a {@link GlideDrawable} using Glide.
 */
public class VKSauyA<ModelType> extends XHERT7$<ModelType, StreamDescriptor, DecodedBitmap, GlideDrawable> 
{
    
    /**
     * Returns a copy through _DIiEG, which calls the base XHERT7$ and not this override, so the
     * two do not recurse.
     */
    @Override
    public XHERT7$ XHERT7$() 
    {
        return _DIiEG();
    }

    @Override
    public XHERT7$ ZnH6Vi5(com.bumptech.glide.load.Xw4Ho_B[] transformations) 
    {
        return _U7I5K_(transformations);
    }

    /**
     * Routes this base hook to _U7I5K_(), which wraps the transformation from Nc$_GW6.k6z_u1() in
     * a one-element array.
     */
    @Override
    void k6z_u1() 
    {
        _U7I5K_();
    }

    /**
     * The cast to ModelType is unchecked, so a model of the wrong type is not rejected here.
     */
    @Override
    public XHERT7$ ZnH6Vi5(Object model) 
    {
        return _U7I5K_((ModelType) model);
    }

    @Override
    public XHERT7$ ZnH6Vi5(com.bumptech.glide.load.VKSauyA signature) 
    {
        return _U7I5K_(signature);
    }

    @Override
    public XHERT7$ ZnH6Vi5(DiskCacheStrategy strategy) 
    {
        return _U7I5K_(strategy);
    }

    @Override
    public XHERT7$ ZnH6Vi5(int width, int height) 
    {
        return _U7I5K_(width, height);
    }

    @Override
    public XHERT7$ ZnH6Vi5(com.bumptech.glide.load.Nc$_GW6 encoder) 
    {
        return _U7I5K_(encoder);
    }

    @Override
    public XHERT7$ ZnH6Vi5(com.bumptech.glide.load.XHERT7$ decoder) 
    {
        return _U7I5K_(decoder);
    }

    /**
     * Counterpart of k6z_u1 that applies Nc$_GW6.XHERT7$() through ZnH6Vi5() instead.
     */
    @Override
    void VKSauyA() 
    {
        ZnH6Vi5();
    }

    @Override
    public XHERT7$ ZnH6Vi5(int resourceId) 
    {
        return _U7I5K_(resourceId);
    }

    @Override
    public XHERT7$ ZnH6Vi5(boolean skip) 
    {
        return _U7I5K_(skip);
    }

    /**
     * Uses _DIiEG rather than Object.clone, so the declared CloneNotSupportedException cannot come
     * from this body.
     */
    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        return _DIiEG();
    }

    VKSauyA(Context context, Class<ModelType> modelClass, ModelLoaderProvider<ModelType, StreamDescriptor, DecodedBitmap, GlideDrawable> loaderProvider, _Ri5HSl lifecycle, RequestTracker requestTracker, Visitor optionsApplier) 
    {
        // Fixes GlideDrawable.class as the result type, then sets the crossfade default so it is
        // in place before the caller configures anything.
        super(context, modelClass, loaderProvider, GlideDrawable.class, lifecycle, requestTracker, optionsApplier);
        Nc$_GW6();
    }

    public VKSauyA<ModelType> _U7I5K_(com.bumptech.glide.load.XHERT7$<StreamDescriptor, DecodedBitmap> decoder) 
    {
        super.ZnH6Vi5(decoder);
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_() 
    {
        return _U7I5K_(new com.bumptech.glide.load.Xw4Ho_B[]{Nc$_GW6.k6z_u1()});
    }

    public VKSauyA<ModelType> ZnH6Vi5() 
    {
        return _U7I5K_(new com.bumptech.glide.load.Xw4Ho_B[]{Nc$_GW6.XHERT7$()});
    }

    public VKSauyA<ModelType> _U7I5K_(com.bumptech.glide.load.Xw4Ho_B<DecodedBitmap>... transformations) 
    {
        super.ZnH6Vi5(transformations);
        return this;
    }

    /**
     * Final because the constructor calls it, and an override would run before a subclass had
     * finished initialising.
     */
    public final VKSauyA<ModelType> Nc$_GW6() 
    {
        super._U7I5K_(new CrossFadeFactory());
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_(int resourceId) 
    {
        super.ZnH6Vi5(resourceId);
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_(DiskCacheStrategy strategy) 
    {
        super.ZnH6Vi5(strategy);
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_(boolean skip) 
    {
        super.ZnH6Vi5(skip);
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_(int width, int height) 
    {
        super.ZnH6Vi5(width, height);
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_(com.bumptech.glide.load.Nc$_GW6<StreamDescriptor> sourceEncoder) 
    {
        super.ZnH6Vi5(sourceEncoder);
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_(com.bumptech.glide.load.VKSauyA signature) 
    {
        super.ZnH6Vi5(signature);
        return this;
    }

    public VKSauyA<ModelType> _U7I5K_(ModelType model) 
    {
        super.ZnH6Vi5(model);
        return this;
    }

    /**
     * The cast is checked at runtime against VKSauyA, so it fails if the base XHERT7$ returns an
     * object of another class.
     */
    public VKSauyA<ModelType> _DIiEG() 
    {
        return (VKSauyA<ModelType>) super.XHERT7$();
    }

    @Override
    public com.bumptech.glide.request.target._Ri5HSl<GlideDrawable> _U7I5K_(ImageView view) 
    {
        return super._U7I5K_(view);
    }
    
}
