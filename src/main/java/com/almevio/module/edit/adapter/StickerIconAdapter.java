/*
 * Recycler adapter for the row of sticker package icons. The first row uses its own layout, and
 * each row shows the icon, a download indicator while its package is NO_READY, and a selection
 * marker. While attached to a RecyclerView it listens to the shared ResDownloader. When a download
 * completes, every bean whose key equals the task id becomes READY and the list redraws.
 * setSelectedPosition leaves at most one bean selected.
 */
package com.almevio.module.edit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.R;
import com.almevio.module.store.ResDownloader;
import com.elrerel.dlmodule.DownloadListener;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.CacheEntry;
import unnamed.ViewHolder;

public class StickerIconAdapter<T extends StickerIconAdapter.IconBean>
        extends BaseRecyclerAdapter<T> {

    public static class IconBean {
        public int drawableRes;
        public Drawable drawable;
        public boolean selected;

        public enum TYPE {
             NO_READY,
             READY
        }

        public TYPE downloadState;
        public String key;
    }

    private DownloadListener.EmptyDownloadListener downloadListener = new DownloadListener.EmptyDownloadListener() {
        @Override
        public void onComplete(CacheEntry entry) {
            // Matching is by key, so beans that share a key all flip to READY together.
            for (IconBean stickersBean : items) {
                if (TextUtils.equals(stickersBean.key, entry.getTaskId())){
                    stickersBean.downloadState = IconBean.TYPE.READY;
                }
            }
            notifyDataSetChanged();
        }
    };

    public StickerIconAdapter(Context context, List<T> en) {
        super(context, en);
    }


    @Override
    public void bindItem(ViewHolder holder, int position,T data) {
        IconBean data1 = getItem(position);
        ImageView viewById = (ImageView) holder.findViewById(R.id.icon);
        if (data1.drawableRes != 0) {
            viewById.setImageResource(data1.drawableRes);
        }
        // Set after drawableRes, so a drawable wins when both are present.
        if (data1.drawable != null){
            viewById.setImageDrawable(data1.drawable);
        }
        ImageView downloadIndicator = (ImageView) holder.findViewById(com.almevio.camera.R.id.download_indicator);
        View vSelectedIndicator = holder.findViewById(com.almevio.camera.R.id.position_indicator);
        // Only NO_READY shows the indicator; READY and a null state both hide it.
        if (data1.downloadState == IconBean.TYPE.NO_READY){
            downloadIndicator.setVisibility(View.VISIBLE);
        }else {
            downloadIndicator.setVisibility(View.INVISIBLE);
        }
        if (data1.selected){
            vSelectedIndicator.setVisibility(View.VISIBLE);
        }else {
            vSelectedIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Pairs with getItemViewType: type 1, at position 0, gets the first-item layout, and type
        // 2 covers every other row.
        if (viewType == 2) {
            return com.almevio.camera.R.layout.item_rv_sticker_icon;
        } else {
            return com.almevio.camera.R.layout.item_rv_sticker_icon_first;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 1;
        }else{
            return 2;
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        for (int i = 0; i < items.size(); i++) {
            IconBean bean = items.get(i);
            // Every other bean is cleared, so a position of -1 or one past the end leaves none
            // selected.
            if (i == selectedPosition){
                bean.selected = true;
            }else {
                bean.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Adding and removing the listener are paired with attach and detach, so the shared
        // downloader stops calling this adapter once it is detached.
        ResDownloader.getInstance().addListener(downloadListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        ResDownloader.getInstance().removeListener(downloadListener);
    }
}
