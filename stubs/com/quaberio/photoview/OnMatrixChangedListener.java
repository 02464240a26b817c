// Stand-in for PhotoView 2.x's OnMatrixChangedListener (2.x is not served): the served PhotoView
// 1.2.4 listener (com.github.chrisbanes.photoview:library), under the name this app uses.
package com.quaberio.photoview;

/**
 * onMatrixChanged(RectF) gets the displayed image rectangle in view coordinates after every
 * change of the image matrix.
 */
public interface OnMatrixChangedListener extends uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener {
}
