/*
 * A lifecycle listener whose nested Listener gets a boolean through onResult.
 */
package unnamed;

import com.bumptech.glide.manager.LifecycleListener;

public interface ResultSource extends LifecycleListener {
    interface Listener{
        void onResult(boolean result);
    }
}
