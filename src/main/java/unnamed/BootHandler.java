/*
 * Handles a push message on API 26 and above. It registers a boot receiver, starts the service
 * named by the message's target class, then starts and binds a crash-reporting service. Finally it
 * forwards the message to the next receiver in the chain or, if there is none, runs the message's
 * own callback. isEnabled reports false unconditionally, and the shown and reset hooks do nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalas.support.main.BootCompleteReceiver;
import com.dalas.support.main.MessageReceiver;
import com.dalas.support.n.CrashlyticsService;
import com.dalas.support.n.ReceiverRegistrar;

@TargetApi(26)
public class BootHandler extends MessageReceiver.ComponentHandler {

    private BootCompleteReceiver bootReceiver = new BootCompleteReceiver();

    /**
     * Every connection callback is empty, so binding has no effect in this class beyond the bind
     * itself; onBindingDied simply reuses onServiceDisconnected.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        }

        public void onServiceDisconnected(ComponentName componentname) {
        }

        public void onBindingDied(ComponentName componentname) {
            onServiceDisconnected(componentname);
        }

    };

    public BootHandler(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    private void bindCrashlyticsService(Context context) {
        // Any exception from starting or binding is printed and swallowed, so a failure here does
        // not stop dispatchMessage from forwarding the message.
        try {
            Intent intent = new Intent(context, CrashlyticsService.class);
            ServiceLauncher.launch(context, intent);
            context.bindService(intent, connection, 64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    @Override
    public void dispatchMessage(Context context, PushMessage message) {
        ReceiverRegistrar.register(context, bootReceiver);
        ComponentName componentname = new ComponentName(context.getPackageName(), message.target.className);
        Intent intent = new Intent();
        intent.setComponent(componentname);
        ServiceLauncher.launch(context, intent);
        bindCrashlyticsService(context);

        // The callback runs only when there is no next receiver, so a message is never both
        // forwarded and handled here.
        MessageReceiver messageReceiver = getMessageReceiver();
        if (messageReceiver != null) {
            messageReceiver.dispatchMessage(context, message);
        } else {
            if (message.callback != null) {
                message.callback.handle(context);
            }
        }
    }

    @Override
    public void onMessageShown(Context context, PushMessage message) {

    }

    @Override
    public void onReset() {
    }

}
