/*
 * Background picker bar for a collage, where two tab buttons switch one RecyclerView between a
 * grid of four picture styles and a horizontal strip of colours read from a resource array. The
 * colour list is built in the constructor. Both adapters are created once the views inflate, and a
 * tab switch only swaps the layout manager and adapter. Item clicks keep a single highlight across
 * both adapters, record an event, and pass either a drawable id or a colour int to the registered
 * listener. onDismissed restores the first entries and the picture tab.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.CircleColorView;
import com.almevio.module.edit.view.base.BaseBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.Translations;
import unnamed.ViewHolder;

public class CollageBgBarView extends BaseBarView implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener {

    private AppCompatImageView pictureButton;
    private AppCompatImageView colorButton;
    private TextView pictureIndicator;
    private TextView colorIndicator;
    private RecyclerView recyclerView;

    /**
     * One entry per item of text_color_array, holding only the colour int; it is filled in the
     * constructor so it already exists when onFinishInflate builds the colour adapter from it.
     */
    private List<SingleChoiceAdapter.ChoiceItem> colors;//颜色数组
    /**
     * Icons for the picture tab, where position i pairs with backgroundResIds[i], so both arrays
     * must keep the same order and length; lookups use the list position, not the first
     * constructor argument.
     */
    private SingleChoiceAdapter.ChoiceItem[] mosaicStyles = {
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_mosaic_style2, 0),
            new SingleChoiceAdapter.ChoiceItem(2, R.drawable.icon_mosaic_style3, 0),
            new SingleChoiceAdapter.ChoiceItem(3, R.drawable.icon_mosaic_style4, 0),
            new SingleChoiceAdapter.ChoiceItem(4, R.drawable.icon_mosaic_style5, 0),
    };

    /**
     * Drawables handed to the listener, indexed by the clicked picture position; for example
     * position 2 gives bg_mosaic_style4.
     */
    private int[] backgroundResIds = new int[] {
            R.drawable.bg_mosaic_style2,
            R.drawable.bg_mosaic_style3,
            R.drawable.bg_mosaic_style4,
            R.drawable.bg_mosaic_style5
    };

    private CollageBgColorAdapter colorAdapter;//颜色数组适配器
    private SingleChoiceAdapter pictureAdapter;

    private OnCollageBgChangeListener changeListener;

    private int selectedPictureIndex = 0;
    private int selectedColorIndex = 0;

    public CollageBgBarView(Context context) {
        this(context, null);
    }

    public CollageBgBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageBgBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        colors = initController();
    }

    /**
     * Reads each colour from the typed array, using 0 when an entry has no colour, and recycles
     * the TypedArray afterwards as Android requires for obtained typed arrays.
     */
    private List<SingleChoiceAdapter.ChoiceItem> initController() {
        TypedArray mTextColors = getResources().obtainTypedArray(R.array.text_color_array);
        final int size = mTextColors.length();
        List<SingleChoiceAdapter.ChoiceItem> textColors = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            SingleChoiceAdapter.ChoiceItem choiceColor =
                    new SingleChoiceAdapter.ChoiceItem();
            choiceColor.value = mTextColors.getColor(i, 0);
            textColors.add(choiceColor);
        }
        mTextColors.recycle();
        return textColors;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pictureButton = (AppCompatImageView) findViewById(R.id.bg_picture);
        colorButton = (AppCompatImageView) findViewById(R.id.bg_color);
        pictureIndicator = (TextView) findViewById(R.id.bg_picture_indicator);
        colorIndicator = (TextView) findViewById(R.id.bg_color_indicator);
        recyclerView = (RecyclerView) findViewById(R.id.bg_bar_rv);
        // The adapters must exist before the tab selection below, because that selection attaches
        // pictureAdapter to the list.
        onStoreClick();
        pictureButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        // Opens on the picture tab through the same path a user tap takes.
        onClick(pictureButton);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling settles, the event tags which tab was scrolled by checking the
                // type of the adapter currently attached.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Translations.getTranslator("collage_bg_slide_o")
                                .put("eb_key1", recyclerView.getAdapter() instanceof CollageBgColorAdapter
                                        ? "color" : "picture")
                                .track();
                        break;
                }
            }
        });
    }

    private void onStoreClick() {
        // The colour adapter starts with checked position 0, while the picture adapter gets its
        // own list copied from mosaicStyles and checked position -1.
        colorAdapter = new CollageBgColorAdapter(getContext(), R.layout.item_rv_collage_bg_color, colors, 0);
        colorAdapter.setOnItemClickListener(this);

        pictureAdapter = new SingleChoiceAdapter(getContext(), R.layout.item_rv_collage_pic_bg_bar,
                new ArrayList<SingleChoiceAdapter.ChoiceItem>(Arrays.asList(mosaicStyles)), -1);
        pictureAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        selectTab(v);
    }

    /**
     * Does nothing when the tapped tab is already selected, so repeated taps keep the current
     * layout manager, adapter and scroll state. Button and indicator flags change together, and
     * onItemClick uses the picture button's flag to tell the tabs apart.
     */
    private void selectTab(View v) {
        if (v == pictureButton) {
            if (!pictureButton.isSelected()) {
                // 图片背景
                pictureButton.setSelected(true);
                pictureIndicator.setSelected(true);
                colorButton.setSelected(false);
                colorIndicator.setSelected(false);
                // The span count equals the number of styles, so all four fit in one row.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mosaicStyles.length));
                recyclerView.setAdapter(pictureAdapter);
            }
        } else if (v == colorButton) {
            if (!colorButton.isSelected()) {
                // 颜色背景
                pictureButton.setSelected(false);
                pictureIndicator.setSelected(false);
                colorButton.setSelected(true);
                colorIndicator.setSelected(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(colorAdapter);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores clicks that arrive before onFinishInflate has built the adapters.
        if (pictureAdapter == null || colorAdapter == null) {
            return;
        }

        // Passing -1 to the inactive adapter clears its highlight, so only one item is marked
        // across both tabs.
        if (pictureButton.isSelected()) {
            pictureAdapter.updateSelection(position);
            colorAdapter.updateSelection(-1);
        } else {
            pictureAdapter.updateSelection(-1);
            colorAdapter.updateSelection(position);
        }

        // The position is checked against the picture item count before it indexes
        // backgroundResIds. An out-of-range position on the picture tab falls to the colour
        // branch, whose test fails because selectTab keeps the tabs exclusive, so nothing is
        // reported.
        if (pictureButton.isSelected() && position < pictureAdapter.getItemCount()) {
            selectedPictureIndex = position;
            Translations.getTranslator("collage_bg_c")
                    .put("eb_key1", "picture")
                    .put("eb_key2", position)
                    .track();
            if (changeListener != null) {
                changeListener.onPictureChanged(backgroundResIds[position], position);
            }
        } else if (colorButton.isSelected()) {
            selectedColorIndex = position;
            Translations.getTranslator("collage_bg_c")
                    .put("eb_key1", "color")
                    .put("eb_key2", position)
                    .track();
            if (changeListener != null) {
                // Passes the colour int itself; for example position 0 gives the first colour of
                // text_color_array.
                changeListener.onColorChanged(colors.get(position).value, position);
            }
        }
    }

    @Override
    public void onDismissed() {
        // Both adapters go back to their first entry, including the picture adapter, which started
        // with no checked item.
        if (colorAdapter != null) {
            colorAdapter.resetSelection(0);
        }

        if (pictureAdapter != null) {
            pictureAdapter.resetSelection(0);
        }

        selectedPictureIndex = 0;
        selectedColorIndex = 0;
        // Does nothing if the picture tab is already showing; otherwise the list switches back to
        // the picture grid.
        selectTab(pictureButton);
    }

    @Override
    protected int getEditFun() {
        return R.id.collage_bg_bar;
    }

    public void setOnCollageBgChangeListener(OnCollageBgChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Receivers get the colour as an int or the picture as a drawable id, plus the position
     * clicked in the matching list.
     */
    public interface OnCollageBgChangeListener {
        void onColorChanged(int color, int index);

        void onPictureChanged(int resId, int index);
    }

    /**
     * 颜色数组适配器
     */
    static class CollageBgColorAdapter extends SingleChoiceAdapter {

        CollageBgColorAdapter(Context context, int itemLayoutId, List<ChoiceItem> items,
                      int checkedPosition) {
            super(context, itemLayoutId, items, checkedPosition);
        }

        @Override
        public void bindChoice(ViewHolder holder, int position, ChoiceItem choice) {
            // After the base binding, paints the row's circle with the item's colour int.
            super.bindChoice(holder, position, choice);
            CircleColorView colorView = (CircleColorView) holder.getView(R.id.item_color_view);
            colorView.setColor(choice.value);
        }
    }
}
