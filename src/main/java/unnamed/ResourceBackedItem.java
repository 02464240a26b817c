/*
 * An item whose icon, frame drawables and edit and show sizes are looked up by name in another
 * package's resources. loadResources fills these fields during construction, and isValid accepts
 * the item only when each lookup gave a positive value and at least one frame was found.
 */
package unnamed;

import android.content.res.Resources;

import com.almevio.module.edit.utils.PackageResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceBackedItem extends PackageResourceItem implements ValueRange {

    private int editWidth;
    private int editHeight;
    private int showWidth;
    private int showHeight;

    private int iconRes;
    private List<Integer> frameResIds;

    public ResourceBackedItem(String url) {
        super(url);
        loadResources();
    }

    @Override
    protected void loadResources() {
        super.loadResources();
        Resources res = getResources();
        // Without resources every field stays at 0 or null, which makes isValid return false.
        if (res == null) {
            return;
        }
        // Any lookup failure is swallowed and leaves later fields unset; for example, a failing
        // frame-name lookup leaves the frame list null and every size 0.
        try {
            iconRes = PackageResourceUtils.getResourceId(res, "icon", "drawable", getPackageName());
            String[] names = PackageResourceUtils.getStringArrayRes(res, "res_arr", getPackageName());
            frameResIds = new ArrayList<>();
            for (String name : names) {
                int id = PackageResourceUtils.getResourceId(res, name, "drawable", getPackageName());
                // Names that resolve to no positive drawable id are skipped.
                if (id > 0) {
                    frameResIds.add(id);
                }
            }
            // Dimensions are truncated to int, so 120.7 px becomes 120.
            editWidth = (int) PackageResourceUtils.getDimenRes(res, "item_edit_size_width", getPackageName());
            editHeight = (int) PackageResourceUtils.getDimenRes(res, "item_edit_size_height", getPackageName());
            showWidth = (int) PackageResourceUtils.getDimenRes(res, "item_show_size_width", getPackageName());
            showHeight = (int) PackageResourceUtils.getDimenRes(res, "item_show_size_height", getPackageName());
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && iconRes > 0 && frameResIds != null && frameResIds.size() > 0 &&
                showWidth > 0 && showHeight > 0 && editWidth > 0 && editHeight > 0;
    }

    @Override
    public int getIconResId() {
        return iconRes;
    }

    @Override
    public List<Integer> getStickerResIds() {
        return frameResIds;
    }

    @Override
    public int getEditWidth() {
        return editWidth;
    }

    @Override
    public int getEditHeight() {
        return editHeight;
    }
}
