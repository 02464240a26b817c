package unnamed;

import android.content.Context;

import com.dalralor.ness.data.AdRequest2;

/**
 * The request a loader is being started for, as the loaders read it: its context and the sizes
 * its slot asks for.
 */
public class AdEnvironment {
    private static AdRequest2 request;
    private static AppLovinSizeHolder appLovinSize;

    public static void set(AdRequest2 current, AppLovinSizeHolder appLovinSizeHolder) {
        request = current;
        appLovinSize = appLovinSizeHolder;
    }

    public static Context getContext() {
        return request != null ? request.getContext() : null;
    }

    public static AppLovinSizeHolder getAdSizeHolder() {
        return appLovinSize;
    }

    public static AdSizeConfig getAdSizeConfig() {
        return request != null ? request.getNetworkConfig() : null;
    }

    public static String getEnvironmentInfo() {
        return request == null ? "no request" : "slot " + request.getSlotType() + " in " + request.getContext();
    }
}
