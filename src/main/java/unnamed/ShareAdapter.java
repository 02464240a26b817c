/*
 * Recycler adapter that shows each share entry as an icon and a label in the item_rv_share layout.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;

import java.util.List;

/**
 * rv适配器，适配分享列表
 */
public final class ShareAdapter extends BaseRecyclerAdapter<ShareBean> {
    public ShareAdapter(Context context, List<ShareBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_rv_share;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, ShareBean shareBean) {
        // A null holder or bean is tolerated: missing views are skipped, and a null bean clears
        // both the icon and the label.
        ImageView ivIcon = holder != null ? holder.getImageView(R.id.item_share_img) : null;
        TextView tvLabel = holder != null ? holder.getTextView(R.id.item_share_txt) : null;

        if (ivIcon != null) {
            ivIcon.setImageDrawable(shareBean != null ? shareBean.getIcon() : null);
        }
        if (tvLabel != null) {
            tvLabel.setText(shareBean != null ? shareBean.getLabel() : null);
        }
    }
}
