/*
 * Shows one collage picture in a non-zoomable PhotoView and lets the user pick a filter from a
 * bar. Each pick builds a new filter group from the picture's existing group plus the pick. The
 * source bitmap is rendered off the main thread and the result is posted back to the view.
 * renderId is a generation counter shared by setSourceData and onFilterChanged, so only the newest
 * render reaches the view. Closing through onValueChanged can hand the current filter and its
 * rendered bitmap to FilterResultListener. setSourceData needs onCreate to have run first, since
 * it uses the bar and the view.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.module.camera.view.LongTimeLoadingView;
import com.almevio.module.edit.view.ValueChangeListener;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.store.activity.ShangDianActivity;
import com.quaberio.photoview.PhotoView;
import com.selnorex.utils.ThreadHelper;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageFilterGroupOptimize;

import java.util.ArrayList;

import unnamed.Translations;

public class CollagePictureFilterDialog extends BaseCollageDialog implements CollageSinglePictureFilterBarView.FilterChangeListener, ValueChangeListener {

    private CollageSinglePictureFilterBarView filterBar;
    private GPUImage gpuImage;
    private Bitmap sourceBitmap;
    /**
     * Last completed render for currentFilter. It is null while a render is pending or after new
     * source data, and while null the result callback is skipped.
     */
    private Bitmap filteredBitmap;
    /**
     * Generation counter, bumped by new source data and by every filter change. A finished render
     * is shown only if the id it captured still equals this value.
     */
    private int renderId;
    private GPUImageFilterGroup filterGroup;
    private GPUImageFilter currentFilter;
    private LongTimeLoadingView loadingView;
    private PhotoView photoView;
    private FilterResultListener resultListener;
    private ShangDianActivity.StoreEnterListener storeListener;

    public CollagePictureFilterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpuImage = new GPUImage(getContext());
        photoView = (PhotoView) findViewById(R.id.collage_filter_view);
        photoView.getAttacher().setZoomable(false);
        filterBar = (CollageSinglePictureFilterBarView) findViewById(R.id.filter_bar);
        filterBar.setBarType(BaseBarView.BarType.EDIT);
        filterBar.setOnFilterChangedListener(this);
        filterBar.setOnEditFinishListener(this);
        // storeListener may still be null here. setStoreListener applies it again once the bar
        // exists, so either call order ends with the bar holding the listener.
        filterBar.setStoreEnterClickListenter(storeListener);
        loadingView = (LongTimeLoadingView) findViewById(R.id.loading_view);
    }

    public void setSourceData(GPUImageFilterGroup group, GPUImageFilter filter, Bitmap bitmap) {
        this.filterGroup = group;
        this.currentFilter = filter;
        this.sourceBitmap = bitmap;
        // Bumping the counter makes any render still running for the previous picture finish
        // without touching the view or filteredBitmap.
        renderId++;
        filteredBitmap = null;

        filterBar.onDismissed();
        // The view shows the unfiltered source first, and resetMatrix clears any transform left
        // over from the previous picture.
        photoView.setImageBitmap(sourceBitmap);
        photoView.getAttacher().resetMatrix();
        if (filter != null) {
            filterBar.applyFilter(filter);
        } else if (group != null && group.getFilters().size() > 0) {
            // No single filter given: render the group alone
            onFilterChanged(filter);
        }
    }

    @Override
    public void onValueChanged(boolean isSave, int value) {
        if (!isSave) {
            Translations.getTranslator("collage_single_filter_save_c")
                    .put("eb_key1",filterBar.getCurrentFilterName()).report();
        }
        dismiss();
        // The result is delivered after dismiss and only once a render has completed. Closing
        // while a render is still running, when filteredBitmap is null, delivers nothing.
        if (!isSave && resultListener != null && currentFilter != null && filteredBitmap != null) {
            resultListener.onFilterResult(currentFilter, filteredBitmap);
        }
    }

    public void setResultListener(FilterResultListener listener) {
        this.resultListener = listener;
    }

    public void refreshFilterBar() {
        if (filterBar != null) {
            filterBar.initController();
        }
    }

    public void setEnterData(String enterData) {
        if (filterBar != null) {
            filterBar.setEnterFuncData(enterData);
        }
    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {
        this.currentFilter = filter;
        // Captures the new generation. For example, two quick picks take ids 5 and 6; when render
        // 5 finishes after the second pick, 5 != 6, so its bitmap is dropped.
        final int id = ++renderId;
        filteredBitmap = null;

        GPUImageFilterGroupOptimize finalGroup;
        if (filterGroup != null) {
            // The filters are copied into a new list, so appending the pick never changes
            // filterGroup's own list. With no group, the pick is rendered alone.
            ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>(
                    filterGroup.getFilters());
            finalGroup = new GPUImageFilterGroupOptimize(filters);
        } else {
            finalGroup = new GPUImageFilterGroupOptimize();
        }

        if (filter != null) {
            finalGroup.addFilter(filter);
        }
        loadingView.setVisibility(View.VISIBLE);
        // The render runs through ThreadHelper.executeSerial, off the main thread. Its result is
        // posted back to the main thread before any view is touched.
        ThreadHelper.executeSerial(new Runnable() {
            @Override
            public void run() {

                final Bitmap result = gpuImage.getBitmapWithFilterApplied(sourceBitmap, finalGroup);
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (id == renderId) {
                            filteredBitmap = result;
                            photoView.setImageBitmap(result);
                        }
                        // Hidden on every completion, whether the result was shown or dropped as
                        // stale.
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    public void setStoreListener(ShangDianActivity.StoreEnterListener listener) {
        storeListener = listener;
        if (filterBar != null) {
            filterBar.setStoreEnterClickListenter(storeListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_collage_picture_filter;
    }

    public interface FilterResultListener {
        void onFilterResult(GPUImageFilter filter, Bitmap filterBitmap);
    }

}
