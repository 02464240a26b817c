/*
 * A bar hosting a filter panel that applies the chosen filter to a GPUImageView. When no view is
 * set, the filter goes to FilterChangedListener instead. Slider moves only re-render the image,
 * and the listener hears about them when the drag ends. initController resets everything to the
 * original filter, and store clicks are passed on.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.almevio.camera.R;
import com.almevio.module.camera.view.ControlPanelFilterView;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.store.activity.ShangDianActivity;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageView;
import com.library.gpuimage.OnFilterActualSizeChangeListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.ParamChangedListener;
import unnamed.Translations;

public class FilterBarView extends BaseBarView implements ControlPanelFilterView.FilterCallback {

    /**
     * Set on each selection and reset to "Original" by initController.
     */
    private String currentFilterName = "Original";
    private ControlPanelFilterView filterPanel;
    private GPUImageView gpuImageView;
    /**
     * The last applied filter, reported again when a slider drag ends. It is null until a
     * selection or initController.
     */
    private GPUImageFilter currentFilter;

    private FilterChangedListener filterChangedListener;

    private ShangDianActivity.StoreEnterListener storeEnterListener;

    public FilterBarView(Context context) {
        this(context, null);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        filterPanel = findViewById(R.id.filter_view);
        // Any bar type other than EDIT uses the COLLAGE_BASE panel position.
        filterPanel.setPosition(barType == BarType.EDIT ? ControlPanelFilterView.FilterPosition.EDIT
                : ControlPanelFilterView.FilterPosition.COLLAGE_BASE);
        filterPanel.setData(FilterManager.getInstance().getFilterGroups());
        filterPanel.setCallback(this);
        filterPanel.setOnFilterParamChangedListener(new ParamChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Preview only re-renders the view; listeners are told when the change is
                // committed in onStopTrackingTouch.
                if (gpuImageView == null) return;
                gpuImageView.requestRender();
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Both values must be non-null. The drag's final commit re-sends the current
                // filter object.
                if (filterChangedListener != null && currentFilter != null)
                    filterChangedListener.onFilterChanged(currentFilter);
            }
        });
    }

    @Override
    public void setEnterFuncData(String data) {
        // data is passed through as a tab key. It is ignored if the panel has not been inflated
        // yet.
        if (filterPanel != null) filterPanel.selectTabByKey(data);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.filter_label);
    }

    public void setGPUImageView(GPUImageView view) {
        this.gpuImageView = view;
    }

    @Override
    protected void hideController() {
        super.hideController();
        filterPanel.stopScrolling();
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.rv_filter_title, R.id.rv_filter_content};
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // filterPanel is null before onFinishInflate. Any non-VISIBLE state, whether INVISIBLE or
        // GONE, closes the parameter dialog.
        if (filterPanel != null && visibility != View.VISIBLE) {
            filterPanel.dismissParamDialog();
        }
    }

    @Override
    protected int getEditFun() {
        return R.id.filter_bar;
    }

    /**
     * Reloads the filter groups and resets the state to the original filter. It is applied
     * directly when a GPUImageView is set, and only otherwise sent to the listener.
     */
    public void initController() {
        filterPanel.dismissParamDialog();
        filterPanel.setData(FilterManager.getInstance().loadFilterGroups(true));

        currentFilterName = "Original";
        currentFilter = FilterManager.originalFilter.filter;
        if (gpuImageView != null) {
            gpuImageView.setFilter(FilterManager.originalFilter.filter);
            gpuImageView.requestRender();
        } else if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(FilterManager.originalFilter.filter);
        }
    }

    @Override
    public void onDismissed() {
        filterPanel.dismissParamDialog();
        // Reloads the groups but leaves currentFilter and currentFilterName unchanged.
        filterPanel.setData(FilterManager.getInstance().loadFilterGroups(true));
    }

    @Override
    protected int getGuideFrom() {
        // Only the EDIT bar returns a guide index, and every other type gets -1.
        if (barType == BarType.EDIT) return 4;
        return -1;
    }

    @Override
    public void onFilterSelected(FilterItem item) {
        // A null item is ignored, so no event is sent and the state does not change.
        if (item == null) return;
        if (barType == BarType.EDIT) {
            // Any bar type other than EDIT sends the collage event name.
            Translations.getTranslator("filter_c").addParam("eb_key1", item.name).report();
        } else {
            Translations.getTranslator("collage_filter_c").addParam("eb_key1", item.name).report();
        }

        currentFilterName = item.name;

        // Gathers size listeners from the group's merged filters and from the filter itself. A
        // group that implements the interface is therefore notified too.
        List<OnFilterActualSizeChangeListener> sizeListeners = new ArrayList<>();
        if (item.filter instanceof GPUImageFilterGroup) {
            List<GPUImageFilter> filters = ((GPUImageFilterGroup) item.filter).getMergedFilters();
            for (GPUImageFilter filter : filters) {
                if (filter instanceof OnFilterActualSizeChangeListener) {
                    sizeListeners.add((OnFilterActualSizeChangeListener) filter);
                }
            }
        }
        if (item.filter instanceof OnFilterActualSizeChangeListener) {
            sizeListeners.add((OnFilterActualSizeChangeListener) item.filter);
        }

        // Each listener gets the view's full size and a rect from the origin, for example
        // 1080x1440 gives (0,0,1080,1440). Without a GPUImageView, none of them are notified.
        for (OnFilterActualSizeChangeListener listener : sizeListeners) {
            if (gpuImageView != null) {
                RectF rect = new RectF();
                rect.set(0, 0, gpuImageView.getWidth(), gpuImageView.getHeight());
                listener.onFilterActualSizeChanged(gpuImageView.getWidth(), gpuImageView.getHeight(), rect);
            }
        }

        // currentFilter is updated even when the filter is null. With a view present but a null
        // filter, the listener receives null. With a view and a non-null filter, the listener is
        // not called here at all.
        currentFilter = item.filter;
        if (gpuImageView != null && item.filter != null) {
            gpuImageView.setFilter(item.filter);
        } else if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(item.filter);
        }
    }

    @Override
    public void onStoreClick() {
        // The store listener is passed the fixed code 2.
        if (storeEnterListener != null) storeEnterListener.onStoreEnterClick(2);
    }

    public String getCurrentFilterName() {
        return currentFilterName;
    }

    public void setOnFilterChangedListener(FilterChangedListener listener) {
        this.filterChangedListener = listener;
    }

    public void setStoreEnterClickListenter(ShangDianActivity.StoreEnterListener listener) {
        this.storeEnterListener = listener;
    }

    public interface FilterChangedListener {
        void onFilterChanged(GPUImageFilter filter);
    }

}
