/*
 * Checks that AdjustFilter returns the brightness and sharpness set on it. isModified is false on
 * a new filter and again once the values are back at brightness 50 and sharpness 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The adjust filter's values. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @Test
    public void adjustFilterKeepsItsValuesAndKnowsWhenChanged() {
        AdjustFilter adjust = new AdjustFilter();
        assertFalse(adjust.isModified());
        adjust.setBrightness(70);
        adjust.setSharpness(30);
        assertEquals(70, adjust.getBrightness());
        assertEquals(30, adjust.getSharpness());
        assertTrue(adjust.isModified());
        // Returning to 50 and 0 must clear isModified, so the flag has to follow the current
        // values rather than stay set after any setter runs.
        adjust.setBrightness(50);
        adjust.setSharpness(0);
        assertFalse(adjust.isModified());
    }
}
