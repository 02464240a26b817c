package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.app.OneApplication;
import com.selnorex.utils.ThreadHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store catalog for the home screen (HomeActivity shows its first page), the twin of
 * ShopDataManager for the store screen: same request (ad type 749), own listeners and data.
 */
public class StoreManager implements RemoteRequestTask.ResultListener<AdData> {

    /**
     * Only the application context is held.
     */
    @SuppressLint("StaticFieldLeak")
    private static StoreManager instance;

    private final CopyOnWriteArrayList<RemoteRequestTask.ResultListener<AdData>> listeners = new CopyOnWriteArrayList<>();

    private final AppHolder requestBuilder;

    private final RequestHandle request;

    private AdData adData;

    private StoreManager() {
        Context context = OneApplication.getAppContext();
        requestBuilder = AppHolder.getInstance(context);
        applyConfig();
        // 749: shop ad type
        request = requestBuilder.newRequest().setConnectTimeout(60000L).setReadTimeout(60000L).setWriteTimeout(60000L).setAdType(749).build(this);
    }

    public static synchronized StoreManager getInstance() {
        if (instance == null) {
            instance = new StoreManager();
        }
        return instance;
    }

    private void applyConfig() {
        requestBuilder.setHost(AdManager.getConfig().getHost());
        requestBuilder.setParams(AdManager.getConfig().getParams());
    }

    /**
     * Reapplies host and params from the ad config in the background, then sends the request.
     */
    public void refresh() {
        ThreadHelper.executeConcurrent(new Runnable() {
            @Override
            public void run() {
                applyConfig();
                request.submit();
            }
        });
    }

    /**
     * Sends the request with the host and params already applied.
     */
    public void loadStore() {
        request.submit();
    }

    /**
     * Null until a result with ad type 749 arrives; written only on the main thread.
     */
    public AdData getAdData() {
        return adData;
    }

    public void addListener(RemoteRequestTask.ResultListener<AdData> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RemoteRequestTask.ResultListener<AdData> listener) {
        listeners.remove(listener);
    }

    @Override
    public void notifySuccess(final AdData data, final boolean isCache) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (data.getAdType() == 749) {
                    adData = data;
                }
                for (RemoteRequestTask.ResultListener<AdData> listener : listeners) {
                    listener.notifySuccess(data, isCache);
                }
            }
        });
    }

    @Override
    public void notifyError(final int code, final String message) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (RemoteRequestTask.ResultListener<AdData> listener : listeners) {
                    listener.notifyError(code, message);
                }
            }
        });
    }
}
