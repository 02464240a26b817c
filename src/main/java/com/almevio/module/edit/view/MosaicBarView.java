/*
 * Configures the brush of a MosaicView from a row of style icons and a seek-bar popup. setBarType
 * must run first: it picks the style list for the bar type, builds the adapter and creates every
 * brush. Tapping a style sets the brush and remembers it in currentBrush. Popup index 1 switches
 * to the eraser, and any other index brings back the remembered brush. Slider progress becomes
 * brush width. onDismissed restores the default brush, a width of 30 and the first style. Style
 * taps and eraser selections are reported as analytics events through Translations.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.base.BaseSeekBarView;
import com.almevio.module.edit.view.mosaic.MosaicView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.Translations;

public class MosaicBarView extends BaseSeekBarView
        implements EditSeekBarPopup.IndexSelectListener, BaseRecyclerAdapter.OnItemClickListener {
    private SingleChoiceAdapter styleAdapter;

    private MosaicView.BrushSettings normalBrush;
    private MosaicView.BrushSettings bitmapBrush2;
    private MosaicView.BrushSettings bitmapBrush3;
    private MosaicView.BrushSettings bitmapBrush4;
    private MosaicView.BrushSettings bitmapBrush5;

    /**
     * The item values 0 to 4 map in onItemClick to normalBrush and bitmapBrush2 through
     * bitmapBrush5.
     */
    private SingleChoiceAdapter.ChoiceItem[] styles = new SingleChoiceAdapter.ChoiceItem[]{
            new SingleChoiceAdapter.ChoiceItem(0, R.drawable.icon_mosaic_style1, 0),
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_mosaic_style2, 0),
            new SingleChoiceAdapter.ChoiceItem(2, R.drawable.icon_mosaic_style3, 0),
            new SingleChoiceAdapter.ChoiceItem(3, R.drawable.icon_mosaic_style4, 0),
            new SingleChoiceAdapter.ChoiceItem(4, R.drawable.icon_mosaic_style5, 0)
    };
    /**
     * This list leaves out value 0, so normalBrush cannot be picked by tapping here, and position
     * 0 holds value 1 (bitmapBrush2).
     */
    private SingleChoiceAdapter.ChoiceItem[] collageStyles = new SingleChoiceAdapter.ChoiceItem[]{
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_mosaic_style2, 0),
            new SingleChoiceAdapter.ChoiceItem(2, R.drawable.icon_mosaic_style3, 0),
            new SingleChoiceAdapter.ChoiceItem(3, R.drawable.icon_mosaic_style4, 0),
            new SingleChoiceAdapter.ChoiceItem(4, R.drawable.icon_mosaic_style5, 0)
    };
    private SingleChoiceAdapter.ChoiceItem[] templateStyles = new SingleChoiceAdapter.ChoiceItem[]{
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_mosaic_style2, 0),
            new SingleChoiceAdapter.ChoiceItem(2, R.drawable.icon_mosaic_style3, 0),
            new SingleChoiceAdapter.ChoiceItem(3, R.drawable.icon_mosaic_style4, 0),
            new SingleChoiceAdapter.ChoiceItem(4, R.drawable.icon_mosaic_style5, 0)
    };
    private MosaicView mosaicView;
    private MosaicView.BrushSettings eraserBrush;
    private MosaicView.BrushSettings currentBrush;
    /**
     * Holds the adapter position of the last tapped style, not its value; in COLLAGE, position 0
     * means bitmapBrush2.
     */
    private int selectedIndex = 0;

    public MosaicBarView(Context context) {
        this(context, null);
    }

    public MosaicBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.mosaic_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.mosaic_bar_rv};
    }

    @Override
    public void setBarType(BarType barType) {
        super.setBarType(barType);

        RecyclerView recyclerView = findViewById(R.id.mosaic_bar_rv);

        if (this.barType == BarType.COLLAGE) {
            // The span count equals the item count, so every style fits on one row: 4 columns for
            // COLLAGE and TEMPLATE, 5 otherwise.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), collageStyles.length));
            styleAdapter = new SingleChoiceAdapter<>(getContext(), R.layout.item_rv_mosaic_bar,
                    new ArrayList<>(Arrays.asList(collageStyles)),
                    0);
        } else if (this.barType == BarType.TEMPLATE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), templateStyles.length));
            styleAdapter = new SingleChoiceAdapter<>(getContext(), R.layout.item_rv_mosaic_bar,
                    new ArrayList<>(Arrays.asList(templateStyles)),
                    0);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), styles.length));
            styleAdapter = new SingleChoiceAdapter<>(getContext(), R.layout.item_rv_mosaic_bar,
                    new ArrayList<>(Arrays.asList(styles)),
                    0);
        }
        styleAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(styleAdapter);

        // The brushes exist only after this call, and each call decodes the four style bitmaps
        // again and replaces every brush.
        initController();
    }

    private void initController() {
        eraserBrush = new MosaicView.BrushSettings(MosaicView.BrushType.ERASER);
        normalBrush = new MosaicView.BrushSettings(MosaicView.BrushType.NORMAL_MOSAIC);

        bitmapBrush2 = new MosaicView.BrushSettings(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style2));
        bitmapBrush3 = new MosaicView.BrushSettings(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style3));
        bitmapBrush4 = new MosaicView.BrushSettings(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style4));
        bitmapBrush5 = new MosaicView.BrushSettings(MosaicView.BrushType.BITMAP_MOSAIC,
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_mosaic_style5));
    }

    public void setMosaicView(MosaicView mosaicView) {
        this.mosaicView = mosaicView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            // Each time the bar is shown, the popup switches to its mosaic button group.
            seekBarPopup.showMosaicGroup();
        }
    }

    @Override
    public void onDismissed() {
        // With no style chosen, the next non-eraser index falls back to the default brush set below.
        currentBrush = null;

        if (mosaicView != null) {
            mosaicView.reset();
            // The default matches the item reset to position 0. In EDIT that item is value 0
            // (normalBrush); in COLLAGE and TEMPLATE it is value 1 (bitmapBrush2).
            if (barType == BarType.EDIT) {
                mosaicView.setBrush(normalBrush);
            } else {
                mosaicView.setBrush(bitmapBrush2);
            }
            // (0 + 50) × 0.6 = 30, the same width onSeekValueChanged gives for the progress of 50
            // set just below.
            mosaicView.setBrushWidth((0 + 50) * 0.6f);
        }
        if (seekBarPopup != null) {
            seekBarPopup.setProgress(50);
            seekBarPopup.selectButton(2, false);
        }
        if (styleAdapter != null) {
            styleAdapter.resetSelection(0);
        }
    }

    @Override
    public void onSeekValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mosaicView != null) {
            // Width is linear in progress: 50 gives 30, 100 gives 60.
            mosaicView.setBrushWidth(progress * 0.6f);
        }
    }

    @Override
    public void onIndexSelected(int index) {
        if (mosaicView == null) return;

        // Index 1 is the eraser. Any other index restores the last chosen style, or, if none was
        // chosen since the last dismiss, normalBrush in EDIT and bitmapBrush2 in collage or
        // template lists.
        if (index == 1) {
            // Only COLLAGE reports the collage eraser event; TEMPLATE and EDIT report the plain
            // one.
            if (barType == BarType.COLLAGE) {
                Translations.getTranslator("collage_mosaic_eraser_c")
                        .report();
            } else {
                Translations.getTranslator("mosaic_eraser_c").report();
            }

            mosaicView.setBrush(eraserBrush);
        } else {
            if (currentBrush != null) {
                mosaicView.setBrush(currentBrush);
            } else if (barType == BarType.EDIT) {
                mosaicView.setBrush(normalBrush);
            } else {
                mosaicView.setBrush(bitmapBrush2);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps before setBarType or setMosaicView are ignored, and no selection or analytics
        // change.
        if (styleAdapter == null || mosaicView == null) return;

        styleAdapter.updateSelection(position);
        // Moves the popup off the eraser index to button 2, because the style brush is applied
        // directly below.
        seekBarPopup.selectButton(2, false);

        // The switch uses the item's value, not its position, so in COLLAGE a tap on position 2
        // (value 3) selects bitmapBrush4. A value outside 0 to 4 changes no brush, but the
        // position is still recorded.
        switch (styleAdapter.getItemAt(position).value) {
            case 0:
                mosaicView.setBrush(normalBrush);
                currentBrush = normalBrush;
                break;
            case 1:
                mosaicView.setBrush(bitmapBrush2);
                currentBrush = bitmapBrush2;
                break;
            case 2:
                mosaicView.setBrush(bitmapBrush3);
                currentBrush = bitmapBrush3;
                break;
            case 3:
                mosaicView.setBrush(bitmapBrush4);
                currentBrush = bitmapBrush4;
                break;
            case 4:
                mosaicView.setBrush(bitmapBrush5);
                currentBrush = bitmapBrush5;
                break;
        }

        // onDismissed does not clear this, so getStatisticsValue keeps returning the last tapped
        // position, or 0 if nothing was tapped.
        selectedIndex = position;
        // Every bar type other than EDIT, TEMPLATE included, reports the collage event, with the
        // position as eb_key1.
        if (barType == BarType.EDIT) {
            Translations.getTranslator("mosaic_c")
                    .put("eb_key1", String.valueOf(position))
                    .report();
        } else {
            Translations.getTranslator("collage_mosaic_c")
                    .put("eb_key1", String.valueOf(position))
                    .report();
        }
    }

    public int getStatisticsValue() {
        return selectedIndex;
    }

    @Override
    protected int getEditFun() {
        return R.id.view_mosaic_bar;
    }
}
