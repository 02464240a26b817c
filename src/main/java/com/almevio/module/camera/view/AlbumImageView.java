/*
 * Draws the view's bitmap clipped to the shape of the album button background. It draws the
 * background into an offscreen layer and then draws the bitmap with SRC_IN, so only pixels where
 * the background is opaque remain.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.almevio.camera.R;

public class AlbumImageView extends ControlPanelImgView {
    private Drawable background;
    private Paint paint;

    /**
     * SRC_IN keeps the source bitmap only where the layer already holds background pixels, using
     * their alpha.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlbumImageView(Context context) {
        this(context, null);
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint and background are created lazily on the first draw and reused afterwards.
        if (null == paint) {
            background = getResources().getDrawable(R.drawable.bg_album_btn);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(xfermode);
        }
        // A drawable that is not a BitmapDrawable draws nothing at all, since super.onDraw is not
        // called.
        if (getDrawable() instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            int saveFlags = Canvas.ALL_SAVE_FLAG;
            // The separate layer makes SRC_IN combine only with the background, not with whatever
            // lies behind the view.
            final int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, saveFlags);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
            // The bitmap is drawn at its own pixel size from the top-left corner, without scaling
            // to the view bounds.
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Theme changes do not alter this view.
     */
    @Override
    public void onThemeChanged(int mode) {

    }
}
