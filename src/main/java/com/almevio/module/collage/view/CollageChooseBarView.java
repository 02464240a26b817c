/*
 * Collage layout bar with a ratio button that cycles aspect-ratio presets and a horizontal list of
 * template outlines. Views are found in onFinishInflate, where the ratio icon and label show the
 * current preset. setCollageTemplates must come after that, since it fills the list. A list tap
 * either opens the store, when it hits the adapter's enter item, or selects the template and hands
 * its outline and position to the listener. Each ratio tap moves to the next preset, updates the
 * icon and label, and notifies the ratio listener.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.collage.bean.AspectRatio;
import com.almevio.module.collage.bean.Outline;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.store.activity.ShangDianActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.CollageTemplateAdapter;
import unnamed.Translations;

public class CollageChooseBarView extends BaseBarView implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener {

    private ImageView ratioImage;
    private TextView ratioText;
    private RecyclerView templateRecyclerView;
    private CollageTemplateAdapter templateAdapter;
    private List<Outline> templates;
    private ShangDianActivity.StoreEnterListener storeEnterListener;
    private OnCollageTemplateSelectedListener templateSelectedListener;
    private OnRatioChangeListener ratioChangeListener;

    /**
     * Starts square; the icon and label are shown from this value as soon as the views are found,
     * before any tap.
     */
    private AspectRatio currentRatio = AspectRatio.Presets.SQUARE;

    public CollageChooseBarView(Context context) {
        this(context, null);
    }

    public CollageChooseBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageChooseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initController();
    }

    private void initController() {
        ratioImage = (ImageView) findViewById(R.id.ratio);
        ratioText = (TextView) findViewById(R.id.radio_text);
        if (currentRatio != null) {
            ratioImage.setImageResource(currentRatio.iconRes);
            ratioText.setText(currentRatio.label);
        }
        templateRecyclerView = (RecyclerView) findViewById(R.id.collage_template_recycler_view);
        templateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        ratioImage.setOnClickListener(this);
    }

    /**
     * Copies the given list into a new one for the adapter, so later changes to the caller's list
     * do not reach the adapter; a null list makes addAll throw. A fresh adapter replaces any
     * previous one, and the first position is marked selected.
     */
    public void setCollageTemplates(List<Outline> templates) {
        this.templates = templates;
        List<Outline> outlineList = new ArrayList<>();
        outlineList.addAll(this.templates);
        templateAdapter = new CollageTemplateAdapter(getContext(), outlineList);
        templateAdapter.setOnItemClickListener(this);
        templateRecyclerView.setAdapter(templateAdapter);
        templateAdapter.setSelectedPosition(0);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The store entry item records its event and asks the store listener to open with argument
        // 3, leaving the template selection unchanged.
        if (templateAdapter.getItemViewType(position) == CollageTemplateAdapter.TYPE_ENTER) {
            Translations.getTranslator("collage_layout_template_c").track();
            if (storeEnterListener != null) {
                storeEnterListener.onStoreEnterClick(3);
            }
            return;
        }
        if (templateAdapter != null) {
            // Moves the highlight first, then passes the outline at the tapped position to the
            // listener.
            templateAdapter.setSelectedPosition(position);
            if (templateSelectedListener != null) {
                templateSelectedListener.onTemplateSelected(
                        templateAdapter.getItem(position), position);
            }
        }
    }

    public void setOnCollageTemplateSelectedListener(OnCollageTemplateSelectedListener listener) {
        this.templateSelectedListener = listener;
    }

    public void setOnRatioChangeListener(OnRatioChangeListener listener) {
        this.ratioChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == ratioImage) {
            // The cycling order is whatever AspectRatio.nextPreset defines, and the icon, label
            // and listener all follow the new preset.
            currentRatio = AspectRatio.nextPreset(currentRatio);
            ratioImage.setImageResource(currentRatio.iconRes);
            ratioText.setText(currentRatio.label);
            if (ratioChangeListener != null) {
                ratioChangeListener.onRatioChanged(currentRatio);
            }
        }
    }

    public void setStoreEnterClickListenter(ShangDianActivity.StoreEnterListener listener) {
        storeEnterListener = listener;
    }

    public interface OnCollageTemplateSelectedListener {
        void onTemplateSelected(Outline outline, int position);
    }

    public interface OnRatioChangeListener {
        void onRatioChanged(AspectRatio aspectRatio);
    }
}
