/*
 * Binds gallery photos to a grid and overlays each photo with how many times it appears in the
 * fragment's selected media list. bindItem gets that number from countSelected, which reads
 * fragment.getMediaList() on every bind, so the badge is only as current as the last rebind.
 * refreshItem forces a rebind for the items whose selection changed.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.gallery.view.GalleryFragment;
import com.almevio.module.gallery.view.SquareImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class GalleryPhotoAdapter extends BaseRecyclerAdapter<MediaBean> {
    private GalleryFragment fragment;

    public GalleryPhotoAdapter(GalleryFragment fragment, Context context, List<MediaBean> datas) {
        super(context, datas);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_rv_gallery_photo;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, MediaBean item) {
        View selectedOverlay = holder.getView(R.id.selected_overlay);
        // A zero count hides the overlay with INVISIBLE rather than GONE, so the cell keeps its
        // layout; any other count is written into the overlay.
        int currentPhotoCount = countSelected(item);
        if (currentPhotoCount == 0) {
            selectedOverlay.setVisibility(View.INVISIBLE);
        }else {
            selectedOverlay.setVisibility(View.VISIBLE);
            TextView photoCount = (TextView) selectedOverlay.findViewById(R.id.current_photo_count);
            photoCount.setText(String.valueOf(currentPhotoCount));
        }
        SquareImageView imv = (SquareImageView) holder.getView(R.id.photo_view);
        imv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(context)
                .load(item.uri)
                .asBitmap()
                .placeholder(R.drawable.icon_photo_default)
                .centerCrop().into(imv);
    }

    private int countSelected(MediaBean item) {
        List<MediaBean> selectedItems = fragment.getMediaList();
        if (selectedItems == null) {
            return 0;
        }
        if (item == null) {
            return 0;
        }
        int currentPhotoCount = 0;
        // Matches by equals, so a photo selected twice shows 2: with a selected list of A, B, A,
        // item A yields 2 and item B yields 1.
        for (MediaBean selectedItem : selectedItems) {
            if (item.equals(selectedItem)) {
                currentPhotoCount++;
            }
        }
        return currentPhotoCount;
    }

    public void refreshItem(MediaBean item) {
        if (item == null) return;
        int i = 0;
        // Every matching position is notified, not only the first, because the same media may sit
        // at several positions.
        for (MediaBean mediaBean : this.items) {
            if (item.equals(mediaBean)) {
                notifyItemChanged(i);
            }
            i++;
        }
    }
}
