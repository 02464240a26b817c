/*
 * A blur edit bar with circular and linear modes. The slider sets the BlurView's strength on every
 * step. Tapping an item switches the mode, resets progress to 50 and briefly shows the mask. A
 * blurMode string tracks the chosen mode for getStatisticsValue. Dismissing the bar returns to
 * circular, the first item and progress 50.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.base.BaseSeekBarView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AnalyticsTracker;
import unnamed.BaseRecyclerAdapter;

public class BlurBarView extends BaseSeekBarView implements BaseRecyclerAdapter.OnItemClickListener {
    private SingleChoiceAdapter adapter;
    private BlurView blurView;

    /**
     * Holds the same text that is reported to analytics. It is set in onItemClick and onDismissed
     * and returned as the statistics value.
     */
    private String blurMode = "circular";

    private SingleChoiceAdapter.ChoiceItem[] items = {
            new SingleChoiceAdapter.ChoiceItem(0, R.drawable.icon_blur_radial, R.string.blur_circular),
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_blur_linear, R.string.blur_linear)
    };

    public BlurBarView(Context context) {
        this(context, null);
    }

    public BlurBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController();
    }

    private void initController() {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.blur_bar_rv);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), items.length);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SingleChoiceAdapter(getContext(), R.layout.item_rv_crop_bar, new ArrayList<>(Arrays.asList(items)), 0);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Progress 50 is the starting strength, the same value that onDismissed and every mode
        // switch restore.
        seekBarPopup.setProgress(50);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.blur_label);
    }

    public void setBlurView(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.blur_bar_rv};
    }

    @Override
    public void onSeekValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (null == blurView) return;
        // Every progress step, whether from the user or not, goes straight to the blur strength.
        blurView.setStrength(progress);
    }

    @Override
    public void onDismissed() {
        if (null != adapter) {
            adapter.resetSelection(0);
        }
        blurMode = "circular";
        if(seekBarPopup != null){
            seekBarPopup.setProgress(50);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both the adapter and the BlurView are required, because a click changes the selection
        // and the blur mode together.
        if(adapter == null || blurView == null)
            return;
        adapter.updateSelection(position);
        switch (adapter.getItemAt(position).value) {
            case 0:
                blurMode = "circular";
                blurView.setBlurMode(BlurView.BlurMode.CIRCULAR);
                AnalyticsTracker.reportBlur("circular");
                break;

            case 1:
                blurMode = "linear";
                blurView.setBlurMode(BlurView.BlurMode.LINEAR);
                AnalyticsTracker.reportBlur("linear");
                break;
        }

        // Any mode switch resets progress to 50 and briefly shows the mask, so the new mode's
        // region is visible while the strength restarts.
        seekBarPopup.setProgress(50);
        blurView.showMaskTemporarily();
    }

    public String getStatisticsValue() {
        return blurMode;
    }

    @Override
    protected int getEditFun() {
        return R.id.view_blur_bar;
    }
}
