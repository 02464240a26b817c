/*
 * Runs posted Runnables one after another on a single background HandlerThread, created and
 * started once when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dalralor.ness.NessStringDecryptor;

public class WorkerThread2 {

    private static HandlerThread thread = new HandlerThread(NessStringDecryptor.decrypt(""));
    private static Handler handler;

    static {
        // The thread must be started before getLooper is called, or no looper exists yet to build
        // the handler on.
        thread.start();
        handler = new WorkerHandler(thread.getLooper());
    }

    /**
     * Runnables are queued in order and run on the background thread, not on the caller's thread.
     */
    public static void post(final Runnable runnable) {
        handler.post(runnable);
    }

    private static class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

}
