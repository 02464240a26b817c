/*
 * A store catalogue page built in code from a StorePageBean. It holds a full-size RecyclerView
 * with a linear layout listing the page's categories through StoreCategoryAdapter, with a 3dp
 * shadow strip laid over the top.
 */
package com.almevio.module.store.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.almevio.camera.R;
import com.almevio.module.camera.view.BaseRecyclerView;
import com.almevio.module.store.bean.StorePageBean;
import com.selnorex.utils.DisplayUtils;

import unnamed.StoreCategoryAdapter;

/**
 * 商店目录主界面
 *
 */

@SuppressLint("ViewConstructor")
public class StorePageContentView extends FrameLayout {

    private BaseRecyclerView recyclerView;

    private StoreCategoryAdapter adapter;
    private StorePageBean pageBean;

    public StorePageContentView(Context context, StorePageBean pageBean) {
        super(context);
        initViews();
        bindPage(pageBean);
    }

    private void initViews() {
        recyclerView = new BaseRecyclerView(getContext());
        // The list is added first so that the shadow strip added next is drawn above it.
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View top = new View(getContext());
        top.setBackgroundResource(R.drawable.shadow_top);
        addView(top, LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 3.0F));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Each call makes a new adapter from the bean's categories and title; the bean must not be
     * null.
     */
    public void bindPage(StorePageBean pageBean) {
        this.pageBean = pageBean;
        adapter = new StoreCategoryAdapter(getContext(),
                this.pageBean.categories, this.pageBean.title);
        recyclerView.setAdapter(adapter);
    }
}
