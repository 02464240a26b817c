/*
 * Recycler adapter for a bar of template packages, showing each package's thumbnail, a download
 * marker and a selection overlay. Not-ready and downloading packages load a remote image by URL
 * with Glide. Other packages decode a local cover resource at a fixed 60dp size. Selection is a
 * single index, and changing it redraws both the old row and the new one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.almevio.module.template.bean.TemplatePackageDataBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class TemplateBarAdapter  extends BaseRecyclerAdapter<TemplatePackageDataBean> {

    private int thumbWidth;
    private int thumbHeight;

    /**
     * -1 means no row is selected yet.
     */
    private int selectedPosition = -1;

    public TemplateBarAdapter(Context context, List<TemplatePackageDataBean> list) {
        super(context, list);
        thumbWidth = ScreenUtils.dpToPx(60.0F);
        thumbHeight = ScreenUtils.dpToPx(60.0F);
    }

    /**
     * Out-of-range positions are ignored. The previous row is notified before the index moves, so
     * it loses its overlay and the new row gains it.
     */
    public void setSelectedPosition(int desPosition) {
        if ( desPosition >= 0 && desPosition < items.size() ) {
            notifyItemChanged(selectedPosition);
            this.selectedPosition = desPosition;
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_view_template_bar_item;
    }

    @Override
    public void bindItem(final ViewHolder holder, final int position, TemplatePackageDataBean bean) {
        View selectedOverLay = holder.findViewById(R.id.selected_overlay);
        View downloadIv = holder.findViewById(R.id.template_bar_iv_download);
        ImageView iconIv = (ImageView) holder.findViewById(R.id.template_bar_iv_template);
        if (bean.status == TemplatePackageDataBean.TYPE.NO_READY) {
            Glide.with(context).load(bean.url)
                    .centerCrop()
                    .placeholder(R.drawable.icon_photo_default)
                    .into(iconIv);
            selectedOverLay.setSelected(false);
            downloadIv.setVisibility(View.VISIBLE);
        } else if (bean.status == TemplatePackageDataBean.TYPE.DOWNLOADING) {
            Glide.with(context).load(bean.url)
                    .centerCrop()
                    .placeholder(R.drawable.icon_photo_default)
                    .into(iconIv);
            selectedOverLay.setSelected(false);
            downloadIv.setVisibility(View.VISIBLE);
        } else {
            AsyncBitmapLoader.loadImage(iconIv, bean.templateInfo.getResources(),
                    bean.coverRes, thumbWidth, thumbHeight);

            downloadIv.setVisibility(View.INVISIBLE);
            selectedOverLay.setSelected(position == selectedPosition);
        }
    }
}
