// Stand-in for the multitouch library's GestureDetector (not served): the platform detector does
// the work, and GestureDetector.OnGestureListener here is android.view.GestureDetector's.
package com.quaberio.muiltitouch;

import android.content.Context;
import android.os.Handler;

public class GestureDetector extends android.view.GestureDetector {

    /**
     * A null handler means the calling thread's looper. The flag is the old ignoreMultitouch
     * argument, which the platform no longer reads.
     */
    public GestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        super(context, listener, handler, ignoreMultitouch);
    }
}
