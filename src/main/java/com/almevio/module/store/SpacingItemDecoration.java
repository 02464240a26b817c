/*
 * Adds horizontal gaps around RecyclerView items. In uniform mode every item gets the spacing on
 * both sides; otherwise the first item gets no left gap and the last no right gap. For spacing 10
 * and itemCount 3: (0,10), (10,10), (10,0).
 */
package com.almevio.module.store;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  private boolean uniform;
  private int spacing;
  /**
   * Fixed at construction; the last item is taken to be position itemCount - 1 of this value, not
   * the adapter's current size.
   */
  private int itemCount;

  public SpacingItemDecoration(boolean uniform, int spacing, int itemCount) {
    this.uniform = uniform;
    this.spacing = spacing;
    this.itemCount = itemCount;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // A view without an adapter position gives -1, which lands in the middle branch unless
    // itemCount is 0.
    int pos = parent.getChildAdapterPosition(view);
    if (uniform) {
      outRect.left = spacing;
      outRect.right = spacing;
    } else {
      if (pos == 0) {
        // first
        outRect.left = 0;
        outRect.right = spacing;
      } else if (pos == itemCount - 1) {
        // last
        outRect.left = spacing;
        outRect.right = 0;
      } else {
        outRect.left = spacing;
        outRect.right = spacing;
      }
    }
  }
}
