// Stand-in for PhotoView 2.x's PhotoView (2.x is not served): the served PhotoView 1.2.4
// (com.github.chrisbanes.photoview:library) does the zooming; this adds the members this app calls.
package com.quaberio.photoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

public class PhotoView extends uk.co.senab.photoview.PhotoView {
    private final PhotoViewAttacher attacher = new PhotoViewAttacher(this);
    private boolean decodeGif;
    private Uri imageUri;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        imageUri = uri;
        if (decodeGif) {
            loadGif();
        }
    }

    /**
     * With this on, an image set by uri is loaded again through Glide as a GIF so it animates. The
     * still image set by setImageURI stays in place while it loads, and stays if the file is no
     * GIF.
     */
    public void setDecodeGif(boolean decodeGif) {
        this.decodeGif = decodeGif;
        if (decodeGif && imageUri != null) {
            loadGif();
        }
    }

    private void loadGif() {
        Glide.with(getContext()).load(imageUri).asGif()
                .placeholder(getDrawable())
                .error(getDrawable())
                .into(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attacher.onAttachedToWindow();
    }
}
