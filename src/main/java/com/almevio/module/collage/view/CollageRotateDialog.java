/*
 * Dialog that shows a rotation editor over a preview bitmap. When the bar reports a change that is
 * not a reset, it passes the RotationView's angle and flip states to an optional RotateCallback,
 * then closes. The views are looked up in onCreate, so setPreviewBitmap must be called after it.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.almevio.camera.R;
import com.almevio.module.edit.view.RotationView;
import com.almevio.module.edit.view.ValueChangeListener;
import com.almevio.module.edit.view.base.BaseBarView;

import unnamed.Translations;

public class CollageRotateDialog extends BaseCollageDialog implements ValueChangeListener {
    private CollageRotateBarView rotateBarView;
    private RotationView rotationView;
    private RotateCallback callback;

    public CollageRotateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rotateBarView = (CollageRotateBarView) findViewById(R.id.collage_rotation_bar);
        rotationView = (RotationView) findViewById(R.id.collage_rotation_view);

        rotateBarView.setBarType(BaseBarView.BarType.EDIT);
        rotateBarView.setRotationView(rotationView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_picture_rotate;
    }

    /**
     * Clears any earlier rotation or flip before showing the new bitmap, and registers this dialog
     * to receive the bar's finish value.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        rotationView.reset();
        rotationView.setImageBitmap(previewBitmap);

        rotateBarView.setOnEditFinishListener(this);
    }

    @Override
    public void onValueChanged(boolean isReset, int value) {
        // A reset closes without reporting; otherwise the callback, if set, gets the angle and
        // both flip states read from the RotationView.
        if (!isReset) {
            Translations.getTranslator("collage_single_rotate_save_c").send();
            float viewRotate = rotationView.getViewRotate();
            if (callback != null) {
                callback.onRotate(viewRotate, rotationView.isFlipHorizontal(), rotationView.isFlipVertical());
            }
        }

        dismiss();
    }

    public void setCallback(RotateCallback cb) {
        this.callback = cb;
    }

    public interface RotateCallback {
        void onRotate(float degree, boolean flipHorizontal, boolean flipVertical);
    }
}
