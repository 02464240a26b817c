/*
 * A horizontal filter picker with two strips kept in step: a title strip of group tabs and a
 * content strip of filter thumbnails. setData flattens the groups into one filter list headed by
 * the original filter and records each tab's starting offset in that list. Item clicks, swipe
 * gestures, tab taps and the key or class lookups all lead into selectFilter, which moves the
 * selected flag, notifies the adapter, scrolls and tells the callback. When content scrolling
 * stops, the scroll listener maps the centred item back to its tab and highlights it. Tapping an
 * adjustable filter that is already selected toggles a parameter popup, whose seek bar events go
 * on to a ParamChangedListener.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.camera.controller.GestureHandler;
import com.almevio.module.edit.view.EditSeekBarPopup;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.IAdjustFilter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.FilterGroup;
import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.ParamChangedListener;
import unnamed.Translations;
import unnamed.ViewHolder;

/**
 * The view serves as listener for style-swipe gestures, theme changes, the popup's seek bar
 * touches and clicks on the filter thumbnails. setData must run before any selection method, since
 * selection reads filters, tabs and filterAdapter.
 */
public class ControlPanelFilterView extends LinearLayout implements GestureHandler.StyleSwitchListener, ThemeChangeListener, EditSeekBarPopup.SeekBarTouchListener, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView titleRecycler;
    private RecyclerView contentRecycler;
    private LinearLayoutManager titleLayoutManager;
    private LinearLayoutManager contentLayoutManager;
    private FilterScrollListener scrollListener = new FilterScrollListener();
    /**
     * Position in tabs of the highlighted tab; setData resets it to 0, the Original tab.
     */
    private int currentTitleIndex;
    private FilterTitleAdapter titleAdapter;
    private FilterAdapter filterAdapter;
    private FilterAdjustView paramDialog;
    private FilterCallback callback;
    private FilterPosition position;
    /**
     * Position in filters of the item that selectFilter last flagged as selected; setData resets
     * it to 0, the original filter.
     */
    private int selectedFilterIndex;
    private FilterItem currentFilter;
    /**
     * One entry per group plus a leading Original tab; each tab's index is the position of its
     * group's first filter in filters, so the indices rise along the list.
     */
    private List<FilterTab> tabs;
    /**
     * Flattened filter list that FilterAdapter holds by reference; setFilters refills this same
     * list instead of replacing it, so the adapter sees the new contents.
     */
    private List<FilterItem> filters;
    private ImageView storeImage;
    private String selectedKey;
    private ParamChangedListener paramChangedListener;

    public ControlPanelFilterView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ControlPanelFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanelFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The position only chooses which analytics event names are reported; it stays CAMERA
        // until setPosition is called.
        this.position = FilterPosition.CAMERA;
        this.currentFilter = FilterManager.originalFilter;
        this.initView();
    }

    public void setPosition(FilterPosition position) {
        this.position = position;
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_camera_panel_filter_view, this);
        this.titleRecycler = (RecyclerView)this.findViewById(R.id.rv_filter_title);
        this.titleLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.titleRecycler.setLayoutManager(this.titleLayoutManager);
        this.contentRecycler = (RecyclerView)this.findViewById(R.id.rv_filter_content);
        // CenterLayoutManager makes smoothScrollToPosition bring the target thumbnail to the
        // middle of the strip rather than just into view.
        this.contentLayoutManager = new ControlPanelFilterView.CenterLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.contentLayoutManager.setItemPrefetchEnabled(false);
        this.contentRecycler.setLayoutManager(this.contentLayoutManager);
        // When a scroll stops, the listener derives the tab from the visible range and highlights
        // it.
        this.contentRecycler.addOnScrollListener(this.scrollListener);
        this.storeImage = (ImageView)this.findViewById(R.id.store_img);
        this.storeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name depends on position, and COLLAGE_SINGLE_PICTURE takes the final
                // fallback branch. The current filter's name, or "Original" when none is set, goes
                // with the event.
                Translations.getTranslator(ControlPanelFilterView.this.position == FilterPosition.CAMERA ? "camera_filter_shop_c" : (ControlPanelFilterView.this.position == FilterPosition.EDIT ? "filter_shop_c" : (ControlPanelFilterView.this.position == FilterPosition.COLLAGE_BASE ? "collage_filter_shop_c" : "collage_single_filter_shop_c")))
                        .put("eb_key1", ControlPanelFilterView.this.currentFilter == null ? "Original" : ControlPanelFilterView.this.currentFilter.name).report();
                if (ControlPanelFilterView.this.callback != null) {
                    ControlPanelFilterView.this.callback.onStoreClick();
                }

            }
        });
    }

    /**
     * A null key is ignored. Before setData has run, the key is only stored and no tab is
     * selected. The Original tab has no key, so it never matches. Each matching tab gets its own
     * posted selectTab, which runs after the content list's pending layout.
     */
    public void selectTabByKey(String key) {
        if(key == null) {
            return;
        }

        selectedKey = key;

        if(tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if(TextUtils.equals(tabs.get(i).key, key)) {
                    final int knotIndex = i;
                    contentRecycler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    selectTab(knotIndex);
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Matches on the runtime class name, not on instance identity. The search runs from the end
     * and stops at the first hit, so several filters of the same class resolve to the highest
     * position. Nothing happens before setData.
     */
    public void selectFilterByClass(GPUImageFilter filter) {
        if(filter == null) {
            return;
        }

        if(tabs != null && filters != null) {
            for (int i = filters.size() - 1; i >= 0; i--) {
                GPUImageFilter gpuImageFilter = filters.get(i).filter;
                if(TextUtils.equals(filter.getClass().getName(), gpuImageFilter.getClass().getName())) {
                    final int targetIndex = i;
                    // Posted so the selection runs after pending layout. Only the last filter of
                    // the same class in the list is selected, and the index is checked again
                    // because the list may have changed by the time it runs.
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            if(filters != null && targetIndex < filters.size()) {
                                selectFilter(targetIndex);
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * The old selected item's flag is cleared before the list is replaced, so it is not left
     * marked.
     */
    public void setData(@NonNull List<FilterGroup> items) {
        if (this.filters != null && this.selectedFilterIndex < this.filters.size()) {
            this.filters.get(this.selectedFilterIndex).selected = false;
        }
        // Example: groups A with 3 items and B with 2 items give filters [Original, A0, A1, A2,
        // B0, B1] and tabs Original(0), A(1), B(4).
        this.currentFilter = FilterManager.originalFilter;
        this.currentTitleIndex = 0;
        this.selectedFilterIndex = 0;
        List<FilterItem> allFilters = new ArrayList<>();
        // The shared original filter is flagged here to match selectedFilterIndex 0.
        FilterManager.originalFilter.selected = true;
        allFilters.add(FilterManager.originalFilter);
        int size = items.size();
        tabs = new ArrayList<>(size + 1);
        tabs.add(new FilterTab("Original", true, 0));

        for (int i = 0; i < size; ++i) {
            FilterGroup item = items.get(i);
            FilterTab tab = new FilterTab(item.name, item.key);
            // The offset is read before the group's items are appended, so it points at the
            // group's first filter.
            tab.index = allFilters.size();
            allFilters.addAll(item.items);
            tabs.add(tab);
        }

        this.setFilters(allFilters);
        // The title adapter is rebuilt on every call, while setFilters reuses the existing filter
        // adapter.
        this.titleAdapter = new FilterTitleAdapter(this.getContext(), tabs);
        this.titleRecycler.setAdapter(this.titleAdapter);
        this.titleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ControlPanelFilterView.this.selectTab(position);
            }
        });
    }

    /**
     * Does nothing for the tab that is already current. Tab 0 arms pendingFirstSnap, so that once
     * the strip settles at its start the listener highlights Original instead of the tab of the
     * centred item. The tab's first filter is then scrolled to and selected. If it is already
     * visible, selectFilter highlights the tab at once; otherwise the scroll listener does so when
     * scrolling stops.
     */
    private void selectTab(int index) {
        if (index != this.currentTitleIndex) {
            int filterIndex = tabs.get(index).index;
            this.scrollListener.setPendingFirstSnap(index == 0);
            this.contentRecycler.smoothScrollToPosition(filterIndex);
            this.selectFilter(filterIndex);
            Translations.getTranslator(position == FilterPosition.CAMERA ? "camera_filter_class_c" : (position == FilterPosition.EDIT ? "filter_class_c" : (position == FilterPosition.COLLAGE_BASE ? "collage_filter_class_c" : "collage_single_filter_class_c"))).
                    put("eb_key1", currentFilter == null ? "Original" : tabs.get(index).name).report();
        }

    }

    /**
     * On a refill the adapter is notified right after the clear, so the RecyclerView never sees
     * the old count with the new contents. It is notified again after the add, and the strip
     * returns to the start. The first call creates the adapter and registers this view for item
     * clicks.
     */
    private void setFilters(List<FilterItem> items) {
        if (this.filters == null) {
            this.filters = new ArrayList<>(items.size());
        } else {
            this.filters.clear();
            if (this.filterAdapter != null) {
                this.filterAdapter.notifyDataSetChanged();
            }
        }

        this.filters.addAll(items);
        if (this.filterAdapter == null) {
            this.filterAdapter = new FilterAdapter(this.getContext(), this.filters);
            this.filterAdapter.setOnItemClickListener(this);
            this.contentRecycler.setAdapter(this.filterAdapter);
        } else {
            this.filterAdapter.notifyDataSetChanged();
            this.contentRecycler.scrollToPosition(0);
        }

    }

    /**
     * Ignored before setData or when index is outside 0 to size - 1.
     */
    public void setFirstFilterItem(int index) {
        if (this.filters != null && index >= 0 && index <= this.filters.size() - 1) {
            this.selectFilter(index);
        }
    }

    /**
     * Needs filters set and both position and selectedFilterIndex in range. The callback runs
     * before currentFilter is updated, so getCurrentFilter called inside onFilterSelected still
     * returns the previous filter.
     */
    private void selectFilter(int position) {
        FilterItem pItem = this.filters.get(position);
        FilterItem oldItem = this.filters.get(this.selectedFilterIndex);
        if (position == this.selectedFilterIndex) {
            // Tapping the selected filter again toggles its parameter panel
            if (pItem.filter instanceof IAdjustFilter) {
                this.showParamDialog((IAdjustFilter)pItem.filter);
            }
        } else {
            // Switching filters closes any popup that belongs to the previous filter.
            this.dismissParamDialog();
            if (this.selectedFilterIndex >= 0) {
                oldItem.selected = false;
                this.filterAdapter.notifyItemChanged(this.selectedFilterIndex);
            }

            pItem.selected = true;
            this.filterAdapter.notifyItemChanged(position);
            this.selectedFilterIndex = position;
            // If the target is visible, only the tab may need to change. If it is off screen, the
            // strip scrolls to it, and the scroll listener syncs the tab when scrolling stops.
            if (position <= this.contentLayoutManager.findLastVisibleItemPosition() && position >= this.contentLayoutManager.findFirstVisibleItemPosition()) {
                boolean sameGroup = pItem.titleIndex == oldItem.titleIndex;
                if (!sameGroup) {
                    this.selectTitle(pItem.titleIndex);
                }
            } else {
                this.contentRecycler.smoothScrollToPosition(position);
            }

            if (this.callback != null) {
                this.callback.onFilterSelected(pItem);
            }

            this.currentFilter = pItem;
        }

    }

    /**
     * The popup is created once and then reused, with this view as its seek bar listener. Each
     * call shows the popup or closes it, depending on its current state.
     */
    private void showParamDialog(IAdjustFilter filter) {
        if (this.paramDialog == null) {
            this.paramDialog = new FilterAdjustView(this.getContext(), this);
        }

        if (this.paramDialog.isShowing()) {
            this.paramDialog.dismiss();
        } else {
            this.paramDialog.showFilter(this, filter);
        }

    }

    public void dismissParamDialog() {
        if (this.paramDialog != null && this.paramDialog.isShowing()) {
            this.paramDialog.dismiss();
        }

    }

    // Finds the tab whose filter range contains the given filter position
    private int tabIndexForFilter(int filterIndex) {
        // Relies on tab offsets rising along the list. Example with offsets 0, 1, 4: filter 3
        // first meets offset 4 at i=2 and returns 1; filter 4 returns 2; filter 5 passes every tab
        // and returns the last, 2.
        int tabSize = this.tabs.size();

        for (int i = 0; i < tabSize; ++i) {
            FilterTab tab = this.tabs.get(i);
            if (filterIndex <= tab.index) {
                return filterIndex == tab.index ? i : i - 1;
            }
        }

        return tabSize - 1;
    }

    /**
     * Out-of-range or unchanged indices are ignored. The title strip scrolls only when the target
     * sits at or beyond an edge of the visible range, which includes edge items that are only
     * partly shown.
     */
    private void selectTitle(int index) {
        if (index != this.currentTitleIndex && this.tabs != null && index >= 0 && index <= this.tabs.size() - 1) {
            this.tabs.get(this.currentTitleIndex).selected = false;
            this.tabs.get(index).selected = true;
            this.titleAdapter.notifyItemChanged(this.currentTitleIndex);
            this.titleAdapter.notifyItemChanged(index);
            if (index >= this.titleLayoutManager.findLastVisibleItemPosition() || index <= this.titleLayoutManager.findFirstVisibleItemPosition()) {
                this.titleRecycler.smoothScrollToPosition(index);
            }

            this.currentTitleIndex = index;
        }
    }

    /**
     * Mode 2 switches both strips to their alternate colours; any other mode restores the
     * defaults. An open popup is closed first.
     */
    @Override
    public void onThemeChanged(int mode) {
        if (this.paramDialog != null) {
            this.dismissParamDialog();
        }

        if (this.titleAdapter != null) {
            this.titleAdapter.onModeChanged(mode);
        }

        if (this.filterAdapter != null) {
            this.filterAdapter.onModeChanged(mode);
        }

    }

    /**
     * Clicks are ignored until setData has filled the list.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (this.filters == null) {
            return;
        }

        this.selectFilter(position);
    }

    @Override
    public void nextStyle() {
        // Swipes act as a click on the neighbouring filter, and the ends wrap around.
        this.onItemClick(null, this.offsetIndex(1));
    }

    @Override
    public void previousStyle() {
        this.onItemClick(null, this.offsetIndex(-1));
    }

    /**
     * Adding size keeps the dividend non-negative for an offset of -1. Example with 6 filters:
     * from 5, +1 gives (5+1+6)%6 = 0; from 0, -1 gives (0-1+6)%6 = 5. Before setData the current
     * index is returned unchanged.
     */
    private int offsetIndex(int offset) {
        if (this.filters == null) {
            return this.selectedFilterIndex;
        } else {
            int size = this.filters.size();
            return (this.selectedFilterIndex + offset + size) % size;
        }
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    public FilterItem getCurrentFilter() {
        return this.currentFilter;
    }

    /**
     * Closes the popup and halts any fling or smooth scroll that is running in either strip.
     */
    public void stopScrolling() {
        this.dismissParamDialog();
        if (this.contentRecycler != null) {
            this.contentRecycler.stopScroll();
        }

        if (this.titleRecycler != null) {
            this.titleRecycler.stopScroll();
        }

    }

    @Override
    public void onSeekStart(SeekBar seekBar) {
    }

    /**
     * Progress is forwarded live while the bar moves; onSeekStop forwards the final value, and a
     * seek start is not forwarded.
     */
    @Override
    public void onSeekValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.paramChangedListener != null) {
            this.paramChangedListener.onProgressChanged(progress);
        }

    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
        if (this.paramChangedListener != null) {
            this.paramChangedListener.onStopTrackingTouch(seekBar.getProgress());
        }

    }

    public void setOnFilterParamChangedListener(ParamChangedListener listener) {
        this.paramChangedListener = listener;
    }

    /**
     * Binds the thumbnail, the name and a divider that only the first item, the original filter,
     * shows. The bitmap is decoded from resources each time an item is bound.
     */
    public class FilterAdapter extends BaseRecyclerAdapter<FilterItem> {
        private int textColor;

        FilterAdapter(Context context, List<FilterItem> items) {
            super(context, items);
            this.initTextColor();
        }

        private void initTextColor() {
            this.textColor = this.context.getResources().getColor(R.color.filter_title_normal);
        }

        @Override
        public void bindItem(ViewHolder holder, int position, FilterItem filterItem) {
            holder.getTextView(R.id.item_filter_divider).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            FilterImageView filterImageView = (FilterImageView)holder.getView(R.id.item_filter_img);
            filterImageView.bindFilter(filterItem, position);
            filterImageView.setImageBitmap(BitmapFactory.decodeResource(filterItem.resources, filterItem.resId));
            TextView filterView = holder.getTextView(R.id.item_filter_txt);
            filterView.setTextColor(this.textColor);
            filterView.setText(filterItem.name);
        }

        void onModeChanged(int mode) {
            if (mode == 2) {
                // -1 as an ARGB colour int is opaque white, used for names in mode 2.
                this.textColor = -1;
            } else {
                this.initTextColor();
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_rv_filter;
        }
    }

    /**
     * Keeps the title strip in step with the content strip each time scrolling comes to rest.
     */
    public class FilterScrollListener extends RecyclerView.OnScrollListener {
        private int scrollDirection;
        private boolean pendingFirstSnap;

        public FilterScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs once per scroll, after it
            // ends.
            if (newState == 0) {
                Translations.getTranslator(ControlPanelFilterView.this.position == FilterPosition.CAMERA ? "camera_filter_slide_o" : (ControlPanelFilterView.this.position == FilterPosition.EDIT ? "filter_slide_o" : (ControlPanelFilterView.this.position == FilterPosition.COLLAGE_BASE ? "collage_filter_slide_o" : "collage_single_filter_slide_o"))).report();
                int filterFirst = ControlPanelFilterView.this.contentLayoutManager.findFirstVisibleItemPosition();
                int filterLast = ControlPanelFilterView.this.contentLayoutManager.findLastVisibleItemPosition();
                ControlPanelFilterView.this.contentLayoutManager.getItemCount();
                // After the Original tab is chosen, reaching the start of the list forces tab 0
                // instead of using the centre rule, and the flag is cleared after this single use.
                if (this.pendingFirstSnap && filterFirst == 0) {
                    ControlPanelFilterView.this.selectTitle(0);
                    this.pendingFirstSnap = false;
                } else {
                    // Example: first 2 and last 7 give 2 + round(2.5) = 5, and the tab containing
                    // filter 5 is highlighted.
                    int centerIndex = filterFirst + Math.round((float)(filterLast - filterFirst) / 2.0F);
                    int tabIndex = ControlPanelFilterView.this.tabIndexForFilter(centerIndex);
                    ControlPanelFilterView.this.selectTitle(tabIndex);
                }

            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dx > 0) {
                this.scrollDirection = 1;
            } else {
                this.scrollDirection = 0;
            }

        }

        public void setPendingFirstSnap(boolean pendingFirstSnap) {
            this.pendingFirstSnap = pendingFirstSnap;
        }
    }

    /**
     * index is the offset of the group's first filter; the key-based constructor leaves it 0 until
     * setData assigns it.
     */
    public static class FilterTab {
        public String name;
        public boolean selected;
        public String key;
        public int index;

        public FilterTab(String name, String key) {
            this.selected = false;
            this.name = name;
            this.key = key;
        }

        public FilterTab(String name, boolean selected, int index) {
            this.selected = false;
            this.name = name;
            this.selected = selected;
            this.index = index;
        }
    }

    /**
     * The tab's selected flag drives the selector colour, through setSelected, and whether the
     * indicator is visible. In full-screen mode the indicator is disabled.
     */
    public static class FilterTitleAdapter extends BaseRecyclerAdapter<FilterTab> {
        private boolean fullScreen;
        private ColorStateList titleColors;

        FilterTitleAdapter(Context context, List<FilterTab> items) {
            super(context, items);
            this.initTitleColors();
        }

        private void initTitleColors() {
            this.titleColors = this.context.getResources().getColorStateList(R.color.selector_panel_filter_title);
        }

        @Override
        public void bindItem(ViewHolder holder, int position, FilterTab filterTab) {
            TextView titleView = holder.getTextView(R.id.item_filter_title_txt);
            titleView.setTextColor(this.titleColors);
            titleView.setSelected(filterTab.selected);
            titleView.setText(filterTab.name);
            TextView indicatorView = holder.getTextView(R.id.item_filter_title_indicator);
            indicatorView.setVisibility(filterTab.selected ? View.VISIBLE : View.INVISIBLE);
            indicatorView.setEnabled(!this.fullScreen);
        }

        /**
         * Mode 2 loads the full-screen colour selector; any other mode reloads the default one.
         */
        void onModeChanged(int mode) {
            this.fullScreen = false;
            if (mode == 2) {
                this.titleColors = this.context.getResources().getColorStateList(R.color.selector_panel_filter_title_full);
                this.fullScreen = true;
            } else {
                this.initTitleColors();
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_rv_filter_title;
        }
    }

    public class SnappingLinearLayoutManager extends LinearLayoutManager {
        protected SnappingLinearLayoutManager() {
            super((Context)null);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            ControlPanelFilterView.SnappingLinearLayoutManager.SnappingScroller scroller = new ControlPanelFilterView.SnappingLinearLayoutManager.SnappingScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            this.startSmoothScroll(scroller);
        }

        private class SnappingScroller extends LinearSmoothScroller {
            public SnappingScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ControlPanelFilterView.SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            /**
             * -1 is LinearSmoothScroller.SNAP_TO_START, so the target's leading edge lines up with
             * the start of the list.
             */
            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }
        }
    }

    public class CenterLayoutManager extends LinearLayoutManager {
        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            ControlPanelFilterView.CenterLayoutManager.CenterScroller scroller = new ControlPanelFilterView.CenterLayoutManager.CenterScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            this.startSmoothScroll(scroller);
        }

        // Scrolls so the target item ends up centred in the list
        private class CenterScroller extends LinearSmoothScroller {
            CenterScroller(Context context) {
                super(context);
            }

            /**
             * Returns the shift that puts the view's midpoint on the box's midpoint. Example: box
             * 0..1000 and view 700..900 give 500 - 800 = -300, moving the view 300 pixels toward
             * the start.
             */
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                int boxMiddle = boxStart + (boxEnd - boxStart) / 2;
                int viewMiddle = viewStart + (viewEnd - viewStart) / 2;
                return boxMiddle - viewMiddle;
            }
        }
    }

    /**
     * onFilterSelected fires only when the selection moves to a different filter, not when the
     * selected one is tapped again. onStoreClick fires after the store tap has been reported.
     */
    public interface FilterCallback {
        void onFilterSelected(FilterItem filter);

        void onStoreClick();
    }

    /**
     * In this view the value only selects analytics event names, and COLLAGE_SINGLE_PICTURE is the
     * fallback in each choice.
     */
    public enum FilterPosition {
        CAMERA,
        EDIT,
        COLLAGE_BASE,
        COLLAGE_SINGLE_PICTURE
    }
}
