// Stand-in for PhotoView 2.x's attacher (2.x is not served): hands on to the served PhotoView
// 1.2.4 attacher (com.github.chrisbanes.photoview:library), with only the members this app calls.
package com.quaberio.photoview;

import android.view.MotionEvent;
import android.view.View;

/**
 * PhotoView 1.2.4 drops its attacher when the view leaves the window and makes a new one when it
 * comes back, so this one looks the current attacher up on each call and carries the zoom switch
 * and matrix listener over to a new one.
 */
public class PhotoViewAttacher {
    private final PhotoView view;
    private uk.co.senab.photoview.PhotoViewAttacher applied;
    private boolean zoomable = true;
    private OnMatrixChangedListener matrixListener;

    PhotoViewAttacher(PhotoView view) {
        this.view = view;
        this.applied = target();
    }

    private uk.co.senab.photoview.PhotoViewAttacher target() {
        return (uk.co.senab.photoview.PhotoViewAttacher) view.getIPhotoViewImplementation();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        target().setZoomable(zoomable);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixListener = listener;
        target().setOnMatrixChangeListener(listener);
    }

    /**
     * Runs the pinch, drag and double-tap handling for one event; true if it used the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return target().onTouch(v, event);
    }

    /**
     * Drops any zoom and pan, back to the image fitted by the scale type.
     */
    public void resetMatrix() {
        target().update();
    }

    void onAttachedToWindow() {
        uk.co.senab.photoview.PhotoViewAttacher current = target();
        if (current == applied) {
            return;
        }
        applied = current;
        current.setOnMatrixChangeListener(matrixListener);
        if (!zoomable) {
            current.setZoomable(false);
        }
    }
}
