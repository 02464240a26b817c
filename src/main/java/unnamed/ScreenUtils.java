/*
 * Holds display metrics read once when the class loads, and converts dp values to pixels and a
 * view's window bounds to a RectF.
 */
package unnamed;

import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.app.OneApplication;

public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        final DisplayMetrics metrics = OneApplication.getAppContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }


    public static int dpToPx(float dp) {
       // Adding 0.5 rounds to nearest for positive input: 10 dp at density 2.75 is 27.5, giving
       // 28.
       return (int) (dp * density + 0.5F);
    }

    public static RectF getViewRect(View view) {
        int[] position = new int[2];
        // These are window coordinates, not screen coordinates.
        view.getLocationInWindow(position);

        int left = position[0];
        int top = position[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        return new RectF(left, top, right, bottom);
    }

}
