/*
 * Loads one typeface from the app's assets when the class is first used and shares it; applyFont
 * sets it on a TextView and ignores null views.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.app.OneApplication;

public class FontHelper {
    private static final Typeface typeface;

    static {
        AssetManager assets = OneApplication.getAppContext().getAssets();
        typeface = Typeface.createFromAsset(assets, "mmgs/nc.ttf");
    }

    public static void applyFont(TextView view) {
        if (view == null) {
            return;
        }

        view.setTypeface(typeface);
    }

    public static Typeface getTypeface() {
        return typeface;
    }
}
