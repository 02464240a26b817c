/*
 * Binds album entries, each a MediaHolder, into RecyclerView rows that show a thumbnail, a name
 * and an item count. getLayoutId returns the same layout for every position, so all rows share one
 * view type. bindItem finds the three views by id on each bind and fills them from the holder.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class GalleryAlbumAdapter extends BaseRecyclerAdapter<com.almevio.module.edit.bean.MediaHolder> {
    public GalleryAlbumAdapter(Context context, List<com.almevio.module.edit.bean.MediaHolder> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_rv_gallery_albums;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, com.almevio.module.edit.bean.MediaHolder item) {
        ImageView ivImage = holder.getImageView(R.id.item_gallery_albums_img);
        TextView tvName = holder.getTextView(R.id.item_gallery_albums_name);
        TextView tvCount = holder.getTextView(R.id.item_gallery_albums_count);
        MediaBean mediaBean = item.getMedia();
        // Glide is skipped when the holder has no media. Otherwise the URI is decoded as a bitmap,
        // center-cropped and shown, with the default photo icon until it loads.
        if (mediaBean != null) {
            Glide.with(context)
                    .load(mediaBean.uri)
                    .asBitmap()
                    .placeholder(R.drawable.icon_photo_default)
                    .centerCrop()
                    .into(ivImage);
        }
        tvName.setText(item.getFileName());
        // The count shows getImageCount() in the default locale, e.g. 12 is shown as "(12)".
        tvCount.setText(String.format(Locale.getDefault(), "(%d)",
                item.getImageCount()));
    }
}
