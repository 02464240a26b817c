/*
 * Builds a one-row bar of crop ratio choices and applies the chosen ratio to a CropImageView.
 * onFinishInflate fills the list in the inflated layout from ratioItems; a tap reaches
 * onItemClick, which marks the selection, maps the item's value to an x:y ratio, fixes the crop
 * view to it, records the label in currentRatio and reports it to AnalyticsTracker.
 * setCropImageView must be called before taps have any effect.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.base.BaseBarView;
import com.image.imagecrop.CropImageView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AnalyticsTracker;
import unnamed.BaseRecyclerAdapter;

/**
 * 裁剪栏
 */
public class CropBarView extends BaseBarView implements BaseRecyclerAdapter.OnItemClickListener {

    private SingleChoiceAdapter adapter;
    /**
     * The first argument of each item is the value onItemClick switches on, 0 for free and 1 to 6
     * for the fixed ratios; values and switch cases must be kept in step when items change.
     */
    private SingleChoiceAdapter.ChoiceItem[] ratioItems = {new SingleChoiceAdapter.ChoiceItem(0, R.drawable.icon_cutting_free, R.string.crop_ratio_free),
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_cutting_1to1, R.string.crop_ratio_1to1),
            new SingleChoiceAdapter.ChoiceItem(2, R.drawable.icon_cutting_4to3, R.string.crop_ratio_4to3),
            new SingleChoiceAdapter.ChoiceItem(3, R.drawable.icon_cutting_3to4, R.string.crop_ratio_3to4),
            new SingleChoiceAdapter.ChoiceItem(4, R.drawable.icon_cutting_4to5, R.string.crop_ratio_4to5),
            new SingleChoiceAdapter.ChoiceItem(5, R.drawable.icon_cutting_16to9, R.string.crop_ratio_16to9),
            new SingleChoiceAdapter.ChoiceItem(6, R.drawable.icon_cutting_9to16, R.string.crop_ratio_9to16)};
    private CropImageView cropImageView;
    /**
     * Label of the last fixed ratio chosen, or null in free mode; read by getStatisticsValue.
     */
    private String currentRatio;

    public CropBarView(Context context) {
        this(context, null);
    }

    public CropBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.crop_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.crop_rv};
    }

    @Override
    public void onDismissed() {
        // Position 0 is the free-ratio item; only the adapter selection changes here, not
        // cropImageView or currentRatio.
        if (adapter != null) adapter.resetSelection(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView cropRv = findViewById(R.id.crop_rv);
        // Span count equals the item count, so all seven choices sit in one row of equal-width
        // columns.
        cropRv.setLayoutManager(new GridLayoutManager(getContext(), ratioItems.length));
        // The array is copied into a new ArrayList, giving the adapter its own modifiable list.
        adapter = new SingleChoiceAdapter(getContext(), R.layout.item_rv_crop_bar, new ArrayList<SingleChoiceAdapter.ChoiceItem>(Arrays.asList(ratioItems)), 0);
        adapter.setOnItemClickListener(this);
        cropRv.setAdapter(adapter);
    }

    public void setCropImageView(CropImageView cropImageView) {
        this.cropImageView = cropImageView;
        cropImageView.setGuidelines(1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored until the list is inflated and setCropImageView has run.
        if (adapter != null && cropImageView != null) {
            adapter.updateSelection(position);
            // The item's value, not its list position, picks the ratio; e.g. value 2 gives
            // setAspectRatio(4, 3) and the label "4:3".
            int type = adapter.getItemAt(position).value;
            int aspectRatioX = 1;
            int aspectRatioY = 1;
            switch (type) {
                case 0:
                    // Free mode returns early: no ratio is passed on and currentRatio is
                    // cleared.
                    currentRatio = null;
                    cropImageView.setFixedAspectRatio(false);
                    AnalyticsTracker.reportCrop("free");
                    return;
                case 1:
                    aspectRatioX = aspectRatioY = 1;
                    currentRatio = "1:1";
                    AnalyticsTracker.reportCrop("1:1");
                    break;
                case 2:
                    aspectRatioX = 4;
                    aspectRatioY = 3;
                    currentRatio = "4:3";
                    AnalyticsTracker.reportCrop("4:3");
                    break;
                case 3:
                    aspectRatioX = 3;
                    aspectRatioY = 4;
                    currentRatio = "3:4";
                    AnalyticsTracker.reportCrop("3:4");
                    break;
                case 4:
                    aspectRatioX = 4;
                    aspectRatioY = 5;
                    currentRatio = "4:5";
                    AnalyticsTracker.reportCrop("4:5");
                    break;
                case 5:
                    aspectRatioX = 16;
                    aspectRatioY = 9;
                    currentRatio = "16:9";
                    AnalyticsTracker.reportCrop("16:9");
                    break;
                case 6:
                    aspectRatioX = 9;
                    aspectRatioY = 16;
                    currentRatio = "9:16";
                    AnalyticsTracker.reportCrop("9:16");
                    break;
            }
            // A value with no case keeps the 1:1 defaults and the previous currentRatio, yet still
            // fixes the ratio.
            cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
            cropImageView.setFixedAspectRatio(true);
        }
    }

    /**
     * Reports "free" while no fixed ratio is chosen.
     */
    public String getStatisticsValue() {
        return currentRatio == null ? "free" : currentRatio;
    }

    @Override
    protected int getEditFun() {
        // Identifies this bar by its own view id.
        return R.id.crop_bar;
    }
}
