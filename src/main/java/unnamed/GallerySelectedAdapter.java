package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The strip of picked photos under the gallery (collage and template modes). It shares the list
 * with AlbumActivity; a tap on a thumbnail removes it. The enabled flag is the activity's lock
 * while a removal animates.
 */
public class GallerySelectedAdapter extends BaseRecyclerAdapter<MediaBean> {
    private boolean enabled = true;

    public GallerySelectedAdapter(Context context, List<MediaBean> items) {
        super(context, items);
    }

    @Override
    protected View onCreateItemView(int viewType) {
        ImageView imageView = new ImageView(context);
        int size = ScreenUtils.dpToPx(72f);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = ScreenUtils.dpToPx(8f);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, MediaBean item) {
        Glide.with(context)
                .load(item.uri)
                .asBitmap()
                .placeholder(R.drawable.icon_photo_default)
                .centerCrop().into((ImageView) holder.getItemView());
    }

    /**
     * Inserts the bean at the position and animates it in.
     */
    public void bindViewHolder(int position, MediaBean bean) {
        addItem(position, bean);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
