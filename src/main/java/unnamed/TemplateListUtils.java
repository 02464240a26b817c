/*
 * Helpers for store template data. One collects template items from a store page; another turns a
 * template package into its first collage outline. The third divides raw outline coordinates by
 * the template's width and height, and toCollage uses it before CollageData groups the points by
 * template type.
 */
package unnamed;

import com.almevio.module.collage.bean.Outline;
import com.almevio.module.store.bean.BaseBean;
import com.almevio.module.store.bean.CategoryBean;
import com.almevio.module.store.bean.StorePageBean;
import com.almevio.module.store.bean.TemplateItemBean;
import com.almevio.module.template.bean.TemplatePackageDataBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateListUtils {

    /**
     * Returns null when the page is null or invalid. Otherwise it walks the TEMPLATE and BANNER
     * categories in order and adds each TemplateItemBean found in them. When favorite is non-null,
     * items whose packageName is a key in it are skipped. Duplicates across categories are kept,
     * and a valid page with no matches yields an empty list.
     */
    public static List<TemplateItemBean> collectTemplates(Map<String, Object> favorite, StorePageBean bean) {
        if (bean != null && bean.isValid()) {
            List<TemplateItemBean> items = new ArrayList();
            Iterator categoryIterator = bean.categories.iterator();

            while(true) {
                CategoryBean category;
                // The do-while skips categories of any other type and returns the collected list
                // once categories run out, which is the only exit besides the null case.
                do {
                    if (!categoryIterator.hasNext()) {
                        return items;
                    }

                    category = (CategoryBean)categoryIterator.next();
                } while(category.type != CategoryBean.CategoryType.TEMPLATE && category.type != CategoryBean.CategoryType.BANNER);

                // Categories with null or empty item lists are skipped.
                if (category.items != null && category.items.size() != 0) {
                    Iterator itemIterator;
                    BaseBean base;
                    if (favorite != null) {
                        itemIterator = category.items.iterator();

                        while(itemIterator.hasNext()) {
                            base = (BaseBean)itemIterator.next();
                            if (base instanceof TemplateItemBean) {
                                TemplateItemBean item = (TemplateItemBean)base;
                                // Only the keys of favorite are checked, never its values; for
                                // example, a key "a" drops an item with packageName "a" but keeps
                                // "b".
                                if (!favorite.containsKey(item.packageName)) {
                                    items.add(item);
                                }
                            }
                        }
                    } else {
                        itemIterator = category.items.iterator();

                        while(itemIterator.hasNext()) {
                            base = (BaseBean)itemIterator.next();
                            if (base instanceof TemplateItemBean) {
                                items.add((TemplateItemBean)base);
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for null input or when grouping finds no outline; otherwise it returns the
     * first outline that CollageData produces for the template's type.
     */
    public static Outline toCollage(TemplatePackageDataBean templateInfo) {
        if (templateInfo == null) {
            return null;
        } else {
            int type = templateInfo.templateInfo.getType();
            // Coordinates are scaled by the template's width and height before grouping.
            Double[] coordinates = scaleCoordinates(templateInfo.templateInfo.getCoordinates(), templateInfo.templateInfo.getWidth(), templateInfo.templateInfo.getHeight());

            List<Outline> outlines = CollageData.collectGroupsOfType(coordinates, type);
            return outlines != null && outlines.size() != 0 ? outlines.get(0) : null;
        }
    }

    /**
     * Divides the x/y pairs following each -1 marker by the absolute width and height.
     */
    public static Double[] scaleCoordinates(Double[] coordinates, float width, float height) {
        // Slots the scan never reaches stay null, namely any values before the first -1 marker and
        // a lone trailing value after a marker.
        Double[] result = new Double[coordinates.length];
        // Taking absolute values makes negative sizes scale like positive ones, while a zero size
        // yields Infinity or NaN through double division.
        Float normalizedWidth = Math.abs(width);
        Float normalizedHeight = Math.abs(height);
        // Example: {-1, 100, 50, -1, 20, 10} with width 200 and height 100 becomes {-1, 0.5, 0.5,
        // -1, 0.1, 0.1}.
        for(int i = 0; i < coordinates.length; ++i) {
            if (coordinates[i] == -1.0D) {
                result[i] = -1.0D;

                for(int j = i + 1; j < coordinates.length; ++j) {
                    // The scan stops when j is the last index, so an unpaired final value is never
                    // read as an x without a y.
                    if (j + 1 > coordinates.length - 1) {
                        break;
                    }

                    if (coordinates[j] == -1.0D) {
                        // At the next marker, i is set to one before it so that the outer ++i
                        // lands on that marker and starts its group.
                        i = j - 1;
                        break;
                    }

                    Double coordinateX = coordinates[j];
                    Double coordinateY = coordinates[1 + j];
                    result[j] = coordinateX / (double)normalizedWidth;
                    result[1 + j] = coordinateY / (double)normalizedHeight;
                    // This extra increment, together with the loop's own, moves j forward two
                    // places per x/y pair.
                    ++j;
                    if (j > result.length - 1) {
                        break;
                    }
                }
            }
        }

        return result;
    }
}
