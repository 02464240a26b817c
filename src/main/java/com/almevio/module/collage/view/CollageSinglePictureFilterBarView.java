/*
 * Hosts a filter picker for one collage picture and forwards the user's picks to a
 * FilterChangeListener. Picks arrive through onFilterSelected, which reports an analytics event
 * and stores the filter. Moving the strength control resends the stored filter so the listener can
 * redraw. initController reloads the filter groups and returns to the original filter, while
 * onDismissed reloads them but keeps the stored selection and sends nothing.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.almevio.camera.R;
import com.almevio.module.camera.view.ControlPanelFilterView;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.store.activity.ShangDianActivity;
import com.library.gpuimage.GPUImageFilter;

import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.ParamChangedListener;
import unnamed.Translations;

public class CollageSinglePictureFilterBarView extends BaseBarView implements ControlPanelFilterView.FilterCallback {
    private ControlPanelFilterView filterView;

    /**
     * Stays "Original" until a filter is selected; initController resets it.
     */
    private String currentFilterName = "Original";
    /**
     * Null while the original filter is shown, which also stops strength changes from being
     * forwarded.
     */
    private GPUImageFilter currentFilter;
    private FilterChangeListener filterListener;
    private ShangDianActivity.StoreEnterListener storeListener;

    public CollageSinglePictureFilterBarView(Context context) {
        this(context, null);
    }

    public CollageSinglePictureFilterBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageSinglePictureFilterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        filterView = (ControlPanelFilterView) findViewById(R.id.filter_view);
        filterView.setPosition(ControlPanelFilterView.FilterPosition.COLLAGE_SINGLE_PICTURE);
        filterView.setData(FilterManager.getInstance().getFilterGroups());
        filterView.setCallback(this);
        filterView.setOnFilterParamChangedListener(new ParamChangedListener() {
            @Override
            public void onProgressChanged(int value) {
                // Resends the same stored filter object; nothing is sent until a filter has been
                // picked.
                if (filterListener != null && currentFilter != null) {
                    filterListener.onFilterChanged(currentFilter);
                }
            }

            @Override
            public void onStopTrackingTouch(int finalValue) {

            }
        });
    }

    @Override
    public void setEnterFuncData(String entryKey) {
        // filterView is null until inflation finishes, so an earlier call is ignored.
        if (filterView != null) {
            filterView.selectTabByKey(entryKey);
        }
    }

    /**
     * Only asks the picker to select the entry matching the filter's class; null input or an
     * uninflated view is ignored.
     */
    public void applyFilter(GPUImageFilter filter) {
        if (filter == null || filterView == null) {
            return;
        }
        filterView.selectFilterByClass(filter);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.filter_label);
    }

    @Override
    protected void hideController() {
        super.hideController();
        // There is no null check here, so the view must be inflated before the controller is
        // hidden.
        filterView.stopScrolling();
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.rv_filter_title, R.id.rv_filter_content};
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, including a change on an ancestor view, closes the
        // parameter dialog.
        if (filterView != null && visibility != VISIBLE) {
            filterView.dismissParamDialog();
        }
    }

    /**
     * Starts a fresh session; the listener, if set, receives the original filter even when that
     * filter is already shown.
     */
    public void initController() {
        filterView.dismissParamDialog();
        // Reloads the groups and tells the listener to show the original filter, and
        // resets currentFilterName and currentFilter to their initial values.
        filterView.setData(FilterManager.getInstance().loadFilterGroups(true));
        currentFilterName = "Original";
        currentFilter = null;
        if (filterListener != null) {
            filterListener.onFilterChanged(FilterManager.originalFilter.filter);
        }
    }

    @Override
    public void onDismissed() {
        filterView.dismissParamDialog();
        // Unlike initController, this keeps the stored name and filter and does not notify the
        // listener.
        filterView.setData(FilterManager.getInstance().loadFilterGroups(true));
    }

    @Override
    public void onFilterSelected(FilterItem item) {
        if (item == null) {
            return;
        }
        // The event is reported before the stored selection changes.
        Translations.getTranslator("collage_single_filter_c")
                .addParam("eb_key1", item.name)
                .report();
        currentFilterName = item.name;
        currentFilter = item.filter;
        if (filterListener != null) {
            filterListener.onFilterChanged(item.filter);
        }
    }

    @Override
    public void onStoreClick() {
        if (storeListener != null) {
            storeListener.onStoreEnterClick(2);
        }
    }

    public String getCurrentFilterName() {
        return currentFilterName;
    }

    public void setOnFilterChangedListener(FilterChangeListener listener) {
        this.filterListener = listener;
    }

    public void setStoreEnterClickListenter(ShangDianActivity.StoreEnterListener listener) {
        this.storeListener = listener;
    }

    public interface FilterChangeListener {
        void onFilterChanged(GPUImageFilter filter);
    }

    @Override
    protected int getEditFun() {
        return R.id.filter_bar;
    }

    @Override
    protected int getGuideFrom() {
        return 4;
    }
}
