/*
 * One-shot layout listener on the Facebook media view: on its first layout it posts a
 * NativeCoverScaler and unregisters itself.
 */
package defpackage;

import android.view.View;

import com.facebook.ads.NativeAdBase;

class CoverLayoutListener implements View.OnLayoutChangeListener {
    final AdViewBinder binder;
    final NativeAdBase.Image coverImage;
    final int placeholderRes;

    CoverLayoutListener(AdViewBinder binder, NativeAdBase.Image image, int placeholderRes) {
        this.binder = binder;
        this.coverImage = image;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Posting defers scaling until after the current layout pass, when the media view has a
        // width.
        this.binder.host.post(new NativeCoverScaler(this));
        this.binder.host.fbMediaView.removeOnLayoutChangeListener(this);
    }
}
