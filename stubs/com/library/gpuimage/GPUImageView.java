// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a picture through a filter. Here the picture is shown as it is, in an ImageView; the
 * GL surface view is kept for its render mode only and is not part of the layout.
 */
public class GPUImageView extends FrameLayout {

    /**
     * Told when a finger goes down on the view and when it is lifted again, e.g. to show the
     * unfiltered picture meanwhile.
     */
    public interface OnHoldListener {
        void onHoldStart();

        void onHoldStop();

        String getStatisticsName();
    }

    protected GLSurfaceView mGLSurfaceView;

    private GPUImage mGPUImage;
    private ImageView mImageView;
    private GPUImage.ScaleType mScaleType = GPUImage.ScaleType.CENTER_INSIDE;
    private OnHoldListener mHoldListener;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a renderer a GLSurfaceView has no GL thread to hand the render mode to, so
        // the mode is only kept.
        mGLSurfaceView = new GLSurfaceView(context) {
            private int mRenderMode = RENDERMODE_CONTINUOUSLY;

            @Override
            public void setRenderMode(int renderMode) {
                mRenderMode = renderMode;
            }

            @Override
            public int getRenderMode() {
                return mRenderMode;
            }
        };
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGPUImage = new GPUImage(context);
    }

    /**
     * CENTER_INSIDE fits the whole picture into the view, scaled up or down.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
        mScaleType = scaleType;
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        mImageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mGPUImage.getFilter();
    }

    /**
     * The picture is shown unchanged, so a new filter or value changes nothing on screen.
     */
    public void requestRender() {
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public int getSurfaceViewWidth() {
        return mImageView.getWidth();
    }

    public int getSurfaceViewHeight() {
        return mImageView.getHeight();
    }

    public void setHoldListener(OnHoldListener listener) {
        mHoldListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHoldListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHoldListener.onHoldStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHoldListener.onHoldStop();
                break;
        }
        return true;
    }
}
