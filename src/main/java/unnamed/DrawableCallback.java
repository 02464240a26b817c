/*
 * Callback that passes a model of type R and a view target holding a drawable to handleDrawable,
 * which returns a boolean.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface DrawableCallback<R> {
    interface DrawableTarget {
        public Drawable getDrawable();
        public void setDrawable(Drawable image);
        public View getView();
    }

    public boolean handleDrawable(R model, DrawableTarget target);

}
