/*
 * Sends tracking events by name, with or without a Context. With a context it adds the device
 * identifier, reports through StatController only when Toggle is enabled, and reports through
 * AppsFlyer's trackEvent every time. Without a context it reports only to StatController, under
 * the second event name, and only when Toggle is enabled.
 */
package unnamed;

import android.content.Context;

import com.ralronex.wheel.TextHelper;
import com.calleto.android.ConsentStore;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEventTracker implements EventTracker {

    private final String afEventName = TextHelper.process("");
    private final String fbEventName = TextHelper.process("");

    @Override
    public void trackWithContext(Context context, String event) {
        String adid = ConsentStore.getIdentifier(context);
        if (Toggle.isEnabled()) {
            StatController.getInstance().createNetEvent(afEventName)
                    .setString(TextHelper.process(""), event)
                    .setString(TextHelper.process(""), adid).send();
        }
        Map<String, Object> param = new HashMap<>();
        param.put(TextHelper.process(""), event);
        param.put(TextHelper.process(""), adid);
        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(context, afEventName, param);
    }

    @Override
    public void track(String event) {
        if (Toggle.isEnabled()) {
            StatController.getInstance().createNetEvent(fbEventName)
                    .setString(TextHelper.process(""), event).send();
        }
    }

}
