// Stand-in for the com.dalas.support keep-alive SDK's push message (push service, not served here): only the members this app reads.
package unnamed;

import android.content.Context;

public class PushMessage {
    /** The component the message starts. */
    public Target target;
    /** Run when no MessageReceiver takes the message. */
    public Callback callback;

    public static class Target {
        public String className;
    }

    public interface Callback {
        void handle(Context context);
    }
}
