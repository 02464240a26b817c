/*
 * Recycler adapter that shows one sticker package's stickers as square thumbnails, all using one
 * item layout. Each DisplayConfig carries the package's Resources and a drawable id in its
 * orientation field. bindContent hands both to AsyncBitmapLoader together with the thumbnail size.
 */
package com.almevio.module.edit.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.DisplayConfig;
import com.selnorex.utils.DisplayUtils;

import java.util.List;

import unnamed.AsyncBitmapLoader;
import unnamed.BaseRecyclerAdapter;
import unnamed.ViewHolder;

public class StickerContentAdapter<T extends DisplayConfig>
        extends BaseRecyclerAdapter<T> {

    public StickerContentAdapter(Context context, List<T> en) {
        super(context, en);
    }

    @Override
    public T getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_vp_sticker_package_content;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, T data) {
        bindContent(holder, position, data);
    }

    public void bindContent(ViewHolder holder,int position,T data){
        ImageView imageView = (ImageView) holder.findViewById(R.id.image_view);
        DisplayConfig data1 = getItemAt(position);
        // 48dp converted to pixels for the screen density and used as both load width and height;
        // for example, 144px at density 3.0.
        int pixel = DisplayUtils.dpToPx(context, 48.0F);
        AsyncBitmapLoader.loadImage(imageView, data1.resources, data1.orientation, pixel, pixel);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public T getItemAt(int position) {
        // Null for an empty list or a position at or past the end.
        if (items.size() > 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
}
