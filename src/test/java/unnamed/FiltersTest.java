package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WithStandInServer;

/** Filters built from a pack by name, and the adjust filter's values. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest extends WithStandInServer {

    @Test
    public void packFiltersReportTheirNamesAndPreviewIcons() throws Exception {
        // the packs as the application registers them at start; GpuFilterGroup creates each filter by name
        idleUntil(() -> FilterManager.getInstance().getFilterGroups().size() == 5);
        List<FilterGroup> groups = FilterManager.getInstance().getFilterGroups();
        FilterGroup sweet = null;
        for (FilterGroup group : groups) {
            if ("Sweet".equals(group.name)) {
                sweet = group;
            }
        }
        List<String> names = new ArrayList<>();
        for (FilterItem item : sweet.items) {
            names.add(item.name);
            Bitmap icon = BitmapFactory.decodeResource(item.resources, item.resId);
            assertEquals(64, icon.getWidth());
        }
        assertEquals(List.of("O1", "O2", "O3"), names);
    }

    @Test
    public void adjustFilterKeepsItsValuesAndKnowsWhenChanged() {
        AdjustFilter adjust = new AdjustFilter();
        assertFalse(adjust.isModified());
        adjust.setBrightness(70);
        adjust.setSharpness(30);
        assertEquals(70, adjust.getBrightness());
        assertEquals(30, adjust.getSharpness());
        assertTrue(adjust.isModified());
        adjust.setBrightness(50);
        adjust.setSharpness(0);
        assertFalse(adjust.isModified());
    }
}
