/*
 * Shows four rotate and flip buttons in a single grid row and turns a tap into a call on the
 * attached RotationView, plus an analytics report naming the direction. The adapter is built in
 * onFinishInflate, and setRotationView must be called before the first tap. After onDismissed
 * every tap is ignored.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.adapter.SingleChoiceAdapter.ChoiceItem;
import com.almevio.module.edit.view.RotationView;
import com.almevio.module.edit.view.base.BaseBarView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.Translations;

public class CollageRotateBarView extends BaseBarView implements BaseRecyclerAdapter.OnItemClickListener {
    private RotationView rotationView;

    /**
     * One grid column is created per entry, so this order is the left-to-right order of the
     * buttons.
     */
    private ChoiceItem[] rotateItems = {
            new ChoiceItem(0, R.drawable.icon_rotate_90l, 0),
            new ChoiceItem(1, R.drawable.icon_rotate_90r, 0),
            new ChoiceItem(2, R.drawable.icon_rotate_symetry_ud, 0),
            new ChoiceItem(3, R.drawable.icon_rotate_symetry_lr, 0),
    };

    /**
     * Set by onDismissed and never cleared in this class, so once dismissed the bar stops reacting
     * to taps.
     */
    private boolean dismissed;
    private SingleChoiceAdapter adapter;

    public CollageRotateBarView(Context context) {
        super(context);
    }

    public CollageRotateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageRotateBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

        RecyclerView rotate = (RecyclerView) findViewById(R.id.rotate_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), rotateItems.length);
        rotate.setLayoutManager(layoutManager);

        // The array is copied into a new ArrayList, so the adapter gets a resizable list separate
        // from rotateItems.
        adapter = new SingleChoiceAdapter<>(getContext(),
                R.layout.item_rv_rotate_bar,
                new ArrayList<>(Arrays.asList(rotateItems)));
        adapter.setOnItemClickListener(this);
        rotate.setAdapter(adapter);
    }

    @Override
    public void onDismissed() {
        dismissed = true;
    }

    @Override
    protected void hideController() {
        super.hideController();
    }

    @Override
    protected int getEditFun() {
        return R.id.rotate_bar;
    }

    /**
     * Must be set before any tap, since onItemClick calls it without a null check.
     */
    public void setRotationView(RotationView rotationView) {
        this.rotationView = rotationView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter is null until onFinishInflate runs, so a click before that does nothing.
        if (adapter == null) {
            return;
        }
        if (dismissed) {
            return;
        }
        // Dispatches on the item's value: 0 and 1 rotate left and right, and 2 and 3 flip
        // vertically and horizontally; any other value falls through with no action and no report.
        ChoiceItem item = adapter.getItemAt(position);
        switch (item.value) {
            case 0:
                rotationView.rotateLeft();
                // Each branch reports the same event name and differs only in the eb_key1
                // direction value.
                Translations.getTranslator("collage_single_rotate_c")
                        .addParam("eb_key1", "left")
                        .report();
                break;
            case 1:
                rotationView.rotateRight();
                Translations.getTranslator("collage_single_rotate_c")
                        .addParam("eb_key1", "right")
                        .report();
                break;
            case 2:
                rotationView.flipVertical();
                Translations.getTranslator("collage_single_rotate_c")
                        .addParam("eb_key1", "vertical")
                        .report();
                break;
            case 3:
                rotationView.flipHorizontal();
                Translations.getTranslator("collage_single_rotate_c")
                        .addParam("eb_key1", "horizontal")
                        .report();
                break;
        }
    }
}
