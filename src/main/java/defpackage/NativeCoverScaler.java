/*
 * Runs after the media view's first layout: it asks the host for layout params from the view's
 * width and the cover image's pixel size, applies them, and, when a placeholder resource was
 * given, scales that drawable to exactly those dimensions as the view's background.
 */
package defpackage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import unnamed.BitmapUtils;

class NativeCoverScaler implements Runnable {
    final CoverLayoutListener listener;

    NativeCoverScaler(CoverLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams layoutParams = this.listener.binder.host.computeLayoutParams(this.listener.binder.host.fbMediaView, this.listener.binder.host.fbMediaView.getWidth(), this.listener.coverImage.getWidth(), this.listener.coverImage.getHeight());
        this.listener.binder.host.fbMediaView.setLayoutParams(layoutParams);
        // Zero means no placeholder was supplied.
        if (this.listener.placeholderRes != 0) {
            Bitmap drawableToBitmap = BitmapUtils.drawableToBitmap(this.listener.binder.host.getResources().getDrawable(this.listener.placeholderRes), 1.0f);
            // Bitmap.createScaledBitmap rejects non-positive sizes, so values such as MATCH_PARENT
            // (-1) or WRAP_CONTENT (-2) skip the background.
            if (drawableToBitmap != null && layoutParams.height > 0 && layoutParams.width > 0) {
                this.listener.binder.host.fbMediaView.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(drawableToBitmap, layoutParams.width, layoutParams.height, true)));
            }
        }
    }
}
