/*
 * Full-size list for one page of locally saved items, built from a PageBean, whose rows can be
 * reordered by dragging a handle. A shadow strip sits above the list, rows come from a
 * PageContentAdapter over the page's items, and each drop moves the item in the adapter and
 * reports two analytics events naming the item's package and the page. The constructor builds the
 * recycler view before calling setData, which needs it, and setData replaces the adapter.
 */
package com.almevio.module.store.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.almevio.camera.R;
import com.almevio.db.Filter;
import com.almevio.db.SavedItem;
import com.almevio.module.camera.view.BaseRecyclerView;
import com.almevio.module.store.bean.PageBean;
import com.selnorex.utils.DisplayUtils;

import unnamed.PageContentAdapter;
import unnamed.Translations;

/**
 * Only created in code with a PageBean, so the constructors used for XML inflation are absent and
 * the lint warning is suppressed.
 */
@SuppressLint("ViewConstructor")
public class LocalPageContentView extends FrameLayout {

    private PageBean pageBean;
    private BaseRecyclerView recyclerView;
    private PageContentAdapter adapter;
    /**
     * Fixed at construction and passed to every adapter that setData creates.
     */
    private boolean editable;

    public LocalPageContentView(Context context, PageBean pageBean, boolean editable) {
        super(context);
        this.editable = editable;
        initRecyclerView();
        setData(pageBean);
    }

    private void initRecyclerView() {
        recyclerView = new BaseRecyclerView(getContext());
        // -1 is MATCH_PARENT, so the list fills the frame; the shadow added next is drawn over it
        // as a 3 dp strip along the top.
        addView(recyclerView, -1, -1);

        View tempView = new View(getContext());
        tempView.setBackgroundResource(R.drawable.shadow_top);
        addView(tempView, -1, DisplayUtils.dpToPx(getContext(), 3f));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // One decoration object is registered below as item decoration, touch listener and scroll
        // listener, and the drag works through all three roles.
        DragSortDecoration dragDecor = new DragSortDecoration();
        dragDecor.setDragHandleId(R.id.drag_icon);
        dragDecor.setOnDragListener(new DragSortDecoration.OnDragListener() {
            @Override
            public void onDrag(int from, int to) {
                // The moved object is read before removal so it can be reinserted at the target
                // position; the whole list is then refreshed.
                Object item = adapter.getItem(from);
                adapter.removeItem(from);
                adapter.insertItem(to, item);
                adapter.notifyDataSetChanged();

                // Items that are neither SavedItem nor Filter are reported under "unknown".
                String key = "unknown";
                if (item instanceof SavedItem) {
                    SavedItem itemBean = (SavedItem) item;
                    key = itemBean.getPackageName();
                } else if (item instanceof Filter) {
                    Filter filter = (Filter) item;
                    key = filter.getPackageName();
                }

                // 上报拖动事件
                Translations.getTranslator("shop_manage_sort_s")
                        .addParam("eb_key1", key + "_" + to)
                        .report();
                // The second event carries the page name in lower case and the item key without
                // its position.
                Translations.getTranslator("shop_manage_sort_c")
                        .addParam("eb_key1", pageBean.name.toLowerCase())
                        .addParam("eb_key2", key)
                        .report();
            }
        });
        recyclerView.addItemDecoration(dragDecor);
        recyclerView.addOnItemTouchListener(dragDecor);
        recyclerView.addOnScrollListener(dragDecor.getScrollListener());
    }

    public void setData(PageBean pageBean) {
        this.pageBean = pageBean;
        // Each call builds a fresh adapter from the current editable flag and the page's raw item
        // list.
        adapter = new PageContentAdapter(getContext(), this.pageBean.items, editable);
        recyclerView.setAdapter(adapter);
    }
}
