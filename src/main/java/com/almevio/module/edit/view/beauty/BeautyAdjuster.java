package com.almevio.module.edit.view.beauty;

import android.graphics.Bitmap;
import android.widget.SeekBar;

/**
 * One body tool of BeautyView. It works on its own copy of the source bitmap, keeps a history of
 * its steps (index -1 = none shown) and takes the seek bar's events.
 */
public interface BeautyAdjuster extends SeekBar.OnSeekBarChangeListener {
    void setSourceBitmap(Bitmap bitmap);

    Bitmap getResultBitmap();

    int getHistoryCount();

    int getShowingHistoryIndex();

    void undo();

    void redo();

    void setShowOriginal(boolean show);
}
