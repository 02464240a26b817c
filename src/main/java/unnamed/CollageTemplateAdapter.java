/*
 * Shows collage outline templates as list rows, drawing each in a preview view and highlighting at
 * most one selected row. The selection is kept as a position index. setSelectedPosition redraws
 * only the previous and the new row rather than the whole list.
 */
package unnamed;

import android.content.Context;

import com.almevio.camera.R;
import com.almevio.module.collage.bean.Outline;
import com.almevio.module.collage.view.CollagePreviewView;

import java.util.List;

/**
 * 拼图框模板列表适配器
 *
 */

public class CollageTemplateAdapter extends BaseRecyclerAdapter<Outline> {
  public static int TYPE_TEMPLATE = 1;
  public static int TYPE_ENTER = 2;

  /**
   * A value of -1 means no row is selected, so bindItem draws every row in the unselected colour.
   */
  private int selectedPosition = -1;

  public CollageTemplateAdapter(Context context, List<Outline> list) {
    super(context, list);
  }

  @Override public int getItemViewType(int position) {
    return TYPE_TEMPLATE;
  }

  @Override protected int getLayoutId(int viewType) {
    if (viewType == TYPE_ENTER) {
      return R.layout.item_view_collage_template_enter;
    } else {
      return R.layout.item_view_collage_template;
    }
  }

  @Override public void bindItem(ViewHolder holder, int position, Outline outline) {
    if (getItemViewType(position) == TYPE_ENTER) {

    } else if (getItemViewType(position) == TYPE_TEMPLATE) {
      CollagePreviewView preview = (CollagePreviewView) holder.getView(R.id.collage_template_view);
      preview.setTemplate(outline);
      // Each row's colour is picked from its position at bind time, so a row's colour only changes
      // when it is rebound through notifyItemChanged.
      if (position == selectedPosition) {
        preview.setColor(0xFFFF6671);
      } else {
        preview.setColor(0xFF333333);
      }
    }
  }

  /**
   * Positions outside the current items are ignored and keep the old selection. Moving from 2 to 5
   * redraws row 2, now unselected, and then row 5.
   */
  public void setSelectedPosition(int selectedPosition) {
    if (selectedPosition < 0 || selectedPosition >= items.size()) {
      return;
    }
    if (this.selectedPosition != -1) {
      notifyItemChanged(this.selectedPosition);
    }
    this.selectedPosition = selectedPosition;
    notifyItemChanged(this.selectedPosition);
  }
}
