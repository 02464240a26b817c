/*
 * A vertical edit bar that lets the user pick one of five image adjustments (brightness, contrast,
 * saturation, sharpness, faint) from a one-row grid and set it with the inherited seek bar popup.
 * bindFilter or setAdjustFilter copies the AdjustFilter's five values into local fields and puts
 * the brightness value on the popup. onItemClick then moves the popup to the chosen adjustment's
 * cached value. Each slider step is written into both the matching field and the filter, and the
 * GPUImageView is asked to redraw; the listener gets the filter only when a drag ends. The inner
 * adapter reads the same five fields to label each grid item, so fields, filter and labels move
 * together.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.base.BaseSeekBarView;
import com.library.gpuimage.GPUImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.AdjustFilter;
import unnamed.BaseRecyclerAdapter;
import unnamed.Translations;
import unnamed.ViewHolder;

public class AdjustBarView extends BaseSeekBarView implements BaseRecyclerAdapter.OnItemClickListener {
    private SingleChoiceAdapter adapter;
    private GPUImageView gpuImageView;
    private OnAdjustChangedListener onAdjustChangedListener;
    private AdjustFilter adjustFilter;

    /**
     * Cached copies of the filter's five values; the popup reads from these on item clicks and the
     * adapter reads them for labels, so they must be updated together with the filter.
     */
    private int brightness, contrast, saturation, sharpness, faint;

    /**
     * The value field (0 to 4) is the key every switch in this class uses to pick a field and
     * filter setter. Array order sets column order, and index 0 (brightness) is the initial
     * selection, which is why bindFilter puts brightness on the popup.
     */
    private SingleChoiceAdapter.ChoiceItem[] items = {
            new SingleChoiceAdapter.ChoiceItem(0, R.drawable.icon_adjust_brightness, R.string.adjust_brightness),
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_adjust_contrast, R.string.adjust_contrast),
            new SingleChoiceAdapter.ChoiceItem(2, R.drawable.icon_adjust_saturation, R.string.adjust_saturation),
            new SingleChoiceAdapter.ChoiceItem(3, R.drawable.icon_adjust_sharpness, R.string.adjust_sharpness),
            new SingleChoiceAdapter.ChoiceItem(4, R.drawable.icon_adjust_faint, R.string.adjust_faint),
    };

    public AdjustBarView(Context context) {
        this(context, null);
    }

    public AdjustBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview the grid is not wired, so adapter stays null and the null
        // guards in the other callbacks return early.
        if (isInEditMode()) {
            return;
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.adjust_bar_rv);
        // The span count equals the item count, so with the default vertical grid each item takes
        // one column and all five fit in a single row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), items.length);
        recyclerView.setLayoutManager(layoutManager);
        // The items are copied into a fresh list, but the ChoiceItem objects themselves are the
        // ones in the array, so lastIndex writes affect both.
        adapter = new AdjustAdapter(getContext(), R.layout.item_rv_adjust_bar, new ArrayList<>(Arrays.asList(items)), 0);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.adjust_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.adjust_bar_rv};
    }

    /**
     * Unlike setAdjustFilter, this also stores the render target and always reloads, even when the
     * same filter instance is passed again. Call it before any slider movement, because
     * onSeekValueChanged uses adjustFilter without a null check.
     */
    public void bindFilter(@NonNull GPUImageView gpuImageView, @NonNull AdjustFilter adjustFilter) {
        this.gpuImageView = gpuImageView;
        this.adjustFilter = adjustFilter;

        brightness = adjustFilter.getBrightness();
        contrast = adjustFilter.getContrast();
        saturation = adjustFilter.getSaturation();
        sharpness = adjustFilter.getSharpness();
        faint = adjustFilter.getFaint();

        seekBarPopup.setProgress(brightness);
    }

    public void setAdjustFilter(@NonNull AdjustFilter adjustFilter) {
        // An identity check: passing the same instance leaves the cached fields and the popup
        // progress untouched.
        if (this.adjustFilter == adjustFilter) {
            return;
        }

        this.adjustFilter = adjustFilter;

        brightness = adjustFilter.getBrightness();
        contrast = adjustFilter.getContrast();
        saturation = adjustFilter.getSaturation();
        sharpness = adjustFilter.getSharpness();
        faint = adjustFilter.getFaint();

        seekBarPopup.setProgress(brightness);
    }

    @Override
    public void onSeekValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (adapter == null) {
            return;
        }

        // The currently selected item decides where the progress goes, not the item that was last
        // clicked. Example: contrast (value 1) is selected and progress is 70, so contrast becomes
        // 70 and setContrast(70) is called; the other four values are unchanged.
        switch (adapter.getSelectedItem().value) {
            case 0:
                brightness = progress;
                adjustFilter.setBrightness(progress);
                break;
            case 1:
                contrast = progress;
                adjustFilter.setContrast(progress);
                break;
            case 2:
                saturation = progress;
                adjustFilter.setSaturation(saturation);
                break;
            case 3:
                sharpness = progress;
                adjustFilter.setSharpness(sharpness);
                break;
            case 4:
                faint = progress;
                adjustFilter.setFaint(faint);
                break;
        }

        // A full rebind makes bindChoice refresh every item's lastIndex and label from the fields
        // just updated.
        adapter.notifyDataSetChanged();
        // The filter is updated even when no view is bound; only the redraw is skipped.
        if (gpuImageView != null) {
            gpuImageView.requestRender();
        }

    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
        if (null != onAdjustChangedListener) {
            // The listener is notified once per drag end rather than for each progress step.
            onAdjustChangedListener.onAdjustChanged(adjustFilter);
        }
    }

    @Override
    public void onDismissed() {
        // Only the selection returns to the first item; the five adjustment values are kept.
        if(null != adapter) adapter.resetSelection(0);
    }

    @Override
    protected int getGuideFrom() {
        // Only the EDIT bar type returns a guide index; any other type returns -1.
        if (barType == BarType.EDIT){
            return 5;
        }
        return -1;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null){
            return;
        }

        // The first tap on an item opens the popup if it is not already open.
        if (!seekBarPopup.isShowing()){
            seekBarPopup.show(this);
        }

        // This must run before the switch: it stores the current value into the previously
        // selected item's lastIndex and then moves the selection to the tapped position.
        syncItemValue(position);

        // For each item, the popup jumps to that adjustment's cached value. The click is reported
        // through AnalyticsTracker for the EDIT bar type and as a collage_adjust_c event with key
        // eb_key1 for any other type.
        switch (adapter.getItemAt(position).value) {
            case 0:
                seekBarPopup.setProgress(brightness);
                if(barType == BarType.EDIT){
                    AnalyticsTracker.reportAdjust("brightness");
                }else {
                    Translations.getTranslator("collage_adjust_c")
                            .add("eb_key1", "brightness").report();
                }
                break;

            case 1:
                seekBarPopup.setProgress(contrast);
                if(barType == BarType.EDIT){
                    AnalyticsTracker.reportAdjust("contrast");
                }else {
                    Translations.getTranslator("collage_adjust_c")
                            .add("eb_key1", "contrast").report();
                }
                break;

            case 2:
                seekBarPopup.setProgress(saturation);
                if(barType == BarType.EDIT){
                    AnalyticsTracker.reportAdjust("saturation");
                }else {
                    Translations.getTranslator("collage_adjust_c")
                            .add("eb_key1", "saturation").report();
                }
                break;

            case 3:
                seekBarPopup.setProgress(sharpness);
                if(barType == BarType.EDIT){
                    AnalyticsTracker.reportAdjust("sharpness");
                }else {
                    Translations.getTranslator("collage_adjust_c")
                            .add("eb_key1", "sharpness").report();
                }
                break;

            case 4:
                seekBarPopup.setProgress(faint);
                if(barType == BarType.EDIT){
                    AnalyticsTracker.reportAdjust("faint");
                }else {
                    Translations.getTranslator("collage_adjust_c")
                            .add("eb_key1", "faint").report();
                }
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(seekBarPopup != null){
            // The popup is hidden whenever the bar becomes INVISIBLE or GONE, so it cannot stay
            // open over a hidden bar.
            if(visibility != VISIBLE){
                seekBarPopup.hide(this);
            }
        }
    }

    /**
     * A non-static inner class, so it reads the outer view's five fields and adjustFilter directly
     * when binding.
     */
    class AdjustAdapter extends SingleChoiceAdapter {
        public AdjustAdapter(Context context, int itemLayoutId, List<ChoiceItem> items, int initPos) {
            super(context, itemLayoutId, items, initPos);
        }

        @Override
        public void bindChoice(ViewHolder holder, int position, ChoiceItem items) {
            super.bindChoice(holder, position, items);
            // lastIndex is overwritten from the cached field on every bind, so the label always
            // shows the field's current value.
            switch (items.value) {
                case 0:
                    items.lastIndex = brightness;
                    break;
                case 1:
                    items.lastIndex = contrast;
                    break;
                case 2:
                    items.lastIndex = saturation;
                    break;
                case 3:
                    items.lastIndex = sharpness;
                    break;
                case 4:
                    items.lastIndex = faint;
                    break;
            }
            TextView tvValue = holder.getView(R.id.item_value);
            tvValue.setText(String.valueOf(items.lastIndex));

            setItemVisibility(tvValue, items);
        }

        // The value label is hidden while it equals the filter's current value
        private void setItemVisibility(TextView tvValue, ChoiceItem items) {
            if (tvValue == null || items == null || adjustFilter == null) {
                return;
            }
            // A lastIndex of -1 hides the label outright, before any comparison with the filter.
            if (items.lastIndex == -1) {
                tvValue.setVisibility(View.INVISIBLE);
                return;
            }
            // Starting from true means an item value outside 0 to 4 keeps its label hidden.
            boolean sameValue = true;
            switch (items.value) {
                case 0:
                    sameValue = items.lastIndex == adjustFilter.getBrightness();
                    break;
                case 2:
                    sameValue = items.lastIndex == adjustFilter.getSaturation();
                    break;
                case 1:
                    sameValue = items.lastIndex == adjustFilter.getContrast();
                    break;
                case 3:
                    sameValue = items.lastIndex == adjustFilter.getSharpness();
                    break;
                case 4:
                    sameValue = items.lastIndex == adjustFilter.getFaint();
                    break;
            }
            tvValue.setVisibility(sameValue ? View.INVISIBLE : View.VISIBLE);
        }

    }

    /**
     * The parameter is the position about to be selected. The value is written into the item that
     * is still selected, so the item being left keeps its final number.
     */
    private void syncItemValue(int lastPostion) {
        SingleChoiceAdapter.ChoiceItem choiceItem = adapter.getSelectedItem();
        switch (choiceItem.value) {
            case 0:
                choiceItem.lastIndex = brightness;
                break;
            case 1:
                choiceItem.lastIndex = contrast;
                break;
            case 2:
                choiceItem.lastIndex = saturation;
                break;
            case 3:
                choiceItem.lastIndex = sharpness;
                break;
            case 4:
                choiceItem.lastIndex = faint;
                break;
        }
        adapter.updateSelection(lastPostion);
    }

    /**
     * Builds name#value pairs joined by commas. Example: values 10, 20, 30, 40 and 50 give
     * "brightness#10,contrast#20,saturation#30,sharpness#40,faint#50".
     */
    public String getStatisticsValue() {
        StringBuilder sb = new StringBuilder("brightness#").append(brightness)
                .append(",").append("contrast#").append(contrast)
                .append(",").append("saturation#").append(saturation)
                .append(",").append("sharpness#").append(sharpness)
                .append(",").append("faint#").append(faint);

        return sb.toString();
    }

    public void setOnAdjustChangedListener(OnAdjustChangedListener onAdjustChangedListener) {
        this.onAdjustChangedListener = onAdjustChangedListener;
    }

    @Override
    protected int getEditFun() {
        return R.id.adjust_bar;
    }

    public interface OnAdjustChangedListener {
        void onAdjustChanged(AdjustFilter adjust);
    }
}
