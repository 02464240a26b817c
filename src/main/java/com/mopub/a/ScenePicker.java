package com.mopub.a;

import android.content.Context;

import com.core.StringDecoder;
import com.calleto.android.DebugLog;
import com.calleto.android.SpCache;

import unnamed.SceneIdChecker;

public class ScenePicker {
    public static j createScene(Context context, boolean isFound, int sceneId) {
        boolean isSupportedSceneId = SceneIdChecker.isSceneSupported(sceneId);
        if (isSupportedSceneId) {
            if (sceneId == 22012) {
                com.airbnb.lottie.model.BatterySceneManager sceneManger = com.airbnb.lottie.model.BatterySceneManager.getInstance();
                boolean isSaveScene = sceneManger.isLowAndNotCharging();
                return isSaveScene ? new a(context) : new b(context);
            } else if (sceneId == 22014) {
                return new m(context);
            } else if (sceneId == 22016) {
                return new g(context);
            }
        }

        if (!isFound) {
            return new h(context);
        }

        com.mopub.mobileads.SceneConfig sceneConfig = c.a(context);
        j baseScene = null;
        boolean isCreated = false;

        if (c.c(context)) {
            // Reset the daily counters on the first call of a new day
            if (!c.a(c.n)) {
                SpCache.getSystemPrefs(context).setInt(StringDecoder.decode(""), 0);
                SpCache.getSystemPrefs(context).setInt(StringDecoder.decode(""), 0);
                SpCache.getSystemPrefs(context).setInt(StringDecoder.decode(""), 0);
                SpCache.getSystemPrefs(context).setInt(StringDecoder.decode(""), 0);
                SpCache.getSystemPrefs(context).setInt(StringDecoder.decode(""), 0);
            }
            if (sceneConfig.totalSceneCount > 0) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(com.airbnb.lottie.model.Constants.DEBUG_TAG,
                            StringDecoder.decode("") + sceneConfig.totalSceneCount +
                                    StringDecoder.decode("") + SpCache.getSystemPrefs(context).getInt(StringDecoder.decode(""), 0) +
                                    StringDecoder.decode("") + StringDecoder.decode(""));
                }
                if (SpCache.getSystemPrefs(context).getInt(StringDecoder.decode(""), 0) >= sceneConfig.totalSceneCount) {
                    return new h(context);
                }
            }
            if (c.a(sceneConfig, context, sceneId)) {
                baseScene = new f(context);
                isCreated = true;
            } else if (c.a(sceneConfig)) {
                baseScene = new i(context);
                isCreated = true;
            } else if (c.b(sceneConfig)) {
                baseScene = new l(context);
                isCreated = true;
            } else if (c.c(sceneConfig)) {
                baseScene = new k(context);
                isCreated = true;
            } else {
                baseScene = new l(context);
                isCreated = true;
            }
        }

        if (!isCreated) {
            baseScene = new h(context);
        }
        return baseScene;
    }
}
