package com.almevio.module.store.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag-to-reorder for a vertical list (local resource manage screen). A touch that starts on a
 * row's drag handle lifts the row: its snapshot follows the finger (drawn over the list), and on
 * release the listener gets the old and the new position. The list scrolls when the row is held
 * near its top or bottom edge. One object is the decoration, the touch listener and (through
 * getScrollListener) the scroll listener.
 */
public class DragSortDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnDragListener {
        void onDrag(int from, int to);
    }

    private int dragHandleId;
    private OnDragListener onDragListener;

    private RecyclerView.ViewHolder dragHolder;
    private Bitmap dragBitmap;
    private int fromPosition = RecyclerView.NO_POSITION;
    private int dragLeft;
    private float touchOffsetY;
    private float touchY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The snapshot stays under the finger while the rows move beneath it.
            if (dragBitmap != null) {
                recyclerView.invalidate();
            }
        }
    };

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && dragBitmap == null) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && isOnHandle(child, e)) {
                return startDrag(rv, child, e.getY());
            }
        }
        return dragBitmap != null;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (dragBitmap == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchY = e.getY();
                scrollNearEdge(rv);
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchY = e.getY();
                endDrag(rv, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(rv, false);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (dragBitmap != null) {
            c.drawBitmap(dragBitmap, dragLeft, touchY - touchOffsetY, null);
        }
    }

    private boolean isOnHandle(View child, MotionEvent e) {
        View handle = child.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getGlobalVisibleRect(rect);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    private boolean startDrag(RecyclerView rv, View child, float y) {
        fromPosition = rv.getChildAdapterPosition(child);
        if (fromPosition == RecyclerView.NO_POSITION || child.getWidth() <= 0 || child.getHeight() <= 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(dragBitmap));
        dragLeft = child.getLeft();
        touchOffsetY = y - child.getTop();
        touchY = y;
        // The row stays in place, hidden, until the drop; it must not be recycled meanwhile.
        dragHolder = rv.getChildViewHolder(child);
        dragHolder.setIsRecyclable(false);
        child.setAlpha(0f);
        // Keeps a parent ViewPager from taking the gesture.
        if (rv.getParent() != null) {
            rv.getParent().requestDisallowInterceptTouchEvent(true);
        }
        rv.invalidate();
        return true;
    }

    private void scrollNearEdge(RecyclerView rv) {
        int edge = rv.getHeight() / 8;
        int step = dragBitmap.getHeight() / 4;
        if (touchY < edge) {
            rv.scrollBy(0, -step);
        } else if (touchY > rv.getHeight() - edge) {
            rv.scrollBy(0, step);
        }
    }

    /**
     * The new position is the row under the centre of the snapshot; below the last row it is the
     * last position.
     */
    private int findTargetPosition(RecyclerView rv) {
        float centerY = touchY - touchOffsetY + dragBitmap.getHeight() / 2f;
        centerY = Math.max(0, Math.min(centerY, rv.getHeight() - 1));
        View under = rv.findChildViewUnder(dragLeft + 1, centerY);
        if (under != null) {
            return rv.getChildAdapterPosition(under);
        }
        View last = rv.getChildAt(rv.getChildCount() - 1);
        if (last != null && centerY >= last.getBottom() && rv.getAdapter() != null) {
            return rv.getAdapter().getItemCount() - 1;
        }
        return fromPosition;
    }

    private void endDrag(RecyclerView rv, boolean drop) {
        int to = drop ? findTargetPosition(rv) : fromPosition;
        int from = fromPosition;

        dragHolder.itemView.setAlpha(1f);
        dragHolder.setIsRecyclable(true);
        dragHolder = null;
        dragBitmap.recycle();
        dragBitmap = null;
        fromPosition = RecyclerView.NO_POSITION;
        rv.invalidate();

        if (to != RecyclerView.NO_POSITION && to != from && onDragListener != null) {
            onDragListener.onDrag(from, to);
        }
    }
}
