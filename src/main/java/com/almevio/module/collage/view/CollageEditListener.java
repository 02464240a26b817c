/*
 * Callback contract for collage editing: position picks by collage and config index, choosing a
 * CollageView, edit start, reset, cancel and finish, and translate, move and resize deltas.
 */
package com.almevio.module.collage.view;

public interface CollageEditListener {
    void onPositionChanged(int collageIndex, int configIndex);

    void onCollageChosen(CollageView collageView);

    void onEditReset();

    void onEditCancel();

    void onEditFinish();

    void onTranslate(float deltaX, float deltaY);

    void onEditStart();

    void onCollageMoved(CollageView collageView, float tx, float ty);

    void onCollageResized(CollageView collageView, float tx, float ty, float sx, float sy);
}
