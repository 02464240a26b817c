/*
 * A body-reshaping edit bar with four choices (breast, slim, waist, taller). Tapping one selects
 * it, sets the BeautyView's type, moves the inherited popup to a starting value and asks the
 * controller to show that item's guide. Seek start, change and stop callbacks are passed straight
 * through to the BeautyView. setEnterFuncData lets an entry point preselect an item from a numeric
 * string. Clicks and seeks do nothing until setBeautyView has been called.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.base.BaseSeekBarView;
import com.almevio.module.edit.view.beauty.BeautyView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AnalyticsTracker;
import unnamed.BaseRecyclerAdapter;

public class BeautyBarView extends BaseSeekBarView implements EditSeekBarPopup.SeekBarTouchListener ,BaseRecyclerAdapter.OnItemClickListener {
    private SingleChoiceAdapter adapter;
    private BeautyView beautyView;
    /**
     * Values 0 to 3 map in onItemClick to BUSTY, REFINE, BUTTOCKS and LEGGY, and are also used as
     * the guide index.
     */
    private SingleChoiceAdapter.ChoiceItem[] items = {
            new SingleChoiceAdapter.ChoiceItem(0,R.drawable.icon_body_breast, R.string.body_breast),
            new SingleChoiceAdapter.ChoiceItem(1,R.drawable.icon_body_slim, R.string.body_slim),
            new SingleChoiceAdapter.ChoiceItem(2,R.drawable.icon_body_waist, R.string.body_waist),
            new SingleChoiceAdapter.ChoiceItem(3,R.drawable.icon_body_taller, R.string.body_taller),
    };

    public BeautyBarView(Context context) {
        super(context);
    }

    public BeautyBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.body_bar_rv);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), items.length);
        recyclerView.setLayoutManager(layoutManager);
        // Item 0 (breast) starts selected, matching the progress of 0 that onDismissed restores.
        adapter = new SingleChoiceAdapter(getContext(), R.layout.item_rv_crop_bar, new ArrayList<>(Arrays.asList(items)), 0);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.body_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.body_bar_rv};
    }

    @Override
    public void onDismissed() {
        // Resets to the breast item's starting state: progress 0 and selection on the first item.
        seekBarPopup.setProgress(0);
        if (null != adapter) {
            adapter.resetSelection(0);
        }
    }

    public void setBeautyView(BeautyView beautyView) {
        this.beautyView = beautyView;
    }

    @Override
    public void setEnterFuncData(String funcData) {
        // An empty or null string falls back to "0", the first item. A non-numeric string or any
        // exception thrown inside onItemClick is caught and printed, so a bad entry value never
        // propagates. A null view is passed because onItemClick does not use it.
        if(TextUtils.isEmpty(funcData)){
            funcData = String.valueOf(0);
        }
        try{
            onItemClick(null,Integer.parseInt(funcData));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (null == adapter || null == beautyView) {
            return;
        }

        // The selection is updated before the item is looked up, so getItemAt returns the tapped
        // choice.
        adapter.updateSelection(position);
        switch (adapter.getItemAt(position).value) {
            case 0:
                // Each type starts from its own slider value: 0 for breast and waist, 50 for slim
                // and taller.
                seekBarPopup.setProgress(0);
                beautyView.setBeautyType(BeautyView.BeautyType.BUSTY);
                controller.showGuide(0, this);
                AnalyticsTracker.reportBeauty("breast");
                break;

            case 1:
                seekBarPopup.setProgress(50);
                beautyView.setBeautyType(BeautyView.BeautyType.REFINE);
                controller.showGuide(1, this);
                AnalyticsTracker.reportBeauty("slim");
                break;

            case 2:
                seekBarPopup.setProgress(0);
                beautyView.setBeautyType(BeautyView.BeautyType.BUTTOCKS);
                controller.showGuide(2, this);
                AnalyticsTracker.reportBeauty("waist");
                break;

            case 3:
                seekBarPopup.setProgress(50);
                beautyView.setBeautyType(BeautyView.BeautyType.LEGGY);
                controller.showGuide(3, this);
                AnalyticsTracker.reportBeauty("taller");
                break;
        }
    }

    @Override
    public void onSeekValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (null == beautyView) {
            return;
        }
        // The popup's progress is passed through without any scaling.
        beautyView.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onSeekStart(SeekBar seekBar) {
        if (null == beautyView) {
            return;
        }
        beautyView.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
        if (null == beautyView) {
            return;
        }
        beautyView.onStopTrackingTouch(seekBar);
    }

    @Override
    protected int getEditFun() {
        return R.id.view_beauty_bar;
    }
}
