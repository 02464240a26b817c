/*
 * Wraps a RoundImageView inset by fixed margins and paints a nine-patch shadow in the strip left
 * below the image once real content is set. initView adds the child with a grey placeholder and a
 * default icon. setImageBitmap or setImageResource clears the grey, switches to center-crop and
 * sets hasImage, which makes dispatchDraw paint the shadow before the child. setImageRadius
 * forwards a pixel radius to the child.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almevio.camera.R;
import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;

public class HomeBannerShadowView extends RelativeLayout {
    private RoundImageView imageView;
    /**
     * The 31.3 dp bottom margin reserves the strip that the shadow fills, and the side margins
     * also bound the shadow's width.
     */
    private static final int imageMarginLeft = DisplayUtils.dpToPx(OneApplication.getAppContext(), 10f), imageMarginRight = DisplayUtils.dpToPx(OneApplication.getAppContext(), 10f), imageMarginTop = DisplayUtils.dpToPx(OneApplication.getAppContext(), 0f), imageMarginBottom = DisplayUtils.dpToPx(OneApplication.getAppContext(), 31.3f);
    private Bitmap shadowBitmap;
    private int radius = 0;
    private boolean hasImage = false;
    private RectF shadowRect = new RectF();

    public HomeBannerShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        imageView = new RoundImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(0xffe5e5e5);
        imageView.setImageResource(R.drawable.icon_photo_default);
        imageView.setRadius(radius);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = imageMarginLeft;
        params.topMargin = imageMarginTop;
        params.rightMargin = imageMarginRight;
        params.bottomMargin = imageMarginBottom;
        addView(imageView, params);

        // Decoded once here and reused on every draw.
        shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_banner_shadow);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // 阴影
        if (hasImage) {
            // With width 400, height 200, 30-pixel side margins and a 94-pixel bottom margin, the
            // shadow fills x 30 to 370 and y 106 to 200.
            shadowRect.set(imageMarginLeft, getHeight() - imageMarginBottom, getWidth() - imageMarginRight, getHeight());
            NinePatch ninePatch = new NinePatch(shadowBitmap, shadowBitmap.getNinePatchChunk(), null);
            // Drawn before super.dispatchDraw so the image child paints over the shadow.
            ninePatch.draw(canvas, shadowRect);
        }

        super.dispatchDraw(canvas);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setBackgroundColor(0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        // Once set, hasImage never goes back to false, so the shadow stays for the life of the
        // view.
        hasImage = true;
        invalidate();
    }

    public void setImageResource(int resId) {
        imageView.setBackgroundColor(0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resId);
        hasImage = true;
        invalidate();
    }

    public void setImageRadius(int px) {
        radius = px;
        imageView.setRadius(radius);
        invalidate();
    }
}
