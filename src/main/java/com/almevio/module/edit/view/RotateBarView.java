/*
 * Drives a RotationView from a RotateRuleView dial for free-angle rotation and from four buttons
 * for 90° turns and flips. setRotationView must be called before any dial or button event, because
 * both handlers use rotationView directly. onDismissed sets the dial back to 0 and blocks dial and
 * button events for 500 ms. hasRotated records dial use and fires one summary analytics event when
 * the controller hides, then resets.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.base.BaseBarView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AnalyticsTracker;
import unnamed.BaseRecyclerAdapter;

public class RotateBarView extends BaseBarView implements BaseRecyclerAdapter.OnItemClickListener {
    private RotateRuleView ruleView;
    private SingleChoiceAdapter styleAdapter;
    private SingleChoiceAdapter.ChoiceItem[] rotateStyles = new SingleChoiceAdapter.ChoiceItem[]{
            new SingleChoiceAdapter.ChoiceItem(0, R.drawable.icon_rotate_90l, 0),
            new SingleChoiceAdapter.ChoiceItem(1, R.drawable.icon_rotate_90r, 0),
            new SingleChoiceAdapter.ChoiceItem(2, R.drawable.icon_rotate_symetry_ud, 0),
            new SingleChoiceAdapter.ChoiceItem(3, R.drawable.icon_rotate_symetry_lr, 0)
    };
    private RotationView rotationView;
    /**
     * Only the dial sets this flag, so button rotations alone never trigger the summary event.
     */
    private boolean hasRotated;
    /**
     * Stays true for 500 ms after onDismissed; both the dial listener and onItemClick return early
     * while it is set.
     */
    private boolean ignoreValueChanges;

    public RotateBarView(Context context) {
        super(context);
    }

    public RotateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.rotate_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.rotate_rv};
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RecyclerView recyclerView = findViewById(R.id.rotate_rv);
        // Four columns, so all four rotate and flip buttons fit on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), rotateStyles.length));
        styleAdapter = new SingleChoiceAdapter<>(getContext(), R.layout.item_rv_rotate_bar,
                new ArrayList<>(Arrays.asList(rotateStyles)));
        styleAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(styleAdapter);

        ruleView = findViewById(R.id.rule_view);
        ruleView.setOnValueChangedListener(new RotateRuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                if (ignoreValueChanges) return;

                // Passes the dial's value straight through, so the dial value is the rotation
                // angle.
                rotationView.setRotate(value);

                hasRotated = true;
            }
        });
    }

    @Override
    public void onDismissed() {
        // Set before the dial is reset, so that if setCurrentValue notifies the listener, the 0
        // never reaches rotationView or marks hasRotated.
        ignoreValueChanges = true;

        ruleView.setCurrentValue(0F);

        // Ignore rule and item events briefly while the reset settles
        ruleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ignoreValueChanges = false;
            }
        }, 500);
    }

    public void setRotationView(RotationView rotationView) {
        this.rotationView = rotationView;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (styleAdapter == null) return;

        // Taps during the 500 ms settle window are dropped rather than queued.
        if (ignoreValueChanges) return;

        // Value 0 turns left and 1 turns right; 2 calls flipVertical and 3 calls flipHorizontal.
        // Each action also reports its direction name.
        switch (styleAdapter.getItemAt(position).value) {
            case 0:
                rotationView.rotateLeft();
                AnalyticsTracker.reportRotate("left");
                break;
            case 1:
                rotationView.rotateRight();
                AnalyticsTracker.reportRotate("right");
                break;
            case 2:
                rotationView.flipVertical();
                AnalyticsTracker.reportRotate("vertical");
                break;
            case 3:
                rotationView.flipHorizontal();
                AnalyticsTracker.reportRotate("horizontal");
                break;
        }
    }

    @Override
    protected void hideController() {
        super.hideController();

        // The summary is reported at most once per hide, and only if the dial moved since the last
        // hide.
        if (hasRotated) {
            AnalyticsTracker.openRotateSummary();

            hasRotated = false;
        }
    }

    @Override
    protected int getEditFun() {
        return R.id.rotate_bar;
    }
}
