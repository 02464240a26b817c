// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds a picture (or a camera) and the filter it is shown through. A rendered picture is a copy
 * of the picture as it is.
 */
public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;
    private GLSurfaceView mGlSurfaceView;
    private Camera mCamera;
    private int mCameraRotation;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public GPUImage(Context context) {
    }

    /**
     * The surface gets a renderer that draws nothing, so it can be created and asked to render.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Keeps the camera and how its frames are turned; the preview frames are not drawn here.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        mCamera = camera;
        mCameraRotation = degrees;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public void deleteImage() {
        mCurrentBitmap = null;
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /**
     * Gives the current picture to the callback; without a picture (a camera preview is not kept
     * as one) it gets null.
     */
    public void takePicture(PictureCallback callback) {
        callback.onPictureTaken(mCurrentBitmap == null ? null : getBitmapWithFilterApplied());
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap, mFilter);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
