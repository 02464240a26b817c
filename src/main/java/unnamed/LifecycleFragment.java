/*
 * Fragment that forwards its onStart, onStop and onDestroy callbacks to a LifecycleRegistry and
 * carries a settable AdRequestManager. The no-argument constructor creates its own registry.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

public class LifecycleFragment extends Fragment {
    private LifecycleRegistry lifecycle;
    private com.bumptech.glide.load.engine.AdRequestManager requestManager ;

    public LifecycleFragment() {
        this(new LifecycleRegistry());
    }

    @SuppressLint("ValidFragment")
    public LifecycleFragment(LifecycleRegistry lifecycle) {
        this.lifecycle = lifecycle;
    }

    public LifecycleRegistry getFragmentLifecycle() {
        return lifecycle;
    }

    public com.bumptech.glide.load.engine.AdRequestManager getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(com.bumptech.glide.load.engine.AdRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onStop() {
        super.onStop();
        if(lifecycle != null){
            lifecycle.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(lifecycle != null){
            lifecycle.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(lifecycle != null){
            lifecycle.destroy();
            // Cleared after destroy, so later start or stop calls do nothing and
            // getFragmentLifecycle returns null.
            lifecycle = null;
        }
    }
}
