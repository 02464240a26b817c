/*
 * A horizontal RecyclerView bar of tool items that lets one item be selected at a time. setBarType
 * picks one of three fixed item sets, builds a SingleChoiceAdapter over it and registers this view
 * as the item-click handler. A click selects the item and passes its value to
 * OnEditBarClickListener. The select, clear, add and remove methods all do nothing until
 * setBarType has created the adapter, so it must be called first.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.adapter.SingleChoiceAdapter.ChoiceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.Translations;

public class EditBarView extends RelativeLayout implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Tools for the EDIT bar, in the order they appear.
     */
    private static final ChoiceItem[] editItems = {
            new ChoiceItem(R.id.sticker_choose_bar, R.drawable.icon_edit_bar_sticker, R.string.edit_bar_sticker),
            new ChoiceItem(R.id.adjust_bar, R.drawable.icon_edit_bar_adjust, R.string.edit_bar_adjust),
            new ChoiceItem(R.id.crop_bar, R.drawable.icon_edit_bar_cutting, R.string.edit_bar_crop),
            new ChoiceItem(R.id.rotate_bar, R.drawable.icon_edit_bar_rotate, R.string.edit_bar_rotate),
            new ChoiceItem(R.id.filter_bar, R.drawable.icon_edit_bar_filter, R.string.edit_bar_filter),
            new ChoiceItem(R.id.view_beauty_bar, R.drawable.icon_edit_bar_body, R.string.edit_bar_beauty),
            new ChoiceItem(R.id.text_choose_bar, R.drawable.icon_edit_bar_text, R.string.edit_bar_text),
            new ChoiceItem(R.id.view_mosaic_bar, R.drawable.icon_edit_bar_mosaic, R.string.edit_bar_mosaic),
            new ChoiceItem(R.id.view_blur_bar, R.drawable.icon_edit_bar_vague, R.string.edit_bar_blur),
    };

    /**
     * Tools for the COLLAGE bar. addAddItemIfMissing reuses collageItems[8], so the add item must
     * stay at index 8 of this array.
     */
    private static final ChoiceItem[] collageItems = {
            new ChoiceItem(R.id.collage_choose_bar, R.drawable.icon_collage_template, R.string.edit_bar_collage),
            new ChoiceItem(R.id.collage_border_bar, R.drawable.icon_collage_frame, R.string.edit_bar_border),
            new ChoiceItem(R.id.collage_bg_bar, R.drawable.icon_collage_bg, R.string.edit_bar_background),
            new ChoiceItem(R.id.sticker_choose_bar, R.drawable.icon_edit_bar_sticker, R.string.edit_bar_sticker),
            new ChoiceItem(R.id.filter_bar, R.drawable.icon_edit_bar_filter, R.string.edit_bar_filter),
            new ChoiceItem(R.id.text_choose_bar, R.drawable.icon_edit_bar_text, R.string.edit_bar_text),
            new ChoiceItem(R.id.view_mosaic_bar, R.drawable.icon_edit_bar_mosaic, R.string.edit_bar_mosaic),
            new ChoiceItem(R.id.adjust_bar, R.drawable.icon_edit_bar_adjust, R.string.edit_bar_adjust),
            new ChoiceItem(R.id.collage_media_add, R.drawable.icon_collage_add, R.string.edit_bar_add),
    };

    /**
     * Tools for the TEMPLATE bar, which has no add item.
     */
    private static final ChoiceItem[] templateItems = {
            new ChoiceItem(R.id.template_choose_bar, R.drawable.icon_poster_templet_b, R.string.edit_bar_template),
            new ChoiceItem(R.id.sticker_choose_bar, R.drawable.icon_edit_bar_sticker, R.string.edit_bar_sticker),
            new ChoiceItem(R.id.filter_bar, R.drawable.icon_edit_bar_filter, R.string.edit_bar_filter),
            new ChoiceItem(R.id.text_choose_bar, R.drawable.icon_edit_bar_text, R.string.edit_bar_text),
            new ChoiceItem(R.id.view_mosaic_bar, R.drawable.icon_edit_bar_mosaic, R.string.edit_bar_mosaic),
            new ChoiceItem(R.id.adjust_bar, R.drawable.icon_edit_bar_adjust, R.string.edit_bar_adjust),
    };

    public enum BarType {
        EDIT,
        COLLAGE,
        TEMPLATE
    }

    /**
     * Stays null until setBarType runs. Every public method checks it and returns early while it
     * is null.
     */
    private SingleChoiceAdapter adapter;
    /**
     * While this is null, onItemClick ignores clicks entirely, and the clicked item is not even
     * selected.
     */
    private OnEditBarClickListener listener;

    public interface OnEditBarClickListener {
        void onBarSelected(int id);
    }

    public void setOnEditBarClickListener(OnEditBarClickListener listener) {
        this.listener = listener;
    }

    public EditBarView(Context context) {
        super(context);
    }

    public EditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setBarType(BarType type) {
        // The RecyclerView is looked up among this view's children, and the layout manager is
        // replaced on every call.
        RecyclerView barRv = findViewById(R.id.edit_bar_rv);
        barRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        if (type == BarType.COLLAGE) {
            // Copying into an ArrayList gives a resizable list, because Arrays.asList alone is
            // fixed-size and backed by the static array.
            List<ChoiceItem> items = new ArrayList<>(Arrays.asList(collageItems));
            adapter = new SingleChoiceAdapter(getContext(), R.layout.item_rv_collage_bar, items);
            adapter.setOnItemClickListener(this);
            barRv.setAdapter(adapter);

            // Each setBarType call adds one more scroll listener, so calling it again sends the
            // report once for every listener added.
            barRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Only settling to idle is reported, so a drag or fling produces one report
                    // rather than one per frame.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

                    Translations.getTranslator("collage_slide_o").report();
                }
            });

            // The first item is preselected after the selection is first set to -1. Because
            // selectPosition does not notify the listener, onBarSelected is not fired here.
            selectPosition(-1);
            selectPosition(0);
        } else if (type == BarType.TEMPLATE) {
            List<ChoiceItem> items = new ArrayList<>(Arrays.asList(templateItems));
            adapter = new SingleChoiceAdapter(getContext(), R.layout.item_rv_collage_bar, items);
            adapter.setOnItemClickListener(this);
            barRv.setAdapter(adapter);
            barRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

                    Translations.getTranslator("template_slide_o").report();
                }
            });

            selectPosition(-1);
            selectPosition(0);
        } else {
            adapter = new SingleChoiceAdapter(getContext(), R.layout.item_rv_edit_bar, Arrays.asList(editItems));
            adapter.setOnItemClickListener(this);
            barRv.setAdapter(adapter);

            barRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

                    Translations.getTranslator("edit_slide_o").report();
                }
            });
        }
    }

    /**
     * Scans items in order and selects the first one whose value equals id. An unknown id changes
     * nothing, and the listener is not notified.
     */
    public void selectById(int id) {
        if (adapter == null) return;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ChoiceItem item = adapter.getItemAt(i);
            if (item.value == id) {
                selectPosition(i);
                return;
            }
        }
    }

    /**
     * Only updates the adapter's highlight and never calls onBarSelected.
     */
    public void selectPosition(int pos) {
        if (adapter == null) return;
        adapter.updateSelection(pos);
    }

    public void clearSelection() {
        if (adapter == null) return;
        // NO_POSITION is -1, so no item stays highlighted.
        adapter.updateSelection(RecyclerView.NO_POSITION);
    }

    /**
     * The add item is found by its title string, not its value. The flag stays true only when no
     * item has that title, and the item is then appended at the end. For example, a collage bar
     * cut to 8 items gets it back at index 8.
     */
    public void addAddItemIfMissing() {
        if (adapter == null) return;
        int count = adapter.getItemCount();
        boolean hasAddItem = true;
        for (int i = 0; i < count; i++) {
            ChoiceItem item = adapter.getItemAt(i);
            if (item.titleRes == R.string.edit_bar_add) {
                hasAddItem = false;
                break;
            }
        }

        if (hasAddItem) {
            adapter.addItem(count, collageItems[8]);
        }
    }

    public void removeAddItem() {
        if (adapter == null) return;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ChoiceItem item = adapter.getItemAt(i);
            if (item.titleRes == R.string.edit_bar_add) {
                // The loop stops after the first removal, because the indices after i shift down
                // by one.
                adapter.removeItem(i);
                break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null || listener == null) return;

        // Selection is updated before the listener runs, so the highlight already matches when
        // onBarSelected is called.
        selectPosition(position);
        listener.onBarSelected(adapter.getItemAt(position).value);
    }

}
