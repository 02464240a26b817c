/*
 * Recycler adapter for a list in which single-choice selection is kept in each ChoiceItem's
 * selected flag, with selectedIndex tracking the index that holds it. bindChoice mirrors the flag
 * onto the row, icon and title views, and hides the icon or title when its resource is 0.
 * updateSelection and resetSelection are the two ways to move the mark. The first notifies only
 * the rows that change, while the second clears every item and redraws all rows.
 */
package com.almevio.module.edit.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ViewHolder;

public class SingleChoiceAdapter<T extends SingleChoiceAdapter.ChoiceItem> extends BaseRecyclerAdapter<T> {
    private @LayoutRes int itemLayoutRes;
    /**
     * Starts at 0. The three-argument constructor marks no item and sets it to -1.
     */
    private int selectedIndex = 0;

    public SingleChoiceAdapter(Context context, @LayoutRes int itemLayoutRes, List<T> en) {
        super(context, en);
        this.itemLayoutRes = itemLayoutRes;
        this.selectedIndex = -1;
    }

    public SingleChoiceAdapter(Context context, int itemLayoutRes, List<T> en, int selectedIndex) {
        super(context, en);
        this.itemLayoutRes = itemLayoutRes;
        markSelected(selectedIndex);
        // markSelected ignores -1 and leaves selectedIndex at 0. updateSelection(-1) therefore
        // gets past its equality check, clears any item that came in already selected, and stores
        // -1.
        if (selectedIndex == -1) {
            updateSelection(-1);
        }
    }

    @Override
    public T getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return itemLayoutRes;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, T data) {
        bindChoice(holder, position,data);
    }

    public void bindChoice(ViewHolder holder, int position, T data) {
        holder.getItemView().setSelected(data.selected);
        View vIcon = holder.findViewById(R.id.item_img);
        if (vIcon != null) {
            // A resource id of 0 means none: the view is hidden and setImageResource is skipped.
            vIcon.setVisibility(data.drawableRes == 0 ? View.GONE : View.VISIBLE);
            if (data.drawableRes != 0) {
                ((ImageView)vIcon).setImageResource(data.drawableRes);
            }
            vIcon.setSelected(data.selected);
        }
        View vText = holder.findViewById(R.id.item_txt);
        if (vText != null) {
            vText.setVisibility(data.titleRes == 0 ? View.GONE : View.VISIBLE);
            if (data.titleRes != 0) {
                ((TextView)vText).setText(data.titleRes);
            }
            vText.setSelected(data.selected);
        }
    }


    public T getItemAt(int position) {
        // Returns null for a null or empty list, or for a position at or past the end.
        return items != null && items.size() > 0 && position < items.size() ?
                items.get(position) : null;
    }

    private void markSelected(int index) {
        if (index == -1) {
            return;
        }
        selectedIndex = index;
        items.get(selectedIndex).selected = true;
    }

    public void updateSelection(int index) {
        // Choosing the current index again is a no-op, so no rows are re-bound.
        if (selectedIndex == index) {
            return;
        }
        // Every flagged item is cleared and notified before the new one is set, so only one stays
        // selected even if several came in flagged. For example, moving from 2 to 5 notifies rows
        // 2 and 5. A negative index only clears.
        if (index >= 0) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).selected) {
                    continue;
                }
                items.get(i).selected = false;
                notifyItemChanged(i);
            }
            items.get(index).selected = true;
            notifyItemChanged(index);
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).selected) {
                    continue;
                }
                items.get(i).selected = false;
                notifyItemChanged(i);
            }
        }
        selectedIndex = index;
    }

    /**
     * Clears every item. With -1 it sets selectedIndex to -1 and notifies without marking an
     * item.
     */
    public void resetSelection(int selectedIndex) {
        // Unlike updateSelection, this also resets lastIndex and redraws every row, not only the
        // ones that changed.
        for (ChoiceItem item : items) {
            item.reset();
        }
        if (selectedIndex == -1) {
            this.selectedIndex = -1;
            notifyDataSetChanged();
            return;
        }
        markSelected(selectedIndex);
        notifyDataSetChanged();
    }

    public ChoiceItem getSelectedItem(){
        // A selectedIndex of -1, meaning nothing is selected, gives null.
        if(selectedIndex < 0){
            return null;
        }
        return items.get(selectedIndex);
    }

    public static class ChoiceItem {

        public ChoiceItem() {

        }

        public ChoiceItem(int value, int drawableRes, int titleRes) {
            this.value = value;
            this.drawableRes = drawableRes;
            this.titleRes = titleRes;
        }

        public int value;
        public
        @DrawableRes
        int drawableRes;
        public
        @StringRes
        int titleRes;

        public boolean selected;
        /**
         * -1 is the unset value, and reset() restores it.
         */
        public int lastIndex = -1;

        public void reset() {
            selected = false;
            lastIndex = -1;
        }
    }
}
